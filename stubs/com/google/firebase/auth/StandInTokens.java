// Part of the stand-in for Firebase Auth (firebase-auth 16), for this app's code under
// Robolectric: the one token format shared by the Auth stand-in and the REST stand-in
// (stubs/server). A phone number always maps to the same uid; "+919876543210" and "9876543210"
// are the same number. Custom tokens name a uid; ID tokens name a uid and its phone number.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public final class StandInTokens {

    private static final String CUSTOM_TOKEN = "standin-custom.";
    private static final String ID_TOKEN = "standin-id.";

    private StandInTokens() {
    }

    public static String uidForPhone(String phone) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(national(phone).getBytes(StandardCharsets.UTF_8));
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 14; i++) {
                uid.append(String.format("%02x", digest[i]));
            }
            return uid.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String customToken(String uid) {
        return CUSTOM_TOKEN + encode(uid);
    }

    /** The uid a custom token names, or null if it is not one. */
    public static String uidOfCustomToken(String token) {
        if (token == null || !token.startsWith(CUSTOM_TOKEN)) {
            return null;
        }
        String uid = decode(token.substring(CUSTOM_TOKEN.length()));
        return uid == null || uid.isEmpty() ? null : uid;
    }

    /**
     * Unsigned and without expiry, unlike Firebase ID tokens, which are signed JWTs valid for an
     * hour.
     */
    static String idToken(String uid, String phone) {
        return ID_TOKEN + encode(uid) + "." + encode(phone == null ? "" : phone);
    }

    /**
     * The phone number (as the user signed in with it, e.g. "+919876543210") of an ID token, or null
     * if it is not an ID token or names no phone number or a uid that is not that number's.
     */
    public static String phoneOfIdToken(String idToken) {
        if (idToken == null || !idToken.startsWith(ID_TOKEN)) {
            return null;
        }
        String[] parts = idToken.substring(ID_TOKEN.length()).split("\\.", -1);
        if (parts.length != 2) {
            return null;
        }
        String uid = decode(parts[0]);
        String phone = decode(parts[1]);
        return uid == null || phone == null || phone.isEmpty() || !uid.equals(uidForPhone(phone)) ? null : phone;
    }

    /** The digits of a number, without the +91 country code. */
    static String national(String phone) {
        String digits = phone.replaceAll("[^0-9]", "");
        return digits.length() == 12 && digits.startsWith("91") ? digits.substring(2) : digits;
    }

    private static String encode(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String text) {
        try {
            return new String(Base64.getUrlDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
