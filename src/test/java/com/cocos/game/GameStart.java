package com.cocos.game;

import android.content.Intent;
import android.net.Uri;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The start: Android (played by Robolectric) launches AppActivity as a tapped deep link would, with
 * the payload a tapped local notification carries; then the game's boot reads are printed.
 */
@RunWith(GameRunner.class)
public class GameStart {
    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/open?room=42&mode=quick"));
        launch.putExtra(NotificationReceiver.KEY_DATA, "{\"reward\":\"daily\"}");
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        // Work posted during launch runs first, so the reads below see its results.
        GameHost.idle();

        System.out.println("getDeepLinkData: " + DeviceManager.getDeepLinkData());
        System.out.println("getNotificationData: " + DeviceManager.getNotificationData());
        System.out.println("getDeviceInfo: " + DeviceManager.getDeviceInfo());
        // Nothing is asserted here. The output exists for reading the boot sequence.
        System.out.println("script lines received: " + CocosJavascriptJavaBridge.evaluated);
    }
}
