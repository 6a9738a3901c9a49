// Stand-in for Firebase Crashlytics, which is not served here: it keeps and logs the exceptions,
// log lines, custom keys and user id it is given.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public final List<Throwable> exceptions = new CopyOnWriteArrayList<>();
    public final List<String> logs = new CopyOnWriteArrayList<>();
    public final Map<String, String> customKeys = new ConcurrentHashMap<>();
    public volatile String userId;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    /**
     * Keeps even a null throwable, which Crashlytics ignores.
     */
    public void recordException(Throwable throwable) {
        Log.i(TAG, "exception", throwable);
        exceptions.add(throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
        logs.add(message);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "key " + key + "=" + value);
        customKeys.put(key, value);
    }

    public void setUserId(String id) {
        Log.i(TAG, "user " + id);
        userId = id;
    }
}
