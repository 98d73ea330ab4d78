/*
 * Read-only body: the fields have no setters, so they are filled directly during JSON
 * deserialization and only read afterwards.
 */
package com.alvovan.smspad.model;

/**
 * Body of a successful login or registration: the custom token for Firebase sign-in and the user.
 */
public class TokenResponse {

    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
