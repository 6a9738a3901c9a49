/*
 * Wraps Firebase services for the game: it fetches and caches the messaging push token, logs
 * Analytics events, records non-fatal Crashlytics reports, and subscribes to or unsubscribes from
 * messaging topics. initFirebase must run before getPushID can return anything but an empty
 * string. The token only reaches the shared static field when the asynchronous token task
 * completes and setPushID stores it. Results of token fetches and topic calls are reported only
 * through AppActivity.printDebug.
 */
package com.cocos.game;

import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseManager {
    /**
     * Empty until setPushID stores a token; getPushID treats the empty value as not yet fetched.
     */
    private static String firebasePushId = "";
    /**
     * Message of the most recent report sent by sendCrashLog, kept so an immediate repeat can be
     * dropped.
     */
    private static String lastReportedCrash = "";

    public static String getPushID() {

        if (firebasePushId.equals("")) {
            AppActivity.printDebug("Cocos firebase push token is not fetched");
            return "";
        }
        return firebasePushId;
    }

    public static void initFirebase() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed token task returns without logging anything, so getPushID keeps
                        // returning an empty string until a later fetch succeeds.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        setPushID(task.getResult());
                        AppActivity.printDebug("Cocos Firebase pushId : " + getPushID());
                    }
                });

    }

    public static void logEvent(String name, String key, String param) {
        AppActivity.printDebug("Cocos firebase logEvent name=" + name + " key=" + key + " param=" + param);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppActivity.getContext());
        Bundle newBundle = new Bundle();
        // The bundle stores the key argument under the param argument's name, so
        // logEvent("level_up", "5", "level") sends the event level_up with level=5.
        newBundle.putString(param, key);
        firebaseAnalytics.logEvent(name, newBundle);
    }


    public static void sendCrashLog(String componentName, String message) {
        // Only a repeat of the immediately previous message is skipped: messages A, B, A send
        // three reports, while A, A sends one.
        if (lastReportedCrash.equals(message)) {
            return;
        }
        lastReportedCrash = message;
        String log = componentName + "\n" + message;
        // The exception is created here so that its stack trace, printed locally and sent to
        // Crashlytics as a non-fatal, points at this call path; the component name and message
        // form its two-line text.
        Throwable exception = new Exception(log, new Throwable());
        exception.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    private static void sendFirebaseLog(String msg) {
        FirebaseCrashlytics.getInstance().log(msg);
    }

    private static void setFirebaseCustomKeys(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    private static void setFirebaseUserId(String userId) {
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    public static void setPushID(String pushID) {
        AppActivity.printDebug("Cocos firebase push token is changed " + pushID);
        // Without an application context the token is logged but not stored, so getPushID keeps
        // returning its previous value.
        if(AppActivity.getContext() != null){
            firebasePushId = pushID;
        }
    }

    public static void subscribeToTopic(String topic) {
        AppActivity.printDebug("Cocos subscribeToTopic " + topic);
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            AppActivity.printDebug("Cocos subscribeToTopic Subscribed successful " + topic);
                        }else{
                            AppActivity.printDebug("Cocos subscribeToTopic Subscribed failed " + topic);
                        }
                    }
                });
    }

    public static void unsubscribeFromTopic(String topic) {
        AppActivity.printDebug("Cocos unsubscribeFromTopic " + topic);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            AppActivity.printDebug("Cocos unsubscribeFromTopic UnSubscribed successful " + topic);
                        }else{
                            AppActivity.printDebug("Cocos unsubscribeFromTopic UnSubscribed failed " + topic);
                        }
                    }
                });
    }
}
