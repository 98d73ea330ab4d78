/*
 * Glide application module whose registerComponents body is empty, so Glide's registry keeps only
 * the components Glide sets up itself.
 */
package com.alvovan.smspad.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

public class AppGlideConfigModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}
