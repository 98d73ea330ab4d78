/*
 * Builds one Retrofit instance lazily and hands it out under four method names, so every caller,
 * the tests included, talks to the same base URL with Gson conversion.
 */
package com.alvovan.smspad.network;

import com.alvovan.smspad.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All four names serve the one backend at BuildConfig.API_BASE_URL, so they share one Retrofit.
 */
public class ApiClient {

    private static Retrofit retrofit;

    /**
     * Synchronized so that two first calls cannot both build an instance; the base URL is read
     * only on that first call, and later calls reuse the cached instance.
     */
    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getClient() {
        return getRetrofit();
    }

    public static Retrofit getCloudRetrofit() {
        return getRetrofit();
    }

    public static Retrofit getTestRetrofit() {
        return getRetrofit();
    }
}
