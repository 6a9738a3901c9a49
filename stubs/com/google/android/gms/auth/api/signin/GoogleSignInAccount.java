// Stand-in for Google Sign-In (play-services-auth), a sign-in service that cannot be had here.
// The sign-in screen is played by whoever answers the sign-in intent: its result intent carries
// the chosen account as the extras GoogleSignInAccount names.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInAccount {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_AUTH_CODE = "authCode";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_GIVEN_NAME = "givenName";
    public static final String EXTRA_FAMILY_NAME = "familyName";
    public static final String EXTRA_EMAIL = "email";

    private final Intent result;

    GoogleSignInAccount(Intent result) {
        this.result = result;
    }

    public String getId() {
        return result.getStringExtra(EXTRA_ID);
    }

    /**
     * Gives the token even without requestIdToken, unlike Google Sign-In, which gives null.
     */
    public String getIdToken() {
        return result.getStringExtra(EXTRA_ID_TOKEN);
    }

    public String getServerAuthCode() {
        return result.getStringExtra(EXTRA_AUTH_CODE);
    }

    public String getDisplayName() {
        return result.getStringExtra(EXTRA_DISPLAY_NAME);
    }

    public String getGivenName() {
        return result.getStringExtra(EXTRA_GIVEN_NAME);
    }

    public String getFamilyName() {
        return result.getStringExtra(EXTRA_FAMILY_NAME);
    }

    public String getEmail() {
        return result.getStringExtra(EXTRA_EMAIL);
    }
}
