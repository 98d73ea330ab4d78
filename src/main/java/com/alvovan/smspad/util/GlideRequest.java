/*
 * Wraps Glide's RequestBuilder so that option setting, model loading, thumbnails, listeners,
 * transitions and cloning all return the app's GlideRequest type for fluent chaining. Option
 * setters write into an AppRequestOptions held in the inherited requestOptions field and then
 * return the same builder, so a chain mutates one shared builder rather than producing copies;
 * cloneRequest is the way to branch. Each overridden RequestBuilder method forwards to a
 * differently named method here, which in turn calls super, so callers get a GlideRequest back
 * whether they use the library's method names or the app's. The download-only path derives a
 * separate File-typed GlideRequest from this one.
 */
package com.alvovan.smspad.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

// Option setters reuse the mutable AppRequestOptions when present, otherwise copy the current options into a new one.
public class GlideRequest<TranscodeType> extends RequestBuilder implements Cloneable {
    /**
     * Binds a new request to a Glide instance, a request manager and a context, producing
     * resources of transcodeClass. Package-private, so instances are created from code in this
     * package.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Derives a request for a different transcode class from an existing builder. asDownloadOnly
     * uses it to turn this request into a File request. What is carried over from other is decided
     * by the RequestBuilder constructor.
     */
    GlideRequest(@NonNull Class transcodeClass, @NonNull RequestBuilder other) {
        super(transcodeClass, other);
    }

    /**
     * Creates a second builder typed to File from this one and applies the inherited
     * DOWNLOAD_ONLY_OPTIONS to that new builder only, leaving this builder's options untouched.
     * Going through applyOptions rather than apply keeps the static result type
     * GlideRequest<File>.
     */
    @NonNull
    @CheckResult
    protected GlideRequest<File> asDownloadOnly() {
        return new GlideRequest<File>(File.class, this).applyOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * The 0 to 1 range is a lint hint only, so 1.5f or -1f is not rejected here. Worked trace: on
     * a request whose options are not yet an AppRequestOptions, this call builds a fresh
     * AppRequestOptions copy and stores it. A later setter whose getMutableOptions result is
     * already an AppRequestOptions writes into that object instead of copying again, so both
     * settings end up together. The result of withSizeMultiplier is assigned back, so
     * requestOptions holds whatever that method returns.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float multiplier) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withSizeMultiplier(multiplier);
        return this;
    }

    /**
     * The resource id is forwarded unchanged. A value of 0 is not treated specially here; any
     * meaning it has is decided by withPlaceholderRes.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholderRes(@DrawableRes int resourceId) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withPlaceholderRes(resourceId);
        return this;
    }

    /**
     * Both dimensions pass to withOverride exactly as given, e.g. (300, 200). Negative or zero
     * values are not checked here. The single-argument overload further down goes through
     * withOverrideSize instead.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> overrideSize(int width, int height) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withOverride(width, height);
        return this;
    }

    /**
     * Takes a long whose lower bound of zero is a lint hint only; a negative value reaches
     * withFrame unchecked.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> frameTime(@IntRange(from = 0L) long frame) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withFrame(frame);
        return this;
    }

    /**
     * A null theme is permitted by the annotation and is passed to applyTheme as is.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.applyTheme(theme);
        return this;
    }

    /**
     * The compress format is stored through withEncodeFormat. quality sets the separate 0 to 100
     * value through a different method.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withEncodeFormat(format);
        return this;
    }

    /**
     * Calls super.load directly. The load(Bitmap) override below forwards here, so calling
     * this.load here would recurse without end. The cast depends on super.load returning this
     * builder.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> loadBitmap(@Nullable Bitmap bitmap) {
        return (GlideRequest)super.load(bitmap);
    }

    /**
     * A null drawable is accepted and forwarded; the resource-id variant is placeholderRes.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholderDrawable(@Nullable Drawable drawable) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withPlaceholder(drawable);
        return this;
    }

    /**
     * Named entry point behind the load(Uri) override. Like the other load* methods, it calls
     * super so that override cannot loop back.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> loadUri(@Nullable Uri uri) {
        return (GlideRequest)super.load(uri);
    }

    /**
     * Stores the priority through withPriority. Like every setter here, it mutates and returns
     * this builder.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withPriority(priority);
        return this;
    }

    /**
     * Sets the builder to run when this request fails. The error override below forwards here, so
     * both names share one path to super.error.
     */
    @NonNull
    public GlideRequest<TranscodeType> errorRequest(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        return (GlideRequest)super.error(errorBuilder);
    }

    /**
     * Named target of the transition override. The wildcard bound accepts transition options
     * written for any supertype of TranscodeType.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> withTransition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest)super.transition(transitionOptions);
    }

    /**
     * Routes to withFormat. Note the different verb from encodeFormat, which sets the output
     * compression format.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> decodeFormat(@NonNull DecodeFormat format) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withFormat(format);
        return this;
    }

    /**
     * The key goes to withSignature unchanged.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> signature(@NonNull Key key) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withSignature(key);
        return this;
    }

    /**
     * The generic T ties the value type to the option's type at compile time, so an
     * Option<Integer> only accepts an Integer. The result of withOption is held in a local before
     * assignment, which has the same effect as the one-line form used in other setters.
     */
    @NonNull
    @CheckResult
    public <T> GlideRequest<TranscodeType> option(@NonNull Option<T> option, @NonNull T value) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        options = options.withOption(option, value);
        this.requestOptions = options;
        return this;
    }

    /**
     * Routes a single Bitmap transformation to withTransform. The varargs form is transformations,
     * and the optional form is additionalTransformation.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transformation(@NonNull Transformation<Bitmap> transformation) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withTransform(transformation);
        return this;
    }

    /**
     * Stores the disk cache strategy through withDiskCacheStrategy.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withDiskCacheStrategy(strategy);
        return this;
    }

    /**
     * Stores the downsample strategy through withDownsample.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withDownsample(strategy);
        return this;
    }

    /**
     * Named target of the listener override; calls super.listener to avoid recursing into that
     * override.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> requestListener(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest)super.listener(listener);
    }

    /**
     * Merges the given options through super.apply. Both the apply override and asDownloadOnly
     * rely on this method. If super.apply leaves a requestOptions that is not an
     * AppRequestOptions, the next option setter takes the copy branch again.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> applyOptions(@NonNull RequestOptions options) {
        return (GlideRequest)super.apply(options);
    }

    /**
     * Named entry point behind the load(File) override.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> loadFile(@Nullable File file) {
        return (GlideRequest)super.load(file);
    }

    /**
     * Routes to withDecodeType. The transcode type fixed at construction is not changed by this
     * call.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> resourceClass(@NonNull Class<?> resourceClass) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withDecodeType(resourceClass);
        return this;
    }

    /**
     * Despite a signature like additionalTransform, this calls withOptionalTransformType while
     * additionalTransform calls withTransformType, so the two are not interchangeable. The
     * Class<T> parameter makes the transformation's type match resourceClass at compile time.
     */
    @NonNull
    @CheckResult
    public <T> GlideRequest<TranscodeType> transformFor(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        options = options.withOptionalTransformType(resourceClass, transformation);
        this.requestOptions = options;
        return this;
    }

    /**
     * The parameter is a boxed Integer rather than an int so it can match the library's
     * load(Integer) override. A null is accepted and forwarded.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> loadResId(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (GlideRequest)super.load(resourceId);
    }

    /**
     * Target of the load(Object) override. Java overload resolution picks the more specific
     * overloads (String, Uri, File, and so on) when the caller's static type matches them, so this
     * one runs for Object-typed or otherwise unmatched arguments.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> loadObject(@Nullable Object model) {
        return (GlideRequest)super.load(model);
    }

    /**
     * Named entry point behind the load(String) override.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> loadString(@Nullable String string) {
        return (GlideRequest)super.load(string);
    }

    @Deprecated
    @CheckResult
    public GlideRequest<TranscodeType> loadUrl(@Nullable URL url) {
        return (GlideRequest)super.load(url);
    }

    /**
     * Stores the flag through withUnlimitedSourcePool; passing false is forwarded as well rather
     * than being ignored.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> useUnlimitedSourcePool(boolean enabled) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withUnlimitedSourcePool(enabled);
        return this;
    }

    /**
     * The array reference is passed to super.load. Whether it is copied is up to RequestBuilder.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> loadBytes(@Nullable byte[] bytes) {
        return (GlideRequest)super.load(bytes);
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    public final GlideRequest<TranscodeType> thumbnailRequests(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        return (GlideRequest)super.thumbnail(thumbnails);
    }

    /**
     * The varargs arrive as an array and go to transformAll unchanged. A call with no arguments
     * passes a zero-length array.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transformations(@NonNull Transformation<Bitmap>... transformations) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.transformAll(transformations);
        return this;
    }

    /**
     * The declared return type is a raw RequestBuilder, but the object returned is the
     * GlideRequest from applyOptions. Code holding a RequestBuilder reference still has a
     * GlideRequest at runtime and can cast back.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder apply(@NonNull RequestOptions options) {
        return this.applyOptions(options);
    }

    /**
     * Routes to withoutHardwareConfig. Like the other no-argument setters, it stores the result in
     * a local before assigning it to requestOptions.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        options = options.withoutHardwareConfig();
        this.requestOptions = options;
        return this;
    }

    /**
     * Unlike sizeMultiplier, this has no range annotation; the float goes straight to
     * super.thumbnail.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> thumbnailMultiplier(float sizeMultiplier) {
        return (GlideRequest)super.thumbnail(sizeMultiplier);
    }

    /**
     * Resource-id variant of the fallback. The Drawable variant is fallbackDrawable, and both
     * store into the same options object.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> fallbackRes(@DrawableRes int resourceId) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withFallbackRes(resourceId);
        return this;
    }

    /**
     * A null drawable is accepted and forwarded to withFallback.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> fallbackDrawable(@Nullable Drawable drawable) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withFallback(drawable);
        return this;
    }

    /**
     * Single-builder form, reached from the thumbnail(RequestBuilder) override. A null thumbnail
     * is forwarded to super.thumbnail.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> thumbnailRequest(@Nullable RequestBuilder<TranscodeType> thumbnail) {
        return (GlideRequest)super.thumbnail(thumbnail);
    }

    /**
     * Routes to withOptionalTransform, not withTransform, so it differs from transformation
     * despite the same parameter type.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> additionalTransformation(@NonNull Transformation<Bitmap> transformation) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withOptionalTransform(transformation);
        return this;
    }

    /**
     * Calls withTransformType. See transformFor for the variant that calls
     * withOptionalTransformType.
     */
    @NonNull
    @CheckResult
    public <T> GlideRequest<TranscodeType> additionalTransform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        options = options.withTransformType(resourceClass, transformation);
        this.requestOptions = options;
        return this;
    }

    /**
     * Stores the flag through withAnimationPool.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> useAnimationPool(boolean enabled) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withAnimationPool(enabled);
        return this;
    }

    /**
     * Pairs with applyCenterCrop, which calls withCenterCrop. The optional and non-optional forms
     * reach different AppRequestOptions methods, and the same split holds for fit-center,
     * center-inside and circle-crop.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        options = options.withOptionalCenterCrop();
        this.requestOptions = options;
        return this;
    }

    /**
     * Resource-id variant of the error image. errorPlaceholder takes a Drawable instead, and
     * errorRequest sets a whole fallback request rather than an image.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> errorRes(@DrawableRes int resourceId) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withErrorRes(resourceId);
        return this;
    }

    /**
     * A null drawable is accepted and forwarded to withError.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> errorPlaceholder(@Nullable Drawable drawable) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withError(drawable);
        return this;
    }

    /**
     * Stores the flag through withOnlyRetrieveFromCache.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean enabled) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withOnlyRetrieveFromCache(enabled);
        return this;
    }

    /**
     * Satisfies the Cloneable contract by delegating to cloneRequest. Because setters mutate this
     * builder, clone before diverging if the original chain must stay as it is.
     */
    @Override
    @CheckResult
    public RequestBuilder clone() {
        return this.cloneRequest();
    }

    /**
     * Non-optional counterpart of optionalCenterCrop; routes to withCenterCrop.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> applyCenterCrop() {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        options = options.withCenterCrop();
        this.requestOptions = options;
        return this;
    }

    /**
     * One value for both dimensions, e.g. overrideSize(128), goes to withOverrideSize rather than
     * to withOverride(128, 128).
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> overrideSize(int value) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withOverrideSize(value);
        return this;
    }

    /**
     * Named entry point behind the load(Drawable) override.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequest)super.load(drawable);
    }

    /**
     * Stores the flag through withSkipMemoryCache.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> skipMemoryCache(boolean enabled) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withSkipMemoryCache(enabled);
        return this;
    }

    /**
     * Optional form routed to withOptionalFitCenter; applyFitCenter calls withFitCenter.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalFitCenter() {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        options = options.withOptionalFitCenter();
        this.requestOptions = options;
        return this;
    }

    /**
     * The 0 to 100 range is a lint hint only: 85 and 150 both reach withEncodeQuality unchanged.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> quality(@IntRange(from = 0L, to = 100L) int quality) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withEncodeQuality(quality);
        return this;
    }

    /**
     * Forwards to errorRequest, which calls super.error, so overriding here does not recurse.
     */
    @Override
    @NonNull
    public RequestBuilder error(@Nullable RequestBuilder errorBuilder) {
        return this.errorRequest(errorBuilder);
    }

    /**
     * Non-optional form routed to withFitCenter.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> applyFitCenter() {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        options = options.withFitCenter();
        this.requestOptions = options;
        return this;
    }

    /**
     * Takes an int with a lint-only lower bound of zero; a negative value reaches withTimeout
     * unchecked.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> timeoutMs(@IntRange(from = 0L) int timeoutMs) {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        this.requestOptions = options.withTimeout(timeoutMs);
        return this;
    }

    /**
     * Optional form routed to withOptionalCenterInside; applyCenterInside calls withCenterInside.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterInside() {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        options = options.withOptionalCenterInside();
        this.requestOptions = options;
        return this;
    }

    /**
     * Supplies the download-only request when the base class asks for one, so that request is a
     * GlideRequest<File> built by asDownloadOnly.
     */
    @Override
    @NonNull
    @CheckResult
    protected RequestBuilder getDownloadOnlyRequest() {
        return this.asDownloadOnly();
    }

    /**
     * Non-optional form routed to withCenterInside.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> applyCenterInside() {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        options = options.withCenterInside();
        this.requestOptions = options;
        return this;
    }

    /**
     * Optional form routed to withOptionalCircleCrop; applyCircleCrop calls withCircleCrop.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        options = options.withOptionalCircleCrop();
        this.requestOptions = options;
        return this;
    }

    /**
     * Non-optional form routed to withCircleCrop.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> applyCircleCrop() {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        options = options.withCircleCrop();
        this.requestOptions = options;
        return this;
    }

    /**
     * Routes to withoutTransform. Transformations set earlier in the chain are handled by that
     * method, not here.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> dontTransform() {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        options = options.withoutTransform();
        this.requestOptions = options;
        return this;
    }

    /**
     * Routes to withoutAnimation. It stores into the options object and is separate from
     * withTransition.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> dontAnimate() {
        AppRequestOptions options;
        if(this.getMutableOptions() instanceof AppRequestOptions) {
            options = (AppRequestOptions)this.getMutableOptions();
        } else {
            options = (new AppRequestOptions()).applyOptions(this.requestOptions);
        }

        options = options.withoutAnimation();
        this.requestOptions = options;
        return this;
    }

    /**
     * Accepts a raw RequestListener and passes it to requestListener unchecked, so a listener for
     * another resource type is not caught at compile time on this path.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder listener(@Nullable RequestListener listener) {
        return this.requestListener(listener);
    }

    /**
     * Each load override from here down forwards to its matching named method, which calls
     * super.load. This keeps the runtime type a GlideRequest for callers that use the library's
     * method name.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@Nullable Bitmap bitmap) {
        return this.loadBitmap(bitmap);
    }

    /**
     * Forwards to loadDrawable.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@Nullable Drawable drawable) {
        return this.loadDrawable(drawable);
    }

    /**
     * Forwards to loadUri.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@Nullable Uri uri) {
        return this.loadUri(uri);
    }

    /**
     * Forwards to loadFile.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@Nullable File file) {
        return this.loadFile(file);
    }

    /**
     * Forwards to loadResId, keeping the boxed Integer so null is still allowed.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return this.loadResId(resourceId);
    }

    /**
     * Forwards to loadObject. It only runs when no more specific overload matches the argument's
     * static type.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@Nullable Object model) {
        return this.loadObject(model);
    }

    /**
     * Forwards to loadString.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@Nullable String string) {
        return this.loadString(string);
    }

    /**
     * Stays deprecated to match the method it overrides; forwards to loadUrl.
     */
    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder load(@Nullable URL url) {
        return this.loadUrl(url);
    }

    /**
     * Forwards to loadBytes.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder load(@Nullable byte[] bytes) {
        return this.loadBytes(bytes);
    }

    /**
     * The cast relies on super.clone returning an object of this runtime class. How deeply the
     * options are copied is decided by RequestBuilder.clone.
     */
    @CheckResult
    public GlideRequest<TranscodeType> cloneRequest() {
        return (GlideRequest)super.clone();
    }

    /**
     * Forwards to thumbnailMultiplier so the float form returns a GlideRequest at runtime.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder thumbnail(float sizeMultiplier) {
        return this.thumbnailMultiplier(sizeMultiplier);
    }

    /**
     * Forwards to thumbnailRequest, the single-builder form.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder thumbnail(@Nullable RequestBuilder thumbnail) {
        return this.thumbnailRequest(thumbnail);
    }

    @Override
    @SafeVarargs
    @NonNull
    @CheckResult
    public final RequestBuilder thumbnail(@Nullable RequestBuilder... thumbnails) {
        return this.thumbnailRequests(thumbnails);
    }

    /**
     * Accepts raw TransitionOptions and forwards them to withTransition, where the generic bound
     * is not rechecked for this path.
     */
    @Override
    @NonNull
    @CheckResult
    public RequestBuilder transition(@NonNull TransitionOptions transitionOptions) {
        return this.withTransition(transitionOptions);
    }
}
