// Stand-in for com.pchmn.materialchips.model.ChipInterface (MaterialChipsInput 1.0): what a chip
// shows, as model/Contact implements it.
package com.pchmn.materialchips.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface ChipInterface {
    Object getId();

    Uri getAvatarUri();

    Drawable getAvatarDrawable();

    String getLabel();

    String getInfo();
}
