/*
 * Checks FirebaseManager with the Messaging, Analytics and Crashlytics classes on the test class
 * path: the push id, the messaging service's callbacks, event logging, crash logs and topic
 * subscriptions. Results are read from the lists that the Analytics and Crashlytics instances
 * record and from the "cocos" log tag. Asynchronous answers are taken in by draining the main
 * looper before the checks.
 */
package com.cocos.game;

import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.cocos.game.GameHost.idle;
import static com.cocos.game.GameHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * AppActivity stays known to the process once it has been created, so the test of a push id set
 * before it exists runs first (tests run by name).
 */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirebaseManagerTest {
    @Test
    public void beforeTheActivityExistsAPushIdIsNotKept() {
        // No AppActivity exists yet in this process, so the id is dropped and getPushID gives the
        // empty string.
        FirebaseManager.setPushID("early-token");

        assertEquals("", FirebaseManager.getPushID());
    }

    @Test
    public void pushIdAnalyticsAndCrashLogs() {
        Robolectric.buildActivity(AppActivity.class).setup();

        FirebaseManager.initFirebase();
        // initFirebase requests the messaging token. The main looper is drained so the token
        // result reaches getPushID.
        idle();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, FirebaseManager.getPushID());

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle data = new Bundle();
        data.putString("type", "offer");
        // A data-only message of type "offer" is delivered through the service. The new-token
        // callback that follows replaces the stored push id.
        service.onMessageReceived(new RemoteMessage(data));
        service.onNewToken("rotated-token");
        assertEquals("rotated-token", FirebaseManager.getPushID());

        // Arguments are event name, value and parameter key. The value is stored as a string under
        // that key.
        FirebaseManager.logEvent("level_up", "5", "level");
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events;
        Pair<String, Bundle> event = events.get(events.size() - 1);
        assertEquals("level_up", event.first);
        assertEquals("5", event.second.getString("level"));

        List<Throwable> exceptions = FirebaseCrashlytics.getInstance().exceptions;
        // The Crashlytics list keeps records from earlier tests in the process, so checks count
        // from its current size.
        int recorded = exceptions.size();
        FirebaseManager.sendCrashLog("Lobby", "table list was null");
        assertEquals(recorded + 1, exceptions.size());
        // The recorded exception's message joins the screen name and the detail with a newline.
        assertEquals("Lobby\ntable list was null", exceptions.get(recorded).getMessage());
    }

    @Test
    public void repeatedCrashIsRecordedOnceAndRefusedTopicLogsFailure() {
        Robolectric.buildActivity(AppActivity.class).setup();
        List<Throwable> exceptions = FirebaseCrashlytics.getInstance().exceptions;
        int recorded = exceptions.size();

        FirebaseManager.sendCrashLog("Table", "socket closed");
        FirebaseManager.sendCrashLog("Table", "socket closed");
        FirebaseManager.sendCrashLog("Table", "deck empty");
        // Three logs are sent and two of them are identical, yet only two are recorded. A log that
        // repeats an earlier screen and message is not recorded again.
        assertEquals(recorded + 2, exceptions.size());

        FirebaseManager.subscribeToTopic("daily_bonus");
        // A topic containing a space and an exclamation mark is refused. Each outcome is logged
        // under the "cocos" tag once the main looper is drained.
        FirebaseManager.subscribeToTopic("daily bonus!");
        FirebaseManager.unsubscribeFromTopic("daily_bonus");
        idle();
        assertTrue(logged("Cocos subscribeToTopic Subscribed successful daily_bonus"));
        assertTrue(logged("Cocos subscribeToTopic Subscribed failed daily bonus!"));
        assertTrue(logged("Cocos unsubscribeFromTopic UnSubscribed successful daily_bonus"));
    }
}
