package com.cocos.game;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.cocos.lib.CocosActivity;

/**
 * The launcher activity. It hands its launch intent to DeviceManager, its activity results to
 * LoginManager and the display's rotation after a configuration change to DeviceManager.
 */
public class AppActivity extends CocosActivity {
    private static final String TAG = "cocos";
    private static AppActivity appActivity = null;

    public static AppActivity getAppActivity() {
        return appActivity;
    }

    public static Context getContext() {
        return appActivity;
    }

    public static void printDebug(String message) {
        Log.d(TAG, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate, so getAppActivity and getContext return null until the
        // first activity is created. After that they return the most recently created one.
        appActivity = this;
        DeviceManager.configureNotificationData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginManager.activityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // DeviceManager's rotation changes only here, so the tests read -1 from
        // getCurrentOrientation until the first configuration change.
        DeviceManager.lastRotation = getWindowManager().getDefaultDisplay().getRotation();
    }

    /** Sets how the window uses the display cutout, one of LAYOUT_IN_DISPLAY_CUTOUT_MODE_*. */
    public void setCutoutMode(int mode) {
        // The cutout mode field exists only from API 28 (P). On older devices the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = mode;
            getWindow().setAttributes(attributes);
        }
    }
}
