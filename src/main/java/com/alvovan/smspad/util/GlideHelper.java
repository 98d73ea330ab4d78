/*
 * Static entry points that forward to Glide and cast each request manager to GlideRequests, so
 * callers get that type without casting it themselves. The with* methods take their lifecycle
 * scope from the argument passed. The cache-dir methods return Glide's photo cache folder, and the
 * test-only methods reset or install the Glide singleton. The private constructor keeps the class
 * from being instantiated.
 */
package com.alvovan.smspad.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideHelper {

	private GlideHelper() { }

	/**
	 * The cast throws ClassCastException if Glide.with returns a manager of another class; every
	 * with* method depends on this.
	 */
	@NonNull
	public static GlideRequests withActivity(@NonNull Activity activity) {

		return (GlideRequests) Glide.with(activity);

	}

	@Deprecated
	@NonNull
	public static GlideRequests withFragment(@NonNull Fragment fragment) {

		return (GlideRequests) Glide.with(fragment);

	}

	@NonNull
	public static GlideRequests withSupportFragment(@NonNull android.support.v4.app.Fragment fragment) {

		return (GlideRequests) Glide.with(fragment);

	}

	@NonNull
	public static GlideRequests withFragmentActivity(@NonNull FragmentActivity activity) {

		return (GlideRequests) Glide.with(activity);

	}

	@NonNull
	public static GlideRequests withView(@NonNull View view) {

		return (GlideRequests) Glide.with(view);

	}

	/**
	 * May return null when no cache directory is available, as the annotation allows.
	 */
	@Nullable
	public static File getPhotoCacheDir(@NonNull Context context) {

		return Glide.getPhotoCacheDir(context);

	}

	@Nullable
	public static File getPhotoCacheDirNamed(@NonNull Context context, @NonNull String cacheDirName) {

		return Glide.getPhotoCacheDir(context, cacheDirName);

	}

	/**
	 * Test hook that drops the Glide singleton, so the next getGlide call builds a new one.
	 */
	@VisibleForTesting
	@SuppressLint("VisibleForTests")
	public static void tearDown() {

		Glide.tearDown();

	}

	/**
	 * Test hook that sets up the Glide singleton from the given builder rather than the default
	 * setup.
	 */
	@VisibleForTesting
	@SuppressLint("VisibleForTests")
	public static void initGlideWithBuilder(@NonNull Context context, @NonNull GlideBuilder builder) {

		Glide.init(context, builder);

	}

	@VisibleForTesting
	@SuppressLint("VisibleForTests")
	@Deprecated
	public static void initGlide(Glide glide) {

		Glide.init(glide);

	}

	/**
	 * Returns the app-wide Glide singleton and creates it on first use.
	 */
	@NonNull
	public static Glide getGlide(@NonNull Context context) {

		return Glide.get(context);

	}

	/**
	 * An Activity context scopes requests to that activity, and an application context scopes them
	 * to the whole app.
	 */
	@NonNull
	public static GlideRequests withContext(@NonNull Context context) {

		return (GlideRequests) Glide.with(context);

	}
}
