/*
 * Exercises DeviceManager's static helpers against a Robolectric-built AppActivity: clipboard,
 * toasts, vibration, device facts, orientation, store links, text-to-speech and sharing. startGame
 * gives each test a fresh activity, so AppActivity's static instance is set before any helper
 * runs. Results are read back through Robolectric shadows (started intents, toasts, the vibrator,
 * spoken text) and from the script lines the bridge records.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.Surface;
import android.widget.Toast;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GameRunner.class)
public class DeviceManagerTest {
    private ActivityController<AppActivity> controller;
    private Activity activity;

    @Before
    public void startGame() {
        // setup() takes the activity through create, start and resume. The controller is kept so
        // deviceFacts can deliver a configuration change later.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void clipboardToastAndVibration() {
        // An empty clipboard reads as the empty string, not null.
        assertEquals("", DeviceManager.getClipboardData());
        DeviceManager.copyToClipboard("ROOM-42");
        assertEquals("ROOM-42", DeviceManager.getClipboardData());

        DeviceManager.displayToast("Saved");
        Toast first = ShadowToast.getLatestToast();
        DeviceManager.displayToast("Copied");
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        // Showing a second toast cancels the first one.
        assertTrue(shadowOf(first).isCancelled());

        DeviceManager.doVibrate();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // doVibrate asks the vibrator for 200 milliseconds.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    @Config(qualifiers = "en-rUS-night")
    public void deviceFacts() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 6 GiB plus 900 MiB is about 6.88 GiB. The expected 6 shows the size is cut down to whole
        // gigabytes, not rounded.
        memory.totalMem = 6L * 1024 * 1024 * 1024 + 900L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(6, DeviceManager.getDeviceRAMInGB());

        // GameRunner's comment says getDeviceInfo scans Build.VERSION_CODES. The expected text
        // names the constant for level 35, separates the parts with two spaces and ends with two
        // spaces.
        assertEquals("ANDROID OS: VANILLA_ICE_CREAM  API-35  " + Build.MANUFACTURER + "  ", DeviceManager.getDeviceInfo());
        assertEquals(35, DeviceManager.getSDKVersion());
        assertEquals("com.cocos.game", DeviceManager.getPackageId());
        assertEquals("1.9.0.22", DeviceManager.getBuildCode());
        // The version code 22 is also the last part of the build code 1.9.0.22.
        assertEquals("22", DeviceManager.getVersionCode());
        // Writes the ANDROID_ID that getUniqueID then returns unchanged.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", DeviceManager.getUniqueID());
        // The en-rUS qualifier gives the three-letter language code "eng", and the night qualifier
        // turns night mode on.
        assertEquals("eng", DeviceManager.getDeviceLanguage());
        assertTrue(DeviceManager.isNightMode(activity));

        // Until a configuration change reaches AppActivity, getCurrentOrientation gives -1. After
        // the change, it gives the rotation recorded there.
        assertEquals(-1, DeviceManager.getCurrentOrientation());
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The display is rotated first because onConfigurationChanged reads the display's
        // rotation, not the new configuration's orientation.
        controller.configurationChange(landscape);
        assertEquals(Surface.ROTATION_90, DeviceManager.getCurrentOrientation());
    }

    @Test
    public void openAppStoreFallsBackToTheWebPage() {
        // An empty package id opens the market page of this app itself.
        DeviceManager.openAppStore("");
        assertEquals("market://details?id=com.cocos.game", shadowOf(activity).getNextStartedActivity().getDataString());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.other.game"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, starting an intent that nothing resolves fails. The market
        // link for the other package therefore cannot start, and openAppStore falls back to the
        // web page, which the registered browser resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        DeviceManager.openAppStore("com.other.game");

        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void textToSpeechSpeaksOnceALanguageIsUsable() {
        // Only Hindi for India is marked available, so the code "xx" later gives no usable
        // language.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("hi", "IN"));
        DeviceManager.initTextToSpeech();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init callback is fired by hand. On success, DeviceManager asks the game, through a
        // script line, to set its saved language.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(CocosJavascriptJavaBridge.evaluated.contains("NativeInstance().setLocalSavedLanguage();"));

        // Speech before any language is set, and speech after an unavailable language is set, both
        // leave nothing spoken.
        DeviceManager.playVoiceOver("Before a language");
        DeviceManager.setLanguage("xx");
        DeviceManager.playVoiceOver("Unsupported language");
        assertNull(shadowOf(tts).getLastSpokenText());

        DeviceManager.setLanguage("hi");
        // Once a usable language is set, even the empty string is spoken.
        DeviceManager.playVoiceOver("");
        assertEquals(Arrays.asList(""), shadowOf(tts).getSpokenTextList());
        DeviceManager.playVoiceOver("Aapki baari");
        assertEquals(Arrays.asList("", "Aapki baari"), shadowOf(tts).getSpokenTextList());

        DeviceManager.shutdownTextToSpeech();
        assertTrue(shadowOf(tts).isShutdown());

        // After shutdown, a language set before the new init still applies once the new engine
        // reports success.
        DeviceManager.setLanguage("hi");
        DeviceManager.initTextToSpeech();
        TextToSpeech restarted = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(restarted).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        DeviceManager.playVoiceOver("Phir se");
        assertEquals(Arrays.asList("", "Phir se"), shadowOf(restarted).getSpokenTextList());
    }

    @Test
    public void sharingTextAndImages() {
        // The "native" target starts a chooser, and the message travels as EXTRA_TEXT of the
        // chooser's inner intent.
        DeviceManager.openShareWindow("native", "Join my table");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Join my table", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // genricShare takes JSON with msg, folderName and fileName, together with the share type's
        // ordinal.
        DeviceManager.genricShare("{\"msg\":\"Look at my hand\",\"folderName\":\"shots\",\"fileName\":\"hand.png\"}", ShareType.ImageAndMessage.ordinal());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Look at my hand", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is sent as a content URI from a file provider. Its path ends in
        // folderName/fileName, and the same URI is also set as the intent's data.
        assertEquals("content", image.getScheme());
        assertEquals("com.gametion.teenpatti.fileprovider", image.getAuthority());
        assertTrue(image.getPath(), image.getPath().endsWith("/shots/hand.png"));
        assertEquals(image, share.getData());

        // Each share type is checked. OnlyMessage is the one that goes through a chooser, the two
        // WhatsApp types target the com.whatsapp package, and OnlyImage sends empty text.
        for (ShareType type : ShareType.values()) {
            DeviceManager.genricShare("{\"msg\":\"Play now\",\"folderName\":\"shots\",\"fileName\":\"hand.png\"}", type.ordinal());
            Intent started = shadowOf(activity).getNextStartedActivity();
            Intent sent = type == ShareType.OnlyMessage ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
            assertEquals(type.name(), Intent.ACTION_SEND, sent.getAction());
            assertEquals(type.name(), type.name().contains("Whatsapp") ? "com.whatsapp" : null, sent.getPackage());
            assertEquals(type.name(), type == ShareType.OnlyImage ? "" : "Play now", sent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void sharingRules() {
        // With activity checking on and no app for the WhatsApp target, the share does not start
        // and a toast reports WhatsApp as missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        DeviceManager.openShareWindow("whatsapp", "Join my table");
        assertEquals("WhatsApp is not installed!", ShadowToast.getTextOfLatestToast());

        // Share text that is not JSON starts no activity.
        DeviceManager.genricShare("not json", ShareType.OnlyMessage.ordinal());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
