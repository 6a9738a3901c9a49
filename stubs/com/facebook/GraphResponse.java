// Stand-in for the Facebook SDK, a sign-in service that cannot be had here. The login screen is
// played by whoever answers the login intent: its result intent carries the token as the extras
// AccessToken names.
package com.facebook;

public class GraphResponse {
    private final String rawResponse;
    private final FacebookRequestError error;

    GraphResponse(String rawResponse, FacebookRequestError error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
