/*
 * Launches AppActivity with a deep-link intent that also carries a local notification payload,
 * then checks what DeviceManager exposes. The query a=1&b=two becomes a JSON object with the
 * number 1 and the text "two". The KEY_DATA extra becomes a notification of type "local" with its
 * payload parsed under "data".
 */
package com.cocos.game;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(GameRunner.class)
public class AppActivityTest {
    @Test
    public void launchHandsDeepLinkAndNotificationPayloadToDeviceManager() throws Exception {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/open?a=1&b=two"))
                .putExtra(NotificationReceiver.KEY_DATA, "{\"gift\":5}");

        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();

        // onCreate stores the created instance in the static field that getAppActivity returns.
        assertSame(activity, AppActivity.getAppActivity());
        assertEquals("{\"a\":1,\"b\":\"two\"}", DeviceManager.getDeepLinkData());
        JSONObject notification = new JSONObject(DeviceManager.getNotificationData());
        assertEquals("local", notification.getString("type"));
        assertEquals(5, notification.getJSONObject("data").getInt("gift"));
    }
}
