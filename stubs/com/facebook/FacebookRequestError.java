// Stand-in for the Facebook SDK, a sign-in service that cannot be had here. The login screen is
// played by whoever answers the login intent: its result intent carries the token as the extras
// AccessToken names.
package com.facebook;

public class FacebookRequestError {
    private final int errorCode;

    FacebookRequestError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
