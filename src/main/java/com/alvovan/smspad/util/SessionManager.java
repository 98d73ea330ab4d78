/*
 * Keeps the login session in static fields backed by SessionPreferences. The token and a
 * non-default-provider flag are cached after their first read. login and saveToken write through
 * to storage and update the token cache, and logout resets both caches and clears the stored
 * session. Because the caches are static, they are shared by every caller in the process until
 * logout.
 */
package com.alvovan.smspad.util;

import android.content.Context;
import android.util.Log;

import com.alvovan.smspad.model.User;

public class SessionManager {

  private static final String TAG = "n";
  private static String cachedToken;
  private static Boolean cachedNonDefaultProvider;
  private static boolean loggedIn;

  public static String getToken(Context context) {
    // An empty cache also triggers a reread, so the first call after logout goes back to storage.
    if (cachedToken == null || cachedToken.isEmpty()) {
      cachedToken = new SessionPreferences(context).getToken();
    }
    return cachedToken;
  }

  public static String saveToken(String token, Context context) {
    new SessionPreferences(context).setToken(token);
    cachedToken = token;
    return cachedToken;
  }

  public static boolean login(String token, User user, Context context) {
    if (context != null) {
      SessionPreferences sessionPreferences = new SessionPreferences(context);
      sessionPreferences.setToken(token);
      sessionPreferences.saveUser(user);
      cachedToken = token;
      return true;
    } else {
      return false;
    }
  }

  public static User getUser(Context context) {
    return new SessionPreferences(context).getUser();
  }

  public static boolean isLoggedIn(Context context) {
    // Relies on getToken, so an empty stored token (the storage default) counts as logged out.
    return !getToken(context).isEmpty();
  }

  public static boolean isNonDefaultProvider(Context context) {
    if (cachedNonDefaultProvider == null) {
      // The flag stays cached until logout resets it to null; saving another user through login
      // does not refresh it.
      cachedNonDefaultProvider = getUser(context).isNonDefaultProvider();
    }
    return cachedNonDefaultProvider;
  }

  public static boolean isTransactionalAllowed(Context context) {
    // Read from storage on every call; saveUser sets it from the user's remaining transactional
    // count.
    return new SessionPreferences(context).isTransactionalAllowed();
  }

  public static void logout(Context context) {
    if (context != null) {
      cachedToken = "";
      cachedNonDefaultProvider = null;
      new SessionPreferences(context).logout();
    } else {
      Log.e(TAG, "Cannot login, context is null");
    }
  }
}
