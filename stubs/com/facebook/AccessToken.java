// Stand-in for the Facebook SDK, a sign-in service that cannot be had here. The login screen is
// played by whoever answers the login intent: its result intent carries the token as the extras
// AccessToken names.
package com.facebook;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessToken {
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    /** Expiry, in milliseconds since the epoch. */
    public static final String EXTRA_EXPIRES = "expires";
    /** The user's profile fields, as a JSON object's text. */
    public static final String EXTRA_PROFILE = "profile";

    private static AccessToken currentAccessToken = null;

    private final String token;
    private final String userId;
    private final long expires;
    final JSONObject profile;

    public AccessToken(Intent result) throws JSONException {
        token = result.getStringExtra(EXTRA_TOKEN);
        userId = result.getStringExtra(EXTRA_USER_ID);
        expires = result.getLongExtra(EXTRA_EXPIRES, Long.MAX_VALUE);
        String profileText = result.getStringExtra(EXTRA_PROFILE);
        profile = new JSONObject(profileText == null ? "{}" : profileText);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
