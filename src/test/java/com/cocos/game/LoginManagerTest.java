/*
 * Tests Google and Facebook sign-in through LoginManager under Robolectric. A sign-in call starts
 * an activity for result. The test answers it with a crafted result intent through the activity
 * shadow. It then checks the JavaScript lines recorded in CocosJavascriptJavaBridge.evaluated, the
 * latest toast, and the log messages read through the statically imported GameHost helpers. Each
 * test starts from a freshly built AppActivity with the user signed out.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cocos.game.GameHost.idle;
import static com.cocos.game.GameHost.lastAnswer;
import static com.cocos.game.GameHost.lastLine;
import static com.cocos.game.GameHost.logged;
import static org.robolectric.Shadows.shadowOf;

/**
 * LoginManager keeps the Facebook callback manager for the whole process once "init" has run, so
 * the Facebook job, which starts before init, runs before the other Facebook test (tests run by
 * name).
 */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginManagerTest {
    /**
     * The JavaScript call name that lastAnswer is given in order to pick out Facebook replies,
     * which come back as a JSONObject.
     */
    private static final String FACEBOOK = "NativeInstance().onFacebookNativeResponse";

    private Activity activity;

    @Before
    public void startSignedOut() {
        // Signing out, then idling so that queued sign-out work finishes, means every test starts
        // with no stored Google account.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        LoginManager.signOutUser();
        idle();
    }

    private static JSONObject lastFacebookResponse() throws Exception {
        return lastAnswer(FACEBOOK);
    }

    /** The person at the sign-in screen picks an account, which comes back to AppActivity. */
    private ShadowActivity.IntentForResult googleScreen() {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(screen);
        // The sign-in screen must be launched with request code 9001. That code is how the result
        // is matched when it comes back to AppActivity.
        assertEquals(9001, screen.requestCode);
        return screen;
    }

    /**
     * A result intent built from GoogleSignInAccount extras. Tests pass an id with an apostrophe,
     * or remove the auth code, to check quoting and empty fields.
     */
    private static Intent googleAccount(String id) {
        return new Intent()
                .putExtra(GoogleSignInAccount.EXTRA_ID, id)
                .putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, "id-token")
                .putExtra(GoogleSignInAccount.EXTRA_AUTH_CODE, "auth-code")
                .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, "Asha Rao")
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, "asha@example.com");
    }

    @Test
    public void googleSignInReportsTheChosenAccountThenTheStoredOne() {
        LoginManager.signInUser();
        ShadowActivity.IntentForResult screen = googleScreen();

        // RESULT_OK with account g-100 is expected to call onGoogleLoginComplete with 1 followed
        // by the id, the id token and the auth code, each single-quoted.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, googleAccount("g-100"));

        String complete = "ServerInstance().onGoogleLoginComplete(1,'g-100','id-token','auth-code');";
        assertEquals(complete, lastLine());
        assertEquals("Google Signin success", ShadowToast.getTextOfLatestToast());

        // With an account already stored, signing in again opens no screen and adds exactly one
        // JavaScript line, the same one as before.
        int lines = CocosJavascriptJavaBridge.evaluated.size();
        LoginManager.signInUser();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(lines + 1, CocosJavascriptJavaBridge.evaluated.size());
        assertEquals(complete, lastLine());

        // Silent sign-in completes asynchronously, so idle must run before the log can be checked.
        LoginManager.silentSignIn();
        idle();
        assertTrue(logged("Cocos silentSignIn onComplete successful"));
    }

    @Test
    public void googleFailureQuotesAndSignOut() {
        LoginManager.signInUser();
        // A cancelled sign-in is expected to report 0 with three empty strings, and to show the
        // failure toast.
        shadowOf(activity).receiveResult(googleScreen().intent, Activity.RESULT_CANCELED, null);
        assertEquals("ServerInstance().onGoogleLoginComplete(0,'','','');", lastLine());
        assertEquals("Google Signin failed", ShadowToast.getTextOfLatestToast());

        LoginManager.signInUser();
        // The id o'neil must reach JavaScript as o\'neil, and the missing auth code becomes an
        // empty string.
        Intent noAuthCode = googleAccount("o'neil");
        noAuthCode.removeExtra(GoogleSignInAccount.EXTRA_AUTH_CODE);
        shadowOf(activity).receiveResult(googleScreen().intent, Activity.RESULT_OK, noAuthCode);
        assertEquals("ServerInstance().onGoogleLoginComplete(1,'o\\'neil','id-token','');", lastLine());
        // The stored account is reported again without the screen opening.
        LoginManager.signInUser();
        assertEquals("ServerInstance().onGoogleLoginComplete(1,'o\\'neil','id-token','');", lastLine());

        // After sign-out, silent sign-in logs failure and signInUser opens the screen again.
        LoginManager.signOutUser();
        idle();
        LoginManager.silentSignIn();
        idle();
        assertTrue(logged("Cocos silentSignIn onComplete failed"));
        LoginManager.signInUser();
        googleScreen();
    }

    @Test
    public void facebookLoginProfileRefreshAndLogout() throws Exception {
        // A login before init starts no screen and adds no JavaScript line.
        int lines = CocosJavascriptJavaBridge.evaluated.size();
        LoginManager.facebookCallFor("{\"func\":\"login\",\"permStr\":[\"public_profile\"]}");
        assertNull("login before init", shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(lines, CocosJavascriptJavaBridge.evaluated.size());

        LoginManager.facebookCallFor("{\"func\":\"init\"}");
        // After init, login opens the Facebook screen. Its result carries the token, the user id
        // and the profile as extras.
        LoginManager.facebookCallFor("{\"func\":\"login\",\"permStr\":[\"public_profile\",\"email\"]}");
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(screen);
        Intent loggedIn = new Intent()
                .putExtra(AccessToken.EXTRA_TOKEN, "fb-token")
                .putExtra(AccessToken.EXTRA_USER_ID, "fb-7")
                .putExtra(AccessToken.EXTRA_PROFILE, "{\"name\":\"Asha Rao\",\"email\":\"asha@example.com\"}");
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, loggedIn);

        JSONObject login = lastFacebookResponse();
        assertEquals("login", login.getString("func"));
        assertTrue(login.getBoolean("isLogin"));
        assertEquals("fb-token", login.getString("accessToken"));
        assertEquals("fb-7", login.getString("userID"));

        // fetchProfile answers asynchronously. Its msg holds the requested name and email from the
        // profile together with an id equal to the user id.
        LoginManager.facebookCallFor("{\"func\":\"fetchProfile\",\"fields\":\"name,email\"}");
        idle();
        JSONObject profile = lastFacebookResponse();
        assertEquals("fetchProfile", profile.getString("func"));
        assertFalse(profile.getBoolean("isError"));
        assertEquals("Asha Rao", profile.getJSONObject("msg").getString("name"));
        assertEquals("asha@example.com", profile.getJSONObject("msg").getString("email"));
        assertEquals("fb-7", profile.getJSONObject("msg").getString("id"));

        // refresh reports the current token. After logout, refresh reports isLogin false.
        LoginManager.facebookCallFor("{\"func\":\"refresh\"}");
        JSONObject refresh = lastFacebookResponse();
        assertTrue(refresh.getBoolean("isLogin"));
        assertEquals("fb-token", refresh.getString("accessToken"));

        LoginManager.facebookCallFor("{\"func\":\"logout\"}");
        LoginManager.facebookCallFor("{\"func\":\"refresh\"}");
        assertFalse(lastFacebookResponse().getBoolean("isLogin"));
    }

    @Test
    public void facebookRulesCancelAndMalformedCalls() throws Exception {
        LoginManager.facebookCallFor("{\"func\":\"init\"}");
        LoginManager.facebookCallFor("{\"func\":\"login\",\"permStr\":[\"public_profile\"]}");
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled Facebook login is expected to answer isLogin false and to show the failure
        // toast.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertFalse(lastFacebookResponse().getBoolean("isLogin"));
        assertEquals("Facebook Signin failed", ShadowToast.getTextOfLatestToast());

        // A call without "func", or a login without "permStr", is ignored: no screen is started
        // and no JavaScript line is added.
        int lines = CocosJavascriptJavaBridge.evaluated.size();
        LoginManager.facebookCallFor("{\"permStr\":[\"public_profile\"]}");
        LoginManager.facebookCallFor("{\"func\":\"login\"}");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(lines, CocosJavascriptJavaBridge.evaluated.size());
    }
}
