package com.cocos.game;

import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests read of the host: the main looper's pending work, the debug log, the script lines. */
final class GameHost {
    private GameHost() {
    }

    static void idle() {
        // Runs the tasks currently due on the main looper, such as listener callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean logged(String message) {
        // Exact match against the messages logged under "cocos", the tag AppActivity.printDebug
        // writes with.
        return ShadowLog.getLogsForTag("cocos").stream().anyMatch(log -> log.msg.equals(message));
    }

    static String lastLine() {
        // Throws if no script line has been sent yet.
        return CocosJavascriptJavaBridge.evaluated.get(CocosJavascriptJavaBridge.evaluated.size() - 1);
    }

    /** The JSON that the last script line hands to a call such as NativeInstance().onIAPNativeResponse. */
    static JSONObject lastAnswer(String call) throws JSONException {
        String line = lastLine();
        String prefix = call + "('";
        assertTrue(line, line.startsWith(prefix) && line.endsWith("');"));
        // Drops the leading call(' and the trailing '); then undoes the escaped quotes and
        // backslashes. For example, f('{"a":"it\'s"}'); gives {"a":"it's"}.
        return new JSONObject(line.substring(prefix.length(), line.length() - 3).replace("\\'", "'").replace("\\\\", "\\"));
    }
}
