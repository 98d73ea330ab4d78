/*
 * Wraps one private SharedPreferences file holding the session: token, user type and id, the
 * current User as Gson JSON, language, and app flags and counters. Each setter opens a fresh
 * editor and commits synchronously, and each getter supplies a default for a missing key. logout
 * clears the whole file, so every key here, not only the login data, returns to its default.
 */
package com.alvovan.smspad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alvovan.smspad.model.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SessionPreferences {

  private static String TAG = "q";
  private final String defaultLanguage = "en";
  private final String secondLanguage = "mr";
  SharedPreferences preferences;
  SharedPreferences.Editor editor;
  Context context;
  int prefsMode = Context.MODE_PRIVATE;
  private static final String PREFS_NAME = "SessionDetails";
  private static final String KEY_LANGUAGE = "language";
  private static final String KEY_TOKEN = "token";
  private static final String KEY_USER_TYPE = "user_type";
  private static final String KEY_USER_ID = "USER_ID";
  private static final String KEY_CURRENT_USER = "CURRENT_USER";
  private static final String KEY_TRANSACTIONAL_ALLOW = "transactional_allow";

  public SessionPreferences(Context context) {
    this.context = context;
    // MODE_PRIVATE keeps the file to this app. Every instance opened with this name reads and
    // writes the same data.
    preferences = this.context.getSharedPreferences(PREFS_NAME, prefsMode);
  }

  public String getLanguage() {
    // Falls back to "en" until setLanguage stores a value.
    return preferences.getString(KEY_LANGUAGE, defaultLanguage);
  }

  public void setTransactionalAllowed(int remainingMessages) {
    editor = preferences.edit();
    // Stored as a flag rather than a count: 5 remaining gives true, while 0 or a negative number
    // gives false.
    editor.putBoolean(KEY_TRANSACTIONAL_ALLOW, remainingMessages > 0);
    editor.commit();
  }

  public void saveUser(User currentUser) {
    // currentUser must not be null. The derived flag is committed first, and the JSON follows in a
    // separate commit.
    this.setTransactionalAllowed(currentUser.getRemaningTransactionalMessage());
    editor = preferences.edit();
    Gson gson = new GsonBuilder().create();
    String gsonString = gson.toJson(currentUser, User.class);
    editor.putString(KEY_CURRENT_USER, gsonString);
    editor.commit();
  }

  public void setUserId(Long userId) {

    editor = preferences.edit();
    // userId must not be null, because putLong unboxes it.
    editor.putLong(KEY_USER_ID, userId);
    editor.commit();
  }

  public void setLanguage(String language) {

    editor = preferences.edit();
    editor.putString(KEY_LANGUAGE, language);
    editor.commit();
    Log.d(TAG, "User language modified!");
  }

  public void setPremiumUser(boolean premiumStatus) {

    editor = preferences.edit();
    editor.putBoolean("is_premium_user", premiumStatus);
    editor.commit();
  }

  public void logout() {
    Log.d(TAG, "Logging out");
    editor = preferences.edit();
    // clear removes every key in the file, including language, intro, rating, tooltip and counter
    // values.
    editor.clear();
    editor.commit();
  }

  public void setAppOpenCount(int appOpenCount) {

    editor = preferences.edit();
    editor.putInt("app_open_count", appOpenCount);
    editor.commit();
  }

  public void setToken(String token) {
    Log.d(TAG, "Logging in");
    editor = preferences.edit();
    editor.putString(KEY_TOKEN, token);
    editor.commit();
  }

  public void setAppIntroShown(boolean appIntroShown) {

    editor = preferences.edit();
    editor.putBoolean("app_intro_shown", appIntroShown);
    editor.commit();
  }

  public String getToken() {
    Log.d(TAG, "Checking token");
    return preferences.getString(KEY_TOKEN, "");
  }

  public void setSenderIdChangeCount(int senderIdChangeCount) {

    editor = preferences.edit();
    editor.putInt("sender_id_change_count", senderIdChangeCount);
    editor.commit();
  }

  public void setUserType(String userType) {
    Log.d(TAG, "Logging in");
    editor = preferences.edit();
    editor.putString(KEY_USER_TYPE, userType);
    editor.commit();
  }

  public void setUserRateApp(boolean userRateApp) {

    editor = preferences.edit();
    editor.putBoolean("user_rate_app", userRateApp);
    editor.commit();
  }

  public String getUserType() {
    Log.d(TAG, "Checking userType");
    return preferences.getString(KEY_USER_TYPE, "");
  }

  public void setMobileNumber(String mobileNumber) {

    editor = preferences.edit();
    editor.putString("mobile_number", mobileNumber);
    editor.commit();
  }

  public void setSendMessageTooltips(boolean sendMessageTooltips) {

    editor = preferences.edit();
    editor.putBoolean("send_message_tooltips", sendMessageTooltips);
    editor.commit();
  }

  public Long getUserId() {
    // Returns 0 when no id has been saved.
    return preferences.getLong(KEY_USER_ID, 0);
  }

  public void setMessageServiceDown(boolean messageServiceDown) {

    editor = preferences.edit();
    editor.putBoolean("message_service_down", messageServiceDown);
    editor.commit();
  }

  public User getUser() {
    // With no user saved, "{}" is deserialized, so callers get a User built from empty JSON rather
    // than null.
    String userString = preferences.getString(KEY_CURRENT_USER, "{}");
    Gson gson = new GsonBuilder().create();
    return gson.fromJson(userString, User.class);
  }

  public String getMobileNumber() {
    // Unlike the other string getters, a missing number yields null instead of an empty string.
    return preferences.getString("mobile_number", null);
  }

  public boolean isTransactionalAllowed() {
    return preferences.getBoolean(KEY_TRANSACTIONAL_ALLOW, false);
  }

  public boolean isPremiumUser() {
    return preferences.getBoolean("is_premium_user", false);
  }

  public boolean isAppIntroShown() {
    return preferences.getBoolean("app_intro_shown", false);
  }

  public boolean isUserRateApp() {
    return preferences.getBoolean("user_rate_app", false);
  }

  public int getAppOpenCount() {
    return preferences.getInt("app_open_count", 0);
  }

  public boolean isSendMessageTooltips() {
    return preferences.getBoolean("send_message_tooltips", false);
  }

  public int getSenderIdChangeCount() {
    return preferences.getInt("sender_id_change_count", 0);
  }

  public boolean isMessageServiceDown() {
    return preferences.getBoolean("message_service_down", false);
  }
}
