/*
 * Turns Retrofit's two callback methods into three hooks for subclasses. onResponse hands a 2xx
 * body straight to onSuccess. For any other response it reads the error body and parses it with
 * Gson into a Map, which goes to onErrorBody. If reading or parsing fails, or yields null,
 * onResponse falls back to onError with the status code and message. onFailure, used for network
 * or conversion failures, passes only the throwable's message to onError. The context given at
 * construction is kept for subclasses.
 */
package com.alvovan.smspad.network;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A 2xx body goes to onSuccess, a non-2xx JSON error body to onErrorBody, and a failed call or an
 * unreadable error body to onError.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    protected Context context;

    public ApiCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T body);

    public abstract void onError(String message);

    public abstract void onErrorBody(Map errorBody);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // For a 204 or 205 response Retrofit gives a null body, so onSuccess can receive null.
            onSuccess(response.body());
            return;
        }
        Map errorBody = null;
        try {
            // Gson returns null for an empty error body, so that case goes to onError. A body that
            // is not a JSON object throws and is caught below, ending up in onError as well.
            errorBody = new Gson().fromJson(response.errorBody().string(), Map.class);
        } catch (IOException | RuntimeException e) {
            // handled below as an unreadable body
        }
        if (errorBody != null) {
            onErrorBody(errorBody);
        } else {
            // Example: a 404 whose body cannot be parsed is reported as "404 Not Found".
            onError(response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // getMessage() can be null for some throwables, so onError may receive null here.
        onError(t.getMessage());
    }
}
