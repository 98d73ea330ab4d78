/*
 * Retrofit turns each method into an HTTP call against the base URL set in ApiClient. Callers get
 * an implementation with create(ApiService.class) and run the returned Call with execute() or
 * enqueue(). Account calls return TokenResponse, availability checks return SuperResponse, and the
 * password and OTP calls return a plain string map.
 */
package com.alvovan.smspad.network;

import com.alvovan.smspad.model.ServerDown;
import com.alvovan.smspad.model.SuperResponse;
import com.alvovan.smspad.model.TokenResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The app's REST backend. Every map is sent as a JSON object body; error bodies are JSON objects
 * with a "msg" entry.
 */
public interface ApiService {

    /**
     * TestUsers reads both a token and a user from this response, and register returns the same
     * type.
     */
    @POST("authenticate")
    Call<TokenResponse> authenticate(@Body Map<String, String> params);

    @POST("register")
    Call<TokenResponse> register(@Body Map<String, String> params);

    @POST("checkMobileAvailability")
    Call<SuperResponse> checkMobileAvailability(@Body Map<String, String> params);

    @POST("checkMobileRegistered")
    Call<SuperResponse> checkMobileRegistered(@Body Map<String, String> params);

    @POST("updatePassword")
    Call<Map<String, String>> updatePassword(@Body Map<String, String> params);

    @POST("sendOtp")
    Call<Map<String, String>> sendOtp(@Body Map<String, String> params);

    /**
     * The server parses the uploaded spreadsheet and returns its rows as cell strings.
     */
    @Multipart
    @POST("uploadExcel")
    Call<List<List<String>>> uploadExcel(@Part MultipartBody.Part file);

    /**
     * This is the only GET here, and it sends no body.
     */
    @GET("serverDown")
    Call<ServerDown> fetchServerDown();
}
