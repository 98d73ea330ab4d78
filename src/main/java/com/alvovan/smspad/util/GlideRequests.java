/*
 * A RequestManager subclass whose builder methods return the typed GlideRequest instead of a plain
 * RequestBuilder. Each overridden base method (as, asBitmap, load, download and the rest) forwards
 * to a named typed method, which calls the matching super method and casts the result. The casts
 * hold because the base class creates its builders through as(), and this class routes as() to
 * asType, so each builder it hands out is a GlideRequest. Replaced defaults pass through
 * setRequestOptions, which wraps any plain RequestOptions in AppRequestOptions before storing
 * them.
 */
package com.alvovan.smspad.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Request manager that hands out {@link GlideRequest} builders and always applies
 * {@link AppRequestOptions}.
 */
public class GlideRequests extends RequestManager {

  public GlideRequests(@NonNull Glide glide,
      @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    // The base RequestManager uses lifecycle and treeNode to pause, resume and clear requests
    // together with the owning component.
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    // An AppRequestOptions is stored as is. Anything else is applied onto a new AppRequestOptions,
    // so the stored defaults have that type whichever setter supplied them.
    super.setRequestOptions(toSet instanceof AppRequestOptions
        ? toSet : new AppRequestOptions().applyOptions(toSet));
  }

  @NonNull
  @CheckResult
  public GlideRequest<Bitmap> asBitmapRequest() {
    // super.asBitmap builds its request through the overridden as(), which yields a GlideRequest,
    // so this cast succeeds.
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @NonNull
  @CheckResult
  public GlideRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
    return (GlideRequest<Drawable>) super.load(bitmap);
  }

  @NonNull
  @CheckResult
  public GlideRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
    return (GlideRequest<Drawable>) super.load(drawable);
  }

  @NonNull
  @CheckResult
  public GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
    // The base load methods start from asDrawable(), which this class redirects to
    // asDrawableRequest, so the builder returned here is a GlideRequest with the model already
    // set.
    return (GlideRequest<Drawable>) super.load(uri);
  }

  @NonNull
  @CheckResult
  public GlideRequest<Drawable> loadFile(@Nullable File file) {
    return (GlideRequest<Drawable>) super.load(file);
  }

  @NonNull
  @CheckResult
  public <ResourceType> GlideRequest<ResourceType> asType(
      @NonNull Class<ResourceType> resourceClass) {
    // The only place a GlideRequest is constructed. glide and context are the base-class fields,
    // and passing this ties the request to this manager.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @NonNull
  @CheckResult
  public GlideRequest<Drawable> loadResourceId(@Nullable @RawRes @DrawableRes Integer resourceId) {
    return (GlideRequest<Drawable>) super.load(resourceId);
  }

  @NonNull
  @CheckResult
  public GlideRequest<Drawable> loadObject(@Nullable Object model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @NonNull
  @CheckResult
  public GlideRequest<Drawable> loadString(@Nullable String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  @Deprecated
  @CheckResult
  public GlideRequest<Drawable> loadUrl(@Nullable URL url) {
    return (GlideRequest<Drawable>) super.load(url);
  }

  @NonNull
  @CheckResult
  public GlideRequest<Drawable> loadBytes(@Nullable byte[] model) {
    return (GlideRequest<Drawable>) super.load(model);
  }

  @NonNull
  public GlideRequests applyOptions(@NonNull RequestOptions options) {
    // The base method merges options into the existing defaults rather than replacing them, and
    // returns this manager, which makes the cast valid.
    return (GlideRequests) super.applyDefaultRequestOptions(options);
  }

  @Override
  @NonNull
  public RequestManager applyDefaultRequestOptions(@NonNull RequestOptions options) {
    // Both the base name and the typed name end at the same merge. This cannot loop, because
    // applyOptions calls super directly.
    return applyOptions(options);
  }

  @Override
  @NonNull
  @CheckResult
  public <ResourceType> RequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    // as() is the hook the base class uses to create builders, so routing it to asType is what
    // makes the other casts in this class valid.
    return asType(resourceClass);
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Bitmap> asBitmap() {
    return asBitmapRequest();
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> asDrawable() {
    return asDrawableRequest();
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<File> asFile() {
    return asFileRequest();
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<GifDrawable> asGif() {
    return asGifRequest();
  }

  @NonNull
  @CheckResult
  public GlideRequest<GifDrawable> asGifRequest() {
    return (GlideRequest<GifDrawable>) super.asGif();
  }

  @NonNull
  @CheckResult
  public GlideRequest<File> downloadRequest(@Nullable Object model) {
    // The base download(model) is downloadOnly().load(model), which reaches downloadOnlyRequest
    // through the override further down.
    return (GlideRequest<File>) super.download(model);
  }

  @NonNull
  public GlideRequests withDefaultOptions(@NonNull RequestOptions options) {
    // Unlike applyOptions, this replaces the defaults. The base method hands them to
    // setRequestOptions, where they are wrapped in AppRequestOptions.
    return (GlideRequests) super.setDefaultRequestOptions(options);
  }

  @NonNull
  @CheckResult
  public GlideRequest<Drawable> asDrawableRequest() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @NonNull
  @CheckResult
  public GlideRequest<File> downloadOnlyRequest() {
    // The base downloadOnly gets a File builder from as(File.class) and applies its download-only
    // options, so the result is still a GlideRequest.
    return (GlideRequest<File>) super.downloadOnly();
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<File> download(@Nullable Object model) {
    return downloadRequest(model);
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<File> downloadOnly() {
    return downloadOnlyRequest();
  }

  @NonNull
  @CheckResult
  public GlideRequest<File> asFileRequest() {
    return (GlideRequest<File>) super.asFile();
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
    // Each load overload forwards to its typed twin, so callers holding a plain RequestManager
    // still receive a GlideRequest.
    return loadBitmap(bitmap);
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> load(@Nullable Drawable drawable) {
    return loadDrawable(drawable);
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> load(@Nullable Uri uri) {
    return loadUri(uri);
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> load(@Nullable File file) {
    return loadFile(file);
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> load(@Nullable @RawRes @DrawableRes Integer resourceId) {
    return loadResourceId(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> load(@Nullable Object model) {
    return loadObject(model);
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> load(@Nullable String string) {
    return loadString(string);
  }

  @Override
  @Deprecated
  @CheckResult
  public RequestBuilder<Drawable> load(@Nullable URL url) {
    return loadUrl(url);
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> load(@Nullable byte[] model) {
    return loadBytes(model);
  }

  @Override
  @NonNull
  public RequestManager setDefaultRequestOptions(@NonNull RequestOptions options) {
    return withDefaultOptions(options);
  }
}
