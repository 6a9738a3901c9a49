/*
 * Checks the launch data that AppActivity hands to DeviceManager: deep-link query parameters, push
 * and update payloads from intent extras, and the campaign from the Play install referrer.
 * playStoreReferrer installs a Play Store package and routes binds of its referrer service to a
 * binder inside the test. launch builds the activity and drains the main looper so results that
 * arrive after the launch are in place. Deep-link and notification data are cleared before each
 * test through DeviceManager's reset methods.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.cocos.game.GameHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GameRunner.class)
public class LaunchDataTest {
    private static final String PLAY_STORE = "com.android.vending";

    @Before
    public void clearLaunchData() {
        DeviceManager.resetDeepLinkData();
        DeviceManager.resetNotificationData();
    }

    /** Plays the Play Store's install referrer service, answering the given referrer. */
    private static void playStoreReferrer(String referrer) {
        ComponentName service = new ComponentName(PLAY_STORE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.packageName = PLAY_STORE;
        serviceInfo.name = service.getClassName();
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = PLAY_STORE;
        playStore.versionCode = 80837300;
        playStore.services = new ServiceInfo[] {serviceInfo};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playStore);
        // The binder answers every request with the same referrer string, stored under
        // "install_referrer".
        IGetInstallReferrerService.Stub binder = new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", referrer);
                return answer;
            }
        };
        // Any bindService call with this action and component gets the binder above.
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, service, binder);
    }

    private static AppActivity launch(Intent intent) {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        // Runs pending main-looper work, such as the referrer answer, before the test's
        // assertions.
        idle();
        return activity;
    }

    @Test
    public void deepLinkAndInstallReferrerReachTheGame() {
        // The campaign value is the encoded query a=1&b=2. It is decoded and read like a deep-link
        // query, so "2" becomes the number 2 in the referral data.
        playStoreReferrer("utm_campaign=" + Uri.encode("a=1&b=2"));

        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/open?a=1&b=two")));

        assertEquals("{\"a\":1,\"b\":\"two\"}", DeviceManager.getDeepLinkData());
        assertEquals("{\"a\":1,\"b\":2}", DeviceManager.getInstallReferralData());
    }

    @Test
    public void referrerWithoutCampaignOrWithoutPlayStoreLeavesReferralData() {
        // First there is no referrer service, then a referrer with source and medium but no
        // utm_campaign. Neither changes the referral data.
        String before = DeviceManager.getInstallReferralData();
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(before, DeviceManager.getInstallReferralData());

        playStoreReferrer("utm_source=ads&utm_medium=cpc");
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(before, DeviceManager.getInstallReferralData());
    }

    @Test
    public void queryThatCannotBeParsedGivesEmptyObject() {
        // An empty pair between two ampersands makes the whole query fail to parse. The result is
        // the empty object, not the pairs that could be read.
        assertEquals("{}", DeviceManager.createPlayReferralData("a=1&&b=2"));

        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/open?a=1&&b=2")));
        assertEquals("{}", DeviceManager.getDeepLinkData());
    }

    @Test
    public void pushDataBecomesPushNotificationDataAndResetClearsIt() throws Exception {
        // The extras "type" and "extraDetails" mark a push. The type becomes "data", and
        // extraDetails is parsed as JSON into "extraData".
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/open?room=3"))
                .putExtra("type", "offer").putExtra("extraDetails", "{\"id\":7}"));

        JSONObject push = new JSONObject(DeviceManager.getNotificationData());
        assertEquals("push", push.getString("type"));
        assertEquals("offer", push.getString("data"));
        assertEquals(7, push.getJSONObject("extraData").getInt("id"));

        // Both reset methods bring their data back to the empty object.
        DeviceManager.resetNotificationData();
        DeviceManager.resetDeepLinkData();
        assertEquals("{}", DeviceManager.getNotificationData());
        assertEquals("{}", DeviceManager.getDeepLinkData());
    }

    @Test
    public void updatePushOpensStorePageAndFinishes() {
        // A push of type "update" starts the market page for this app, finishes the activity and
        // leaves no notification data.
        Activity activity = launch(new Intent(Intent.ACTION_MAIN).putExtra("type", "update"));

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.cocos.game", store.getDataString());
        assertTrue(activity.isFinishing());
        assertEquals("{}", DeviceManager.getNotificationData());
    }
}
