/*
 * Supplies the image picker's ImageEngine with Glide loaders that fit each picture into an
 * ImageView by center-cropping it to a requested size. Thumbnails, including GIF thumbnails, are
 * decoded as still bitmaps with a caller-given placeholder. Full images and GIFs load at high
 * priority, and GIFs go through an animated GIF decode.
 */
package com.alvovan.smspad.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageEngine implements com.zhihu.matisse.engine.ImageEngine {

  @Override
  public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
    // Both width and height take the single resize value, so thumbnails are square; for example,
    // resize 200 gives a 200x200 crop.
    RequestOptions options = new RequestOptions()
        .override(resize, resize)
        .centerCrop()
        .placeholder(placeholder);

    Glide.with(context)
        .asBitmap()
        .load(uri)
        .apply(options)
        .into(imageView);
  }

  @Override
  public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
    RequestOptions options = new RequestOptions()
        .override(resizeX, resizeY)
        .priority(Priority.HIGH)
        .centerCrop();

    Glide.with(context)
        .load(uri)
        .apply(options)
        .into(imageView);
  }

  @Override
  public boolean supportAnimatedGif() {
    // Reports that loadGifImage can play animated GIFs.
    return true;
  }

  @Override
  public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
    RequestOptions options = new RequestOptions()
        .override(resizeX, resizeY)
        .priority(Priority.HIGH)
        .centerCrop();

    Glide.with(context)
        .asGif()
        .load(uri)
        .apply(options)
        .into(imageView);
  }

  @Override
  public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
    RequestOptions options = new RequestOptions()
        .override(resize, resize)
        .centerCrop()
        .placeholder(placeholder);

    Glide.with(context)
        .asBitmap()
        .load(uri)
        .apply(options)
        .into(imageView);
  }

}
