/*
 * Subclass of Glide's RequestOptions that returns its own type from each setter it overrides, so
 * chained calls stay typed as AppRequestOptions. Each Glide setter is overridden to forward to a
 * final with-prefixed twin. That twin calls the superclass method and casts the result back, so
 * Glide's names and the twins share one path into the superclass. Static ...Of factories start
 * from a fresh instance and apply one option. The parameterless ...Options factories hand out
 * lazily built shared instances with auto-clone on, so a caller chaining onto one gets a changed
 * copy.
 */
package com.alvovan.smspad.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {
	/**
	 * Null until the first centerCropOptions call; from then on that call returns this same
	 * instance.
	 */
	private static AppRequestOptions cachedCenterCrop;
	/**
	 * Shared instance built on the first fitCenterOptions call.
	 */
	private static AppRequestOptions cachedFitCenter;
	/**
	 * Shared instance built on the first centerInsideOptions call.
	 */
	private static AppRequestOptions cachedCenterInside;
	/**
	 * Shared instance built on the first circleCropOptions call.
	 */
	private static AppRequestOptions cachedCircleCrop;
	/**
	 * Shared instance built on the first noTransformOptions call.
	 */
	private static AppRequestOptions cachedNoTransform;
	/**
	 * Shared instance built on the first noAnimationOptions call.
	 */
	private static AppRequestOptions cachedNoAnimation;


	/**
	 * The multiplier scales the target size, so 0.5 on a 200x100 target loads at 100x50.
	 */
	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {

		return new AppRequestOptions().withSizeMultiplier(sizeMultiplier);

	}

	/**
	 * Like every ...Of factory, this builds a new instance on each call, so callers never share
	 * state through it, unlike the cached ...Options factories.
	 */
	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy diskCacheStrategy) {

		return new AppRequestOptions().withDiskCacheStrategy(diskCacheStrategy);

	}

	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions priorityOf(@NonNull Priority priority) {

		return new AppRequestOptions().withPriority(priority);

	}

	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions placeholderOf(@Nullable Drawable drawable) {

		return new AppRequestOptions().withPlaceholder(drawable);

	}

	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions placeholderOf(@DrawableRes int placeholderId) {

		return new AppRequestOptions().withPlaceholderRes(placeholderId);

	}

	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions errorOf(@Nullable Drawable drawable) {

		return new AppRequestOptions().withError(drawable);

	}

	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions errorOf(@DrawableRes int errorId) {

		return new AppRequestOptions().withErrorRes(errorId);

	}

	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions skipMemoryCacheOf(boolean skipMemoryCache) {

		return new AppRequestOptions().withSkipMemoryCache(skipMemoryCache);

	}

	/**
	 * Width and height must be zero or more, per the annotations.
	 */
	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions overrideOf(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {

		return new AppRequestOptions().withOverride(width, height);

	}

	/**
	 * Single-size form: Glide uses the value for both width and height, so overrideOf(64) matches
	 * overrideOf(64, 64).
	 */
	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions overrideOf(@IntRange(from = 0) int size) {

		return new AppRequestOptions().withOverrideSize(size);

	}

	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions signatureOf(@NonNull Key signature) {

		return new AppRequestOptions().withSignature(signature);

	}

	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions timeoutOf(@IntRange(from = 0) int timeout) {

		return new AppRequestOptions().withTimeout(timeout);

	}

	/**
	 * The Option<T> type ties the value to the option at compile time, so an Option<Boolean> only
	 * accepts a Boolean.
	 */
	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static <T> AppRequestOptions optionOf(@NonNull Option<T> option, @NonNull T value) {

		return new AppRequestOptions().withOption(option, value);

	}

	/**
	 * autoCloneOptions turns on auto-clone. A caller chaining more setters onto the shared instance
	 * gets a changed copy, and the cached one stays as it is.
	 */
	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions centerInsideOptions() {

		// The first call builds and stores the instance; later calls skip construction and return
		// the stored one.
		if (cachedCenterInside == null) {

			// Auto-clone is switched on only after the transform is set, so setting the transform
			// changes this instance itself and does not produce a copy.
			cachedCenterInside = new AppRequestOptions().withCenterInside().autoCloneOptions();

		}

		return cachedCenterInside;

	}

	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions centerCropOptions() {

		// Same build-once pattern as centerInsideOptions, for center-crop.
		if (cachedCenterCrop == null) {

			cachedCenterCrop = new AppRequestOptions().withCenterCrop().autoCloneOptions();

		}

		return cachedCenterCrop;

	}

	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions fitCenterOptions() {

		// Same build-once pattern, for fit-center.
		if (cachedFitCenter == null) {

			cachedFitCenter = new AppRequestOptions().withFitCenter().autoCloneOptions();

		}

		return cachedFitCenter;

	}

	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions circleCropOptions() {

		// Same build-once pattern, for circle-crop.
		if (cachedCircleCrop == null) {

			cachedCircleCrop = new AppRequestOptions().withCircleCrop().autoCloneOptions();

		}

		return cachedCircleCrop;

	}

	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions noTransformOptions() {

		// Same build-once pattern, holding options with transformations removed.
		if (cachedNoTransform == null) {

			cachedNoTransform = new AppRequestOptions().withoutTransform().autoCloneOptions();

		}

		return cachedNoTransform;

	}

	/**
	 * Not cached, because each call brings its own transformation, so a new instance is built
	 * every time.
	 */
	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions transformOf(@NonNull Transformation<Bitmap> transformation) {

		return new AppRequestOptions().withTransform(transformation);

	}

	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions noAnimationOptions() {

		// Same build-once pattern, holding options with animation turned off.
		if (cachedNoAnimation == null) {

			cachedNoAnimation = new AppRequestOptions().withoutAnimation().autoCloneOptions();

		}

		return cachedNoAnimation;

	}

	/**
	 * Sets the resource class the load is decoded into, for example Bitmap.class.
	 */
	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions decodeTypeOf(@NonNull Class<?> clazz) {

		return new AppRequestOptions().withDecodeType(clazz);

	}

	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions downsampleOf(@NonNull DownsampleStrategy strategy) {

		return new AppRequestOptions().withDownsample(strategy);

	}

	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions formatOf(@NonNull DecodeFormat format) {

		return new AppRequestOptions().withFormat(format);

	}

	/**
	 * The value is a time in microseconds, as the frameTimeMicros parameter of withFrame shows, so
	 * 2 seconds is 2000000.
	 */
	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions frameOf(@IntRange(from = 0) long value) {

		return new AppRequestOptions().withFrame(value);

	}

	/**
	 * Quality must lie in 0..100, per the annotation.
	 */
	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions encodeQualityOf(@IntRange(from = 0, to = 100) int value) {

		return new AppRequestOptions().withEncodeQuality(value);

	}

	@SuppressWarnings("unused")
	@NonNull
	@CheckResult
	public static AppRequestOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {

		return new AppRequestOptions().withEncodeFormat(format);

	}

	/**
	 * Typed form of lock. The cast needs super.lock to return an object of this class.
	 */
	@SuppressWarnings("unused")
	@NonNull
	public final AppRequestOptions locked() {

		return (AppRequestOptions) super.lock();

	}

	/**
	 * Glide's lock forwards to locked, so both names end in a single super.lock call. The override
	 * must not call lock itself or it would recurse.
	 */
	@Override
	@NonNull
	public RequestOptions lock() {

		return locked();

	}

	/**
	 * Typed form of autoClone, which the cached ...Options factories call last when they build
	 * their shared instances.
	 */
	@NonNull
	public final AppRequestOptions autoCloneOptions() {

		return (AppRequestOptions) super.autoClone();

	}

	/**
	 * Any autoClone call on this object, including one made by the superclass, runs through
	 * autoCloneOptions.
	 */
	@Override
	@NonNull
	public RequestOptions autoClone() {

		return autoCloneOptions();

	}

	/**
	 * The cast requires the copy from super.clone to keep this class as its runtime type;
	 * otherwise it throws ClassCastException.
	 */
	@CheckResult
	public final AppRequestOptions cloneOptions() {

		return (AppRequestOptions) super.clone();

	}

	/**
	 * Virtual dispatch sends every clone call on this object, including calls made by the
	 * superclass, through cloneOptions.
	 */
	@Override
	@CheckResult
	public RequestOptions clone() {

		return cloneOptions();

	}

	/**
	 * Merges the values set in o into these options through super.apply and returns the result
	 * typed as AppRequestOptions.
	 */
	@SuppressWarnings("unchecked")
	@NonNull
	@CheckResult
	public final AppRequestOptions applyOptions(@NonNull RequestOptions o) {

		return (AppRequestOptions) super.apply(o);

	}

	/**
	 * Forwards to applyOptions, so both names share one super.apply call.
	 */
	@Override
	@NonNull
	@CheckResult
	public RequestOptions apply(@NonNull RequestOptions o) {

		return applyOptions(o);

	}

	/**
	 * This is the pattern for every setter pair below: the final with-method calls the superclass
	 * setter and casts its result, and the matching override only forwards to it. Because the
	 * override never calls super directly, changing a with-method changes both entry points.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {

		return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {

		return withSizeMultiplier(sizeMultiplier);

	}

	/**
	 * The fallback shows when the model being loaded is null, while the error drawable shows when
	 * a load fails.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withFallbackRes(@DrawableRes int fallbackId) {

		return (AppRequestOptions) super.fallback(fallbackId);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions fallback(@DrawableRes int fallbackId) {

		return withFallbackRes(fallbackId);

	}

	/**
	 * Drawable form of the fallback; the resource-id form is withFallbackRes.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withFallback(@Nullable Drawable drawable) {

		return (AppRequestOptions) super.fallback(drawable);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions fallback(@Nullable Drawable drawable) {

		return withFallback(drawable);

	}

	/**
	 * Chooses what is written to the disk cache; for example, DiskCacheStrategy.NONE keeps results
	 * off disk.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {

		return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {

		return withDiskCacheStrategy(diskCacheStrategy);

	}

	/**
	 * When true, the load is served only from cache and fails rather than fetching the source.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {

		return (AppRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {

		return withOnlyRetrieveFromCache(onlyRetrieveFromCache);

	}

	@NonNull
	@CheckResult
	public final AppRequestOptions withPriority(@NonNull Priority priority) {

		return (AppRequestOptions) super.priority(priority);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions priority(@NonNull Priority priority) {

		return withPriority(priority);

	}

	/**
	 * Placeholder drawable shown while the load is running; null is allowed.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withPlaceholder(@Nullable Drawable drawable) {

		return (AppRequestOptions) super.placeholder(drawable);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions placeholder(@Nullable Drawable drawable) {

		return withPlaceholder(drawable);

	}

	/**
	 * Resource-id placeholder; an int argument picks this form over the Drawable one.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withPlaceholderRes(@DrawableRes int placeholderId) {

		return (AppRequestOptions) super.placeholder(placeholderId);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions placeholder(@DrawableRes int placeholderId) {

		return withPlaceholderRes(placeholderId);

	}

	/**
	 * Error drawable by resource id, shown when the load fails.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withErrorRes(@DrawableRes int errorId) {

		return (AppRequestOptions) super.error(errorId);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions error(@DrawableRes int errorId) {

		return withErrorRes(errorId);

	}

	@NonNull
	@CheckResult
	public final AppRequestOptions withError(@Nullable Drawable drawable) {

		return (AppRequestOptions) super.error(drawable);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions error(@Nullable Drawable drawable) {

		return withError(drawable);

	}

	/**
	 * When true, this load neither reads from nor writes to the memory cache.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withSkipMemoryCache(boolean skipMemoryCache) {

		return (AppRequestOptions) super.skipMemoryCache(skipMemoryCache);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions skipMemoryCache(boolean skipMemoryCache) {

		return withSkipMemoryCache(skipMemoryCache);

	}

	/**
	 * Fixed size in pixels, used instead of the size measured from the target.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withOverride(int width, int height) {

		return (AppRequestOptions) super.override(width, height);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions override(int width, int height) {

		return withOverride(width, height);

	}

	@NonNull
	@CheckResult
	public final AppRequestOptions withOverrideSize(int size) {

		return (AppRequestOptions) super.override(size);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions override(int size) {

		return withOverrideSize(size);

	}

	/**
	 * The signature becomes part of the cache key, so a changed signature forces a fresh load
	 * rather than a cached hit.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withSignature(@NonNull Key signature) {

		return (AppRequestOptions) super.signature(signature);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions signature(@NonNull Key signature) {

		return withSignature(signature);

	}

	@NonNull
	@CheckResult
	public final AppRequestOptions withTimeout(@IntRange(from = 0) int value) {

		return (AppRequestOptions) super.timeout(value);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions timeout(@IntRange(from = 0) int value) {

		return withTimeout(value);

	}

	/**
	 * Sets one typed option value; Glide's set name is routed here.
	 */
	@NonNull
	@CheckResult
	public final <T> AppRequestOptions withOption(@NonNull Option<T> option, @NonNull T value) {

		return (AppRequestOptions) super.set(option, value);

	}

	@Override
	@NonNull
	@CheckResult
	public <T> RequestOptions set(@NonNull Option<T> option, @NonNull T value) {

		return withOption(option, value);

	}

	@NonNull
	@CheckResult
	public final AppRequestOptions withDecodeType(@NonNull Class<?> clazz) {

		return (AppRequestOptions) super.decode(clazz);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions decode(@NonNull Class<?> clazz) {

		return withDecodeType(clazz);

	}

	/**
	 * Turns off the transition animation between the placeholder and the result.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withoutAnimation() {

		return (AppRequestOptions) super.dontAnimate();

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions dontAnimate() {

		return withoutAnimation();

	}

	/**
	 * Removes the transformations set so far.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withoutTransform() {

		return (AppRequestOptions) super.dontTransform();

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions dontTransform() {

		return withoutTransform();

	}

	/**
	 * Required bitmap transform. The optional variants differ in being skipped for resource types
	 * the transformation cannot handle.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withTransform(@NonNull Transformation<Bitmap> transformation) {

		return (AppRequestOptions) super.transform(transformation);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions transform(@NonNull Transformation<Bitmap> transformation) {

		return withTransform(transformation);

	}

	@NonNull
	@CheckResult
	public final AppRequestOptions withOptionalTransform(@NonNull Transformation<Bitmap> transformation) {

		return (AppRequestOptions) super.optionalTransform(transformation);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {

		return withOptionalTransform(transformation);

	}

	/**
	 * Optional transform tied to a resource class, so it only applies to resources of
	 * resourceClass.
	 */
	@NonNull
	@CheckResult
	public final <T> AppRequestOptions withOptionalTransformType(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {

		return (AppRequestOptions) super.optionalTransform(resourceClass, transformation);

	}

	@Override
	@NonNull
	@CheckResult
	public <T> RequestOptions optionalTransform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {

		return withOptionalTransformType(resourceClass, transformation);

	}

	/**
	 * Required transform for a given resource class.
	 */
	@NonNull
	@CheckResult
	public final <T> AppRequestOptions withTransformType(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {

		return (AppRequestOptions) super.transform(resourceClass, transformation);

	}

	@Override
	@NonNull
	@CheckResult
	public <T> RequestOptions transform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {

		return withTransformType(resourceClass, transformation);

	}

	@SafeVarargs
	@NonNull
	@CheckResult
	public final AppRequestOptions transformAll(@NonNull Transformation<Bitmap>... transformations) {

		return (AppRequestOptions) super.transforms(transformations);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {

		return transformAll(transformations);

	}

	@NonNull
	@CheckResult
	public final AppRequestOptions withUnlimitedSourcePool(boolean isUnlimited) {

		return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(isUnlimited);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions useUnlimitedSourceGeneratorsPool(boolean isUnlimited) {

		return withUnlimitedSourcePool(isUnlimited);

	}

	@NonNull
	@CheckResult
	public final AppRequestOptions withAnimationPool(boolean isAnimationPool) {

		return (AppRequestOptions) super.useAnimationPool(isAnimationPool);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions useAnimationPool(boolean isAnimationPool) {

		return withAnimationPool(isAnimationPool);

	}

	/**
	 * Keeps decoded bitmaps out of the hardware config, so their pixels stay readable in software.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withoutHardwareConfig() {

		return (AppRequestOptions) super.disallowHardwareConfig();

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions disallowHardwareConfig() {

		return withoutHardwareConfig();

	}

	/**
	 * Sets how the source is scaled down while decoding to fit the target size.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withDownsample(@NonNull DownsampleStrategy downsampleStrategy) {

		return (AppRequestOptions) super.downsample(downsampleStrategy);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {

		return withDownsample(downsampleStrategy);

	}

	/**
	 * Sets the bitmap format to decode into, for example DecodeFormat.PREFER_RGB_565 to halve
	 * memory per pixel.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withFormat(@NonNull DecodeFormat format) {

		return (AppRequestOptions) super.format(format);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions format(@NonNull DecodeFormat format) {

		return withFormat(format);

	}

	@NonNull
	@CheckResult
	public final AppRequestOptions withFrame(@IntRange(from = 0) long frameTimeMicros) {

		return (AppRequestOptions) super.frame(frameTimeMicros);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions frame(@IntRange(from = 0) long frameTimeMicros) {

		return withFrame(frameTimeMicros);

	}

	/**
	 * Center-crop fills the target and crops what overflows; the cached centerCropOptions is built
	 * through this method.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withCenterCrop() {

		return (AppRequestOptions) super.centerCrop();

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions centerCrop() {

		return withCenterCrop();

	}

	/**
	 * Fits the whole image inside the target; the cached fitCenterOptions is built through this
	 * method.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withFitCenter() {

		return (AppRequestOptions) super.fitCenter();

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions fitCenter() {

		return withFitCenter();

	}

	/**
	 * Like fit-center but never enlarges a smaller image; the cached centerInsideOptions is built
	 * through this method.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withCenterInside() {

		return (AppRequestOptions) super.centerInside();

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions centerInside() {

		return withCenterInside();

	}

	/**
	 * Crops to a circle; the cached circleCropOptions is built through this method.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withCircleCrop() {

		return (AppRequestOptions) super.circleCrop();

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions circleCrop() {

		return withCircleCrop();

	}

	/**
	 * The optional scaling variants are skipped for resources they cannot transform, where the
	 * required ones would fail.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withOptionalCenterCrop() {

		return (AppRequestOptions) super.optionalCenterCrop();

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions optionalCenterCrop() {

		return withOptionalCenterCrop();

	}

	@NonNull
	@CheckResult
	public final AppRequestOptions withOptionalFitCenter() {

		return (AppRequestOptions) super.optionalFitCenter();

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions optionalFitCenter() {

		return withOptionalFitCenter();

	}

	@NonNull
	@CheckResult
	public final AppRequestOptions withOptionalCenterInside() {

		return (AppRequestOptions) super.optionalCenterInside();

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions optionalCenterInside() {

		return withOptionalCenterInside();

	}

	@NonNull
	@CheckResult
	public final AppRequestOptions withOptionalCircleCrop() {

		return (AppRequestOptions) super.optionalCircleCrop();

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions optionalCircleCrop() {

		return withOptionalCircleCrop();

	}

	/**
	 * Quality for encoding bitmaps, in 0..100.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withEncodeQuality(@IntRange(from = 0, to = 100) int quality) {

		return (AppRequestOptions) super.encodeQuality(quality);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {

		return withEncodeQuality(quality);

	}

	/**
	 * Compression format for encoding bitmaps, for example Bitmap.CompressFormat.PNG.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions withEncodeFormat(@NonNull Bitmap.CompressFormat format) {

		return (AppRequestOptions) super.encodeFormat(format);

	}

	@Override
	@NonNull
	@CheckResult
	public RequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {

		return withEncodeFormat(format);

	}

	/**
	 * Theme used when resolving drawable resources for this load; null is allowed, per the
	 * annotation.
	 */
	@NonNull
	@CheckResult
	public final AppRequestOptions applyTheme(@Nullable Resources.Theme theme) {

		return (AppRequestOptions) super.theme(theme);

	}

	/**
	 * Last of the routed overrides; like the rest it only forwards to its with-method twin.
	 */
	@Override
	@NonNull
	@CheckResult
	public RequestOptions theme(@Nullable Resources.Theme theme) {

		return applyTheme(theme);

	}
}
