/*
 * Bridges the game's JavaScript layer to Google Sign-In and the Facebook login SDK, and reports
 * outcomes back by evaluating JavaScript on the game thread. Google login starts in signInUser,
 * which either reuses a cached account or launches the sign-in activity. The host activity must
 * forward its results to activityResult, which resolves the Google intent and also feeds the
 * Facebook CallbackManager. Facebook requests arrive as JSON through facebookCallFor and are
 * dispatched by their "func" key. "init" has to come first, because login, logout, profile and
 * refresh do nothing while callbackManager is null.
 */
package com.cocos.game;

import android.content.Intent;
import android.os.Bundle;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * Request code passed to startActivityForResult in signInUser; activityResult treats only
     * results carrying this code as Google sign-in results.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Rebuilt by configureGoogleSignIn on every call, so each rebuild replaces the previous
     * client; signOutUser clears it once sign-out completes and configures a new one straight
     * away.
     */
    private static GoogleSignInClient mGoogleSignInClient;
    /**
     * Stays null until facebookCallFor receives "init"; the login, profile and refresh paths check
     * it first and do nothing while it is null.
     */
    private static CallbackManager callbackManager;
    /**
     * Last Google account seen, set by activityResult or by signInUser's cached-account check;
     * signOutUser falls back on it and resets it to null when sign-out completes.
     */
    private static GoogleSignInAccount account = null;

    // Event
    public static void activityResult(int requestCode, int resultCode, Intent data){
        // The result goes to the Facebook SDK first, whatever the request code, so that it can
        // pick out its own login results; the Google branch below runs only for RC_SIGN_IN.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        AppActivity.printDebug("Cocos onActivityResult called requestCode : " + requestCode + ", resultCode : " + resultCode);

        if (requestCode == RC_SIGN_IN) {
            // getResult(ApiException.class) throws when sign-in failed or was cancelled, which
            // sends control to the catch block, where failure is reported as 0 with three empty
            // strings.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                account = task.getResult(ApiException.class);

                if (account != null) {
                    AppActivity.printDebug("Cocos onActivityResult called personName : " + account.getDisplayName());
                    AppActivity.printDebug("Cocos onActivityResult called personName : " + account.getDisplayName());
                    AppActivity.printDebug("Cocos onActivityResult called personGivenName : " + account.getGivenName());
                    AppActivity.printDebug("Cocos onActivityResult called personFamilyName : " + account.getFamilyName());
                    AppActivity.printDebug("Cocos onActivityResult called personId : " + account.getId());
                    // The ID token and auth code are logged only as present or absent, never their
                    // values.
                    AppActivity.printDebug("Cocos onActivityResult called personIdToken : " + (account.getIdToken() != null));
                    AppActivity.printDebug("Cocos onActivityResult called personAuthCode : " + (account.getServerAuthCode() != null));
                    AppActivity.printDebug("Cocos onActivityResult called personEmail : " + account.getEmail());
                    DeviceManager.displayToast("Google Signin success");
                    // Success is reported as 1, failure as 0 with three empty strings. The ID
                    // token or auth code may still be null here, which escapeJsString turns into
                    // an empty string.
                    nativeGoogleLoginComplete(1, account.getId(), account.getIdToken(), account.getServerAuthCode());
                } else {
                    nativeGoogleLoginComplete(0, "", "", "");
                    DeviceManager.displayToast("Google Signin failed");
                }

            } catch (ApiException e) {
                AppActivity.printDebug("Cocos onActivityResult signInResult:failed code= " + e.getStatusCode());
                DeviceManager.displayToast("Google Signin failed");
                nativeGoogleLoginComplete(0, "", "", "");
            }
        }
    }

    /**
     * Requests an ID token and a server auth code for the same web client ID from resources, plus
     * profile and email. Each call replaces mGoogleSignInClient with a new client built from these
     * options.
     */
    public static void configureGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestIdToken(AppActivity.getAppActivity().getString(R.string.default_web_client_id))
                .requestServerAuthCode(AppActivity.getAppActivity().getString(R.string.default_web_client_id))
                .requestProfile()
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(AppActivity.getAppActivity(), gso);
    }

    public static void signInUser(){
        AppActivity.printDebug("Cocos signinuser called");
        // The work is posted to the UI thread because it may start an activity; the caller returns
        // at once and the outcome arrives later through nativeGoogleLoginComplete.
        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Configured afresh on each sign-in, so the client always exists before
                // getSignInIntent below.
                configureGoogleSignIn();

                // Check for existing Google Sign In account, if the user is already signed in
                // the GoogleSignInAccount will be non-null.
                account = GoogleSignIn.getLastSignedInAccount(AppActivity.getAppActivity());

                AppActivity.printDebug("Cocos signInUser 0000");

                // A cached account reports success at once, with no UI. Otherwise the sign-in
                // activity starts and its outcome returns through activityResult under RC_SIGN_IN.
                if (account != null) {
                    AppActivity.printDebug("Cocos signInUser 9999");
                    AppActivity.printDebug("Cocos signInUser already signed in");
                    AppActivity.printDebug("Cocos onActivityResult called personId : " + account.getId());
                    AppActivity.printDebug("Cocos onActivityResult called personIdToken : " + (account.getIdToken() != null));
                    AppActivity.printDebug("Cocos onActivityResult called personAuthCode : " + (account.getServerAuthCode() != null));
                    nativeGoogleLoginComplete(1, account.getId(), account.getIdToken(), account.getServerAuthCode());
                } else {
                    AppActivity.printDebug("Cocos signInUser 1010");
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    AppActivity.getAppActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
                }
            }
        });
    }

    /**
     * When no account is held, falls back to the last cached one, and does nothing if there is
     * still none. The client is built when missing, because signInUser may never have run. When
     * sign-out completes, whatever its outcome, the account is cleared and a new client is
     * configured. No result is sent to JavaScript.
     */
    public static void signOutUser(){
        AppActivity.printDebug("Cocos signOutUser called");
        if (account == null) {
            account = GoogleSignIn.getLastSignedInAccount(AppActivity.getAppActivity());
        }
        if(account != null) {
            AppActivity.printDebug("Cocos signOutUser called 111");
            if (mGoogleSignInClient == null) {
                configureGoogleSignIn();
            }

            mGoogleSignInClient.signOut().addOnCompleteListener(AppActivity.getAppActivity(),
                    new OnCompleteListener() {

                @Override
                public void onComplete(Task task) {
                    account = null;
                    mGoogleSignInClient = null;
                    configureGoogleSignIn();
                }
            });
        }
    }

    /**
     * Rebuilds the client on the UI thread and tries a sign-in without UI. The outcome is only
     * written to the debug log: the account field and the JavaScript side are left as they were.
     */
    public static void silentSignIn() {
        AppActivity.printDebug("Cocos silentSignIn 0000");
        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                configureGoogleSignIn();

                // Passing the activity to addOnCompleteListener ties the listener to that
                // activity's lifecycle, per the Tasks API.
                mGoogleSignInClient.silentSignIn()
                        .addOnCompleteListener(AppActivity.getAppActivity(), new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(Task<GoogleSignInAccount> task) {
                                if (task.isSuccessful()) {
                                    // The signed in account is stored in the task's result.
                                    GoogleSignInAccount signedInAccount = task.getResult();
                                    AppActivity.printDebug("Cocos silentSignIn onComplete successful");
                                    AppActivity.printDebug("Cocos onActivityResult called personId : " + signedInAccount.getId());
                                    AppActivity.printDebug("Cocos onActivityResult called personIdToken : " + (signedInAccount.getIdToken() != null));
                                    AppActivity.printDebug("Cocos onActivityResult called personAuthCode : " + (signedInAccount.getServerAuthCode() != null));
                                } else {
                                    AppActivity.printDebug("Cocos silentSignIn onComplete failed");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Creates the CallbackManager and registers one login callback with the SDK's LoginManager
     * singleton. The null check makes repeated "init" calls no-ops, so only one callback is ever
     * registered. Each outcome is sent to JavaScript as JSON with func "login": success adds
     * accessToken and userID, while cancel and error send isLogin false with an empty msg.
     */
    private static void doFacebookInit() {
        if (callbackManager == null) {
            AppActivity.printDebug("cocos doFacebookInit called");

            callbackManager = CallbackManager.Factory.create();

            com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AppActivity.printDebug("cocos facebook onSuccess " + loginResult.toString());
                        // Logs only whether a token string exists, not the token itself.
                        AppActivity.printDebug("cocos facebook onSuccess " + (loginResult.getAccessToken().getToken() != null));
                        try {
                            JSONObject msgObj = new JSONObject();
                            msgObj.put("func","login");
                            msgObj.put("isLogin", true);
                            msgObj.put("msg", "");
                            msgObj.put("accessToken", loginResult.getAccessToken().getToken());
                            msgObj.put("userID", loginResult.getAccessToken().getUserId());
                            onFacebookNativeResponse(msgObj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        AppActivity.printDebug("cocos facebook onCancel");
                        try {
                            JSONObject msgObj = new JSONObject();
                            msgObj.put("func","login");
                            msgObj.put("isLogin", false);
                            msgObj.put("msg", "");
                            onFacebookNativeResponse(msgObj.toString());
                            DeviceManager.displayToast("Facebook Signin failed");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        e.printStackTrace();
                        AppActivity.printDebug("cocos facebook onError");
                        try {
                            JSONObject msgObj = new JSONObject();
                            msgObj.put("func","login");
                            msgObj.put("isLogin", false);
                            msgObj.put("msg", "");
                            onFacebookNativeResponse(msgObj.toString());
                            DeviceManager.displayToast("Facebook Signin failed");
                        } catch (JSONException ee) {
                            ee.printStackTrace();
                        }
                    }
                });
        }
    }

    /**
     * Acts only after init, and only when no valid token is held, so a user who is already logged
     * in gets no reply here. The outcome later arrives through the callback registered in
     * doFacebookInit, reached via activityResult.
     */
    private static void doFacebookLogin(JSONArray paraArr) {
        AppActivity.printDebug("cocos doFacebookLogin called");

        if (callbackManager != null && !isFacebookLoggedIn()) {
            try {
                AppActivity.printDebug("cocos doFacebookLogin called 2222");
                // Clears any stale session before the new login. Each entry of paraArr becomes one
                // read permission; for example ["public_profile","email"] yields a two-item list.
                com.facebook.login.LoginManager.getInstance().logOut();

                List<String> permStr = new ArrayList<String>();
                for (int i = 0; i < paraArr.length(); ++i) {
                    permStr.add(paraArr.getString(i));
                }
                com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(AppActivity.getAppActivity(), permStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs out only when a valid token is present, which also requires init to have run; nothing
     * is sent back to JavaScript.
     */
    private static void doFacebookLogout() {
        if (isFacebookLoggedIn()) {
            AppActivity.printDebug("cocos doFacebookLogout called");
            com.facebook.login.LoginManager.getInstance().logOut();
        }
    }

    /**
     * Parses paraMsg as JSON and dispatches on its "func" value; a message without that key is
     * ignored. For example, {"func":"login","permStr":["email"]} reaches doFacebookLogin with one
     * permission. A parse error, or a missing "permStr" or "fields" key, only prints a stack
     * trace, and unrecognised func values do nothing.
     */
    public static void facebookCallFor(String paraMsg) {
        AppActivity.printDebug("cocos facebookCallFor called : " + paraMsg);
        String funcStr = "";
        try {
            JSONObject jObj = new JSONObject(paraMsg);
            if (jObj.has("func")) {
                funcStr = jObj.getString("func");
                AppActivity.printDebug("cocos facebookCallFor called for funct " + funcStr);
            } else {
                return;
            }

            if (funcStr.equals("init")) {
                doFacebookInit();
            } else if (funcStr.equals("login")) {
                // getJSONArray throws JSONException when permStr is missing or is not an array;
                // the outer catch absorbs it, so no login starts.
                JSONArray paraArr =  jObj.getJSONArray("permStr");
                doFacebookLogin(paraArr);
            } else if (funcStr.equals("isLoggedIn")) {
            } else if (funcStr.equals("logout")) {
                doFacebookLogout();
            } else if (funcStr.equals("getAccessToken")) {
                getFacebookToken();
            } else if (funcStr.equals("getUserID")) {
            } else if (funcStr.equals("fetchProfile")) {
                getFacebookProfile(jObj.getString("fields"));
            } else if (funcStr.equals("refresh")) {
                getFacebookRefresh();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires init and a valid token. On the UI thread it builds an asynchronous Graph request
     * for the current token's user, using the caller's fields string. The reply is sent with func
     * "fetchProfile": isError true on a Graph error, otherwise msg holds the response body.
     */
    private static void getFacebookProfile(String fields) {
        if (callbackManager != null && isFacebookLoggedIn()) {
            AppActivity.printDebug("cocos getFacebookProfile fields : " + fields);

            AppActivity.getAppActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AccessToken token = AccessToken.getCurrentAccessToken();
                    Bundle params = new Bundle();
                    // The token is passed explicitly as a parameter, and the graph path is the
                    // token's own user ID, so the request reads the profile of whoever holds the
                    // current token.
                    params.putString("access_token", token.getToken());
                    params.putString("fields", fields);
                    GraphRequest request = new GraphRequest();
                    request.setParameters(params);
                    request.setGraphPath(token.getUserId());
                    request.setCallback(new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            if (response.getError() != null) {
                                AppActivity.printDebug("cocos getFacebookProfile setCallback onCompleted getErrorCode : " + response.getError().getErrorCode());
                                try {
                                    JSONObject msgObj = new JSONObject();
                                    msgObj.put("func","fetchProfile");
                                    msgObj.put("isError", true);
                                    onFacebookNativeResponse(msgObj.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppActivity.printDebug("cocos getFacebookProfile setCallback onCompleted : " + response.getRawResponse());
                                try {
                                    JSONObject msgObj = new JSONObject();
                                    msgObj.put("func","fetchProfile");
                                    msgObj.put("isError", false);
                                    // The raw body is parsed again so that msg nests as a JSON
                                    // object rather than a string; a body that is not a JSON
                                    // object throws here, and then no reply is sent.
                                    msgObj.put("msg", new JSONObject(response.getRawResponse()));
                                    onFacebookNativeResponse(msgObj.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    request.executeAsync();
                }
            });
        }
    }

    /**
     * After init it always replies with func "refresh". accessToken and userID are added only when
     * the current token exists and has not expired; otherwise isLogin is false and those keys are
     * left out.
     */
    private static void getFacebookRefresh() {
        if (callbackManager != null) {
            AppActivity.printDebug("cocos getFacebookRefresh called");
            boolean isLogin = false;
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null && !accessToken.isExpired()) {
                isLogin = true;
            }
            try {
                JSONObject msgObj = new JSONObject();
                msgObj.put("func", "refresh");
                msgObj.put("isLogin", isLogin);
                if (isLogin) {
                    msgObj.put("accessToken", accessToken.getToken());
                    msgObj.put("userID", accessToken.getUserId());
                }
                onFacebookNativeResponse(msgObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the current token string, or an empty string when not logged in, including before
     * init.
     */
    private static String getFacebookToken() {
        String accessToken = "";
        if (isFacebookLoggedIn()) {
            accessToken = AccessToken.getCurrentAccessToken().getToken();
        }
        return accessToken;
    }

    /**
     * Counts as logged in only when init has run and the current token exists and has not expired;
     * before init it returns false without asking the SDK.
     */
    private static boolean isFacebookLoggedIn() {
        boolean isLogin = false;

        if (callbackManager != null) {
            AppActivity.printDebug("cocos isFacebookLoggedIn called");
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null && !accessToken.isExpired()) {
                isLogin = true;
            }

            AppActivity.printDebug("cocos isFacebookLoggedIn called " + isLogin);
        }
        return isLogin;
    }

    // Escapes a value for use inside a single-quoted JS string literal. A null value becomes
    // empty, not the text null.
    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        // Backslashes are escaped before quotes; in the other order, the backslash added in front
        // of a quote would be doubled again. For example, a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    // Calls
    public static void nativeGoogleLoginComplete(final int success, final String personId, final String personIdToken, final String personAuthCode) {

        // JavaScript is evaluated on the game thread. For example, success 1, id "42", a null
        // token and code "x" produce ServerInstance().onGoogleLoginComplete(1,'42','','x');
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(String.format("ServerInstance().onGoogleLoginComplete(%d,'%s','%s','%s');",
                        success, escapeJsString(personId), escapeJsString(personIdToken), escapeJsString(personAuthCode)));
            }
        });
    }

    /**
     * The whole JSON text goes in as one single-quoted string argument. Its double quotes need no
     * escaping, so {"func":"refresh","isLogin":false} is passed as written inside the quotes.
     */
    public static void onFacebookNativeResponse(final String paraMsg) {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(String.format("NativeInstance().onFacebookNativeResponse('%s');",
                        escapeJsString(paraMsg)));
            }
        });
    }

}
