// Stand-in for the Facebook SDK, a sign-in service that cannot be had here. The login screen is
// played by whoever answers the login intent: its result intent carries the token as the extras
// AccessToken names.
// A request for a user's own node answers, later on the main thread, the requested fields known
// for the current token's user, or an error for a token that is not the current one.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static final int INVALID_TOKEN = 190;
    private static final int UNKNOWN_NODE = 803;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private Bundle parameters = new Bundle();
    private String graphPath;
    private Callback callback;

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void setGraphPath(String graphPath) {
        this.graphPath = graphPath;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = execute();
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current == null || current.isExpired() || !current.getToken().equals(parameters.getString("access_token"))) {
            return new GraphResponse(null, new FacebookRequestError(INVALID_TOKEN));
        }
        if (!current.getUserId().equals(graphPath)) {
            return new GraphResponse(null, new FacebookRequestError(UNKNOWN_NODE));
        }
        JSONObject answer = new JSONObject();
        String fields = parameters.getString("fields", "id");
        try {
            for (String field : fields.split(",")) {
                String name = field.trim();
                if (current.profile.has(name)) {
                    answer.put(name, current.profile.get(name));
                }
            }
            answer.put("id", current.getUserId());
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(UNKNOWN_NODE));
        }
        return new GraphResponse(answer.toString(), null);
    }
}
