/*
 * Static bridge between the game engine and Android for device services: launch data, sharing,
 * text-to-speech and local notifications. configureNotificationData reads the launch intent's
 * notification extras, then calls checkDeepLinkData and checkPlayInstallReferrer. Each result is
 * held as a JSON string in a static field that the game reads through a getter and clears through
 * a reset method. Text-to-speech must be started with initTextToSpeech before setLanguage can
 * apply a locale, and playVoiceOver speaks only after a language was accepted. Local notifications
 * are alarms whose PendingIntents target NotificationReceiver, keyed by notification id, so
 * checking and cancelling both rebuild the same PendingIntent.
 */
package com.cocos.game;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, and most methods reach the running activity through
 * AppActivity.getAppActivity(), so that activity must exist when they are called.
 */
public class DeviceManager
{
    /**
     * Returned unchanged by getCurrentOrientation; it reads -1 until some code assigns it.
     */
    public static int lastRotation = -1;
    /**
     * JSON text built by configureNotificationData; resetNotificationData sets it back to the
     * empty object.
     */
    private static String notificationData = "{}";
    /**
     * Set from a launch URI's query string by checkDeepLinkData and cleared by resetDeepLinkData.
     */
    private static String deepLinkData = "{}";
    /**
     * Written from the install referrer callback, so it reads "{}" until that callback succeeds;
     * no method resets it.
     */
    private static String installReferralData = "{}";
    /**
     * Created by initTextToSpeech and used by setLanguage and playVoiceOver; null until
     * initTextToSpeech runs.
     */
    private static TextToSpeech tts;
    /**
     * Set true only in the engine's successful init callback and false by shutdownTextToSpeech;
     * setLanguage applies a locale only while it is true.
     */
    private static boolean isTTSInitialized = false;
    /**
     * Set true once setLanguage accepts a locale, and playVoiceOver stays silent until then;
     * nothing shown sets it back to false.
     */
    private static boolean isLanguageAvailable = false;


    /**
     * Last code passed to setLanguage, kept so the init callback can apply a language requested
     * before the engine was ready.
     */
    private static String languageCode = "";
    /**
     * Most recent toast, kept so displayToast can cancel it before showing the next one.
     */
    private static Toast toastMessage;
    /**
     * Used as the channel id of every local notification built here.
     */
    public static final String TAG_LOCAL_NOTIFICATION = "Get Back!";

    /**
     * Turns an "a=b&c=d" query into JSON text. For "src=fb&id=7" it builds "{src=fb,id=7}", which
     * org.json accepts with '=' as the key separator, giving {"src":"fb","id":7}.
     */
    public static String createPlayReferralData(String referralString) {
        String data = "{";
        // An empty input splits into one empty piece, so the text becomes "{}" and parses to an
        // empty object.
        String[] rawParams = referralString.split("&");
        for (int i = 0; i < rawParams.length; i++) {
            data += rawParams[i];
            if (i != rawParams.length - 1)
                data += ",";
        }
        data += "}";
        try {
            JSONObject obj = new JSONObject(data);
            AppActivity.printDebug("----#### Cocos install referrer json string " + obj.toString());
            // Re-serialising returns normalised JSON with quoted keys, not the raw brace text.
            return obj.toString();
        }
        catch (JSONException e) {
            AppActivity.printDebug("----#### Cocos install referrer exception " + e);
            // Any part that does not parse discards the whole result and returns an empty object.
            return "{}";
        }
    }

    /**
     * Only a launch intent with both a data URI and a query string replaces deepLinkData;
     * otherwise the previous value stays.
     */
    public static void checkDeepLinkData(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            AppActivity.printDebug("Cocos launched manually");
        } else {
            AppActivity.printDebug("----#### Cocos launched from DeepLink. Parameter Value: " + data.getQuery());
            if (data.getQuery() != null) {
                deepLinkData = createPlayReferralData(data.getQuery());
            }
        }
    }

    /**
     * The connection is asynchronous, so this returns at once and installReferralData changes
     * later on the listener's callback.
     */
    public static void checkPlayInstallReferrer() {
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(AppActivity.getAppActivity().getApplicationContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int i) {
                // Only the OK response is handled. Every other setup result leaves
                // installReferralData unchanged. The client is closed after any result.
                switch (i) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            String referrerUrl = referrerClient.getInstallReferrer().getInstallReferrer();
                            AppActivity.printDebug("----#### Cocos install referrer details " + referrerUrl);
                            // Only referrers that begin with "utm_campaign=" are stored; 13 is
                            // that prefix's length. The value is URL-decoded and then parsed again
                            // as an '&'-separated list, so "utm_campaign=a%3D1%26b%3D2" becomes
                            // {"a":1,"b":2}.
                            if (referrerUrl.startsWith("utm_campaign=")) {
                                String campaign = Uri.decode(referrerUrl.substring(13));
                                AppActivity.printDebug("----#### Cocos install referrer utm_campaign " + campaign);
                                installReferralData = createPlayReferralData(campaign);
                            }
                        } catch (RemoteException e) {
                            // A failed read leaves installReferralData unchanged.
                            AppActivity.printDebug("----#### Cocos install referrer failed " + e);
                        }
                        break;
                }
                // Closing after every result releases the connection even when nothing was stored.
                referrerClient.endConnection();

            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
    }

    //setting notification data
    public static void configureNotificationData() {
        // Reads three extras from the activity's current intent; a missing extra is null and
        // leaves its part out.
        String lnData = AppActivity.getAppActivity().getIntent().getStringExtra("LNW_DATA");
        AppActivity.printDebug("----#### Cocos Local Notification Data :[ " + lnData + " ] ####----");
        String pnData = AppActivity.getAppActivity().getIntent().getStringExtra("type");
        AppActivity.printDebug("----#### Cocos Push Notification Data :[ " + pnData + " ] ####----");
        String extraPushNoti = AppActivity.getAppActivity().getIntent().getStringExtra("extraDetails");
        AppActivity.printDebug("----#### Cocos extraPushNotiData Notification Data :[ " + extraPushNoti + " ] ####----");

        // lnData is inserted as a raw JSON value, so "{\"k\":1}" yields
        // {"type":"local","data":{"k":1}}; text that is not valid JSON is stored as-is and fails
        // only when the game parses it.
        if (lnData != null) {
            notificationData = "{\"type\": \"local\"," +
                    "\"data\": " + lnData + "}";
        }
        if (pnData != null) {
            // A push of type "update" opens the store page for this package and finishes the
            // activity instead of storing data.
            if (pnData.equals("update")) {
                Uri uri = Uri.parse("market://details?id=" + AppActivity.getAppActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    // The market: scheme needs a store app; when no app handles it, the web store
                    // URL is opened instead.
                    AppActivity.getAppActivity().startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    AppActivity.getAppActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + AppActivity.getAppActivity().getPackageName())));
                }
                // finish() does not stop this method, so the deep link and referrer checks below
                // still run.
                AppActivity.getAppActivity().finish();

            } else {
                // The push type is quoted as a string while extraDetails goes in raw, so a push
                // with type "bonus" and no extraDetails gives
                // {"type":"push","data":"bonus","extraData":null}.
                notificationData = "{\"type\": \"push\"," +
                        "\"data\": \"" + pnData + "\"," +
                        "\"extraData\": " + extraPushNoti +
                        "}";
            }

        }
        // Runs for every launch, after the notification handling.
        checkDeepLinkData(AppActivity.getAppActivity().getIntent());
        checkPlayInstallReferrer();
    }

    //vibration
    public static void doVibrate() {
        // Vibrates for 200 ms; API 26 and later take a VibrationEffect with default strength,
        // older versions the duration-only call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((Vibrator) AppActivity.getAppActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            ((Vibrator) AppActivity.getAppActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
    }

    //add clip board data
    public static void copyToClipboard(final String text) {
        // The clipboard write is posted to the UI thread, so the clip is set after this returns.
        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) AppActivity.getAppActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The text is used both as the clip's label and as its content.
                ClipData clip = ClipData.newPlainText(text, text);
                clipboard.setPrimaryClip(clip);
            }
        });

    }
    //get clip board data

    public static String getClipboardData() {

        try {
            String text;
            ClipboardManager clipboard = (ClipboardManager) AppActivity.getAppActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // An empty clipboard or a missing service returns an empty string instead of null.
            if (clipboard != null && clipboard.getPrimaryClip() != null) {
                // Only the first item is read; an item that holds a URI or an intent but no text
                // also returns "".
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                if (item != null && item.getText() != null) {
                    text = item.getText().toString();
                } else {
                    text = "";
                }
            } else {
                text = "";
            }

            AppActivity.printDebug("DeviceManager getClipboardData: " + text);
            return text;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getDeviceRAMInGB() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) AppActivity.getAppActivity().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Integer division truncates toward zero, so 3,900,000,000 bytes of total memory reports
        // 3.
        long totalGB = mi.totalMem / (1024 * 1024 * 1024);
        AppActivity.printDebug("DeviceManager getDeviceRAMInGB: " + (int) totalGB);
        return (int) totalGB;
    }

    public static void displayToast(final String message) {
        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast first makes rapid calls replace the message rather
                // than queue behind it.
                if (toastMessage != null)
                    toastMessage.cancel();

                toastMessage = Toast.makeText(AppActivity.getAppActivity(), message, Toast.LENGTH_SHORT);
                toastMessage.show();
            }
        });

    }

    /**
     * platformState "native" opens the system chooser, and "whatsapp" targets that one app
     * package. Any other value only shows the "not installed" toast.
     */
    public static void openShareWindow(String platformState, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Teenpatti King");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        if (platformState.equals("native")) {
            AppActivity.getAppActivity().startActivity(Intent.createChooser(intent, "Share to"));
        } else if (platformState.equals("whatsapp")) {
            // With a package set and no such app installed, startActivity throws
            // ActivityNotFoundException, which is turned into a toast.
            intent.setPackage("com.whatsapp");
            try {
                AppActivity.getAppActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                displayToast("WhatsApp is not installed!");
            }
        } else {
            displayToast("WhatsApp is not installed!");
        }

    }

    /**
     * Safe to call before init; it always clears the ready flag, so setLanguage stores codes again
     * until the engine is rebuilt.
     */
    public static void shutdownTextToSpeech() {
        if (tts != null) {
            tts.stop();        // Stop the TTS engine
            tts.shutdown();    // Shutdown the TTS engine

        }
        isTTSInitialized = false;
    }

    public static void initTextToSpeech() {
        // The engine is built on the UI thread with a named engine package; its result arrives in
        // onInit.
        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.printDebug("DeviceManager initTextToSpeech called");
                tts = new TextToSpeech(AppActivity.getAppActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            AppActivity.printDebug("DeviceManager initTextToSpeech SUCCESS");
                            isTTSInitialized = true;
                            // With no language stored yet, the game script's setLocalSavedLanguage
                            // is evaluated on the game thread, since script calls must run there.
                            if ("".equals(languageCode)) {
                                CocosHelper.runOnGameThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppActivity.printDebug("DeviceManager setLocalSavedLanguage");
                                        CocosJavascriptJavaBridge.evalString("NativeInstance().setLocalSavedLanguage();");
                                    }
                                });
                            } else {
                                // A language set while the engine was starting is applied now.
                                setLanguage(languageCode);
                            }
                        }
                    }
                }, "com.google.android.tts");
            }
        });
    }

    public static void setLanguage(String langCode) {
        AppActivity.printDebug("DeviceManager setLanguage called " + langCode);
        languageCode = langCode;
        // A language set before the engine is ready is stored, and the init callback above
        // applies it.
        if (isTTSInitialized) {
            // The locale pairs the language with country "IN", so "hi" checks Hindi for India.
            Locale locale = new Locale(langCode, "IN");
            int result = tts.isLanguageAvailable(locale);
            // MISSING_DATA and NOT_SUPPORTED change nothing, so an earlier accepted language stays
            // active and isLanguageAvailable keeps its value.
            switch (result) {
                case TextToSpeech.LANG_MISSING_DATA:
                    break;
                case TextToSpeech.LANG_NOT_SUPPORTED:
                    break;
                case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                    AppActivity.printDebug("DeviceManager setLanguage LANG_COUNTRY_AVAILABLE");
                    // falls through
                case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                    AppActivity.printDebug("DeviceManager setLanguage LANG_COUNTRY_VAR_AVAILABLE");
                    tts.setLanguage(locale);
                    tts.setSpeechRate(1.0f);
                    // Speaking an empty string with QUEUE_FLUSH drops any speech still queued
                    // before the new language is used.
                    tts.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
                    isLanguageAvailable = true;
                    break;
                // When only the language matches, the locale is rebuilt from the bare language
                // code, without the "IN" country.
                case TextToSpeech.LANG_AVAILABLE:
                    AppActivity.printDebug("DeviceManager setLanguage LANG_AVAILABLE");
                    tts.setLanguage(Locale.forLanguageTag(langCode));
                    tts.setSpeechRate(1.0f);
                    tts.speak("", TextToSpeech.QUEUE_FLUSH, null, null);
                    isLanguageAvailable = true;
                    break;

            }
        } else {
            AppActivity.printDebug("DeviceManager setLanguage tts not initialized");
        }
    }

    public static void playVoiceOver(String txt) {
        AppActivity.printDebug("DeviceManager playVoiceOver called");
        // Silent on each of three conditions: no engine, empty text or no accepted language. A
        // null txt would throw here.
        if (tts == null || txt.isEmpty() || !isLanguageAvailable) {
            return;
        }
        AppActivity.printDebug("DeviceManager playVoiceOver text: " + txt);
        // QUEUE_FLUSH cuts off any line still being spoken, so the newest call always wins.
        tts.speak(txt, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    /**
     * Holds the referrer JSON once the asynchronous callback has stored it, and "{}" before that
     * or when none was found.
     */
    public static String getInstallReferralData() {
        return installReferralData;
    }

    public static String getNotificationData() {
        return notificationData;
    }

    public static String getDeepLinkData() {
        return deepLinkData;
    }

    /**
     * Reset methods let the game consume launch data once; later reads get "{}" until new data
     * arrives.
     */
    public static void resetDeepLinkData() {
        deepLinkData = "{}";
    }

    public static void resetNotificationData() {
        notificationData = "{}";
    }

    //get device details
    public static String getDeviceInfo() {
        // Finds the release name by reflection over the public fields of Build.VERSION_CODES,
        // matching each field's int value against the running SDK level.
        Field[] fields = Build.VERSION_CODES.class.getFields();
        String osName = "UNKNOWN";
        int sdkNumber = Build.VERSION.SDK_INT;
        for (Field field : fields) {
            String fieldName = field.getName();
            // -1 stays in place when a field cannot be read, so that field never matches.
            int fieldValue = -1;

            try {
                fieldValue = field.getInt(Build.VERSION_CODES.class);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // The loop does not stop at a match, so if several fields share the value, the last
            // one in reflection order wins.
            if (fieldValue == Build.VERSION.SDK_INT) {
                osName = fieldName;
            }
        }
        // On API 33 this gives "ANDROID OS: TIRAMISU  API-33  " followed by the manufacturer and
        // two trailing spaces; with no match the name is "UNKNOWN".
        String deviceInfo = "ANDROID OS: " + osName + "  API-" + sdkNumber;
        deviceInfo += "  " + Build.MANUFACTURER + "  ";
        return deviceInfo;
    }

    public static void openAppStore(String param) {
        // An empty id opens this app's own store page.
        if (param.equals(""))
            param = AppActivity.getAppActivity().getPackageName();
        Uri uri = Uri.parse("market://details?id=" + param);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            AppActivity.getAppActivity().startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Fallback to the web store page when no app handles the market: URI.
            AppActivity.getAppActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + param)));
        }

    }


    public static String getDeviceLanguage() {
        Locale current;
        // API 24 and later keep a locale list and the first entry is the primary one; older
        // versions expose a single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            current = Resources.getSystem().getConfiguration().locale;
        }

        AppActivity.printDebug("Cocos DisplayLanguage : " + current.getDisplayLanguage() + "  2-Digit code : " + current.getLanguage() + "  3-Digit code : " + current.getISO3Language());
        // Returns the three-letter ISO 639-2 code, for example "eng" for English or "hin" for
        // Hindi, not the two-letter code that is logged beside it.
        return current.getISO3Language();
    }

    public static void shareImageWithMessage(String filePath, String appFolderName, String message, boolean isWhatsapp) {
        AppActivity.printDebug("shareImageWithMessage");
        // The image is looked up at filesDir/appFolderName/filePath; mkdir creates only that one
        // folder level and does nothing if it already exists.
        File file = new File(AppActivity.getAppActivity().getFilesDir(), appFolderName);
        file.mkdir();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        File root = new File(file.getPath(), filePath);

        AppActivity.printDebug("Cocos shareLogFile file found!!!");
        // The authority must match a FileProvider declared in the manifest whose paths cover the
        // files directory, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(AppActivity.getAppActivity().getApplicationContext(), "com.gametion.teenpatti.fileprovider", root);
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open the content URI, because it
        // cannot read this app's private files directly.
        Intent waIntent = ShareCompat.IntentBuilder.from(AppActivity.getAppActivity()).setStream(uri).setType("image/*").getIntent()
                .setAction(Intent.ACTION_SEND)
                .setDataAndType(uri, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(Intent.EXTRA_TEXT, message);
        // Restricting the package sends the intent straight to that app, with no chooser.
        if (isWhatsapp) {
            waIntent.setPackage("com.whatsapp");
        }
        try {
            AppActivity.getAppActivity().startActivity(waIntent);
        } catch (ActivityNotFoundException e) {
            displayToast("WhatsApp is not installed!");
        }

    }

    public static void genricShare(String data, int shareT) {

        // shareT is used as an ordinal of ShareType, so the enum's declaration order is the
        // contract with the caller; a value outside the range throws
        // ArrayIndexOutOfBoundsException, which the JSONException handler below does not catch.
        ShareType shareType = ShareType.values()[shareT];
        try {
            JSONObject shareData = new JSONObject(data);
            String msg;
            // Missing "msg" and "title" keys fall back to an empty message and a fixed default
            // subject.
            if (shareData.has("msg"))
                msg = shareData.getString("msg");
            else
                msg = "";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String title = "Play Teen Patti King!";
            if (shareData.has("title"))
                title = shareData.getString("title");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            // The three image cases read folderName and fileName and hand off to
            // shareImageWithMessage; only the two text cases use the intent built above.
            switch (shareType) {

                // For image shares, fileName is resolved inside folderName under the internal
                // files directory.
                case OnlyImage:
                    String fileFolder = "";
                    if (shareData.has("folderName"))
                        fileFolder = shareData.getString("folderName");
                    String fileName = "";
                    if (shareData.has("fileName"))
                        fileName = shareData.getString("fileName");
                    // The image-only share passes an empty message, dropping any "msg" value.
                    shareImageWithMessage(fileName, fileFolder, "", false);
                    break;

                case ImageAndMessage:
                    String fileFolders = "";
                    if (shareData.has("folderName"))
                        fileFolders = shareData.getString("folderName");
                    String fileNames = "";
                    if (shareData.has("fileName"))
                        fileNames = shareData.getString("fileName");
                    shareImageWithMessage(fileNames, fileFolders, msg, false);

                    break;
                case ShareImageAndMessageWithWhatsapp:
                    String wafileFolders = "";
                    if (shareData.has("folderName"))
                        wafileFolders = shareData.getString("folderName");
                    String wafileNames = "";
                    if (shareData.has("fileName"))
                        wafileNames = shareData.getString("fileName");
                    shareImageWithMessage(wafileNames, wafileFolders, msg, true);
                    break;
                // Text goes straight to the one app package, and a missing app turns into a toast.
                case ShareMessageWithWhatsapp:
                    intent.setPackage("com.whatsapp");
                    try {
                        AppActivity.getAppActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        displayToast("WhatsApp is not installed!");
                    }
                    break;
                // Every other share type shows the system chooser with the subject and text set
                // above.
                default:
                    AppActivity.getAppActivity().startActivity(Intent.createChooser(intent, "Share to"));
                    break;

            }

        } catch (JSONException e) {
            // Invalid JSON, or a present key whose value is not a string, shares nothing and only
            // prints the stack trace.
            e.printStackTrace();
        }
    }

    /**
     * ln.triggerDelay here must already be an absolute wall-clock time in milliseconds, since it
     * is passed to an RTC_WAKEUP alarm.
     */
    public static void scheduleLocalNotification(final Context context, final LocalNotification ln, final long userId) {
        AppActivity.printDebug("Cocos scheduleLocalNotification called");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(context, NotificationReceiver.class);
        // The whole notification travels as the tag string from ln.toTag() under "localData" for
        // NotificationReceiver to read.
        notificationIntent.putExtra("localData", ln.toTag());
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The notification id is the request code, so scheduling the same id again with
            // FLAG_UPDATE_CURRENT replaces the earlier alarm's extras instead of adding a second
            // one. API 23 and later also mark the PendingIntent immutable.
            pendingIntent = PendingIntent.getBroadcast(context, ln.notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, ln.notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AppActivity.printDebug("Cocos calendar time : " + ln.triggerDelay);
        // From API 31 an exact alarm needs a permission the user can revoke; without it the
        // notification is not scheduled and only a log line records it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {

            // Check whether the user revoked permission for scheduling an exact alarm.
            if (am.canScheduleExactAlarms()) {
                // The user can schedule an exact alarm.
                // Schedule the exact alarm.
                am.setExact(AlarmManager.RTC_WAKEUP, ln.triggerDelay, pendingIntent);
            } else {
                // The user can't schedule an exact alarm; only log it.
                AppActivity.printDebug("Cocos User removed Alarm permission from App info");
            }
        } else {
            // An exact alarm whose time has already passed fires right away.
            am.setExact(AlarmManager.RTC_WAKEUP, ln.triggerDelay, pendingIntent);
        }

    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPackageId() {
        return AppActivity.getAppActivity().getPackageName();
    }

    /**
     * Returned as a fixed string; it does not come from the installed package's info.
     */
    public static String getBuildCode() {
        return "1.9.0.22";
    }

    public static String getVersionCode() {
        return "22";
    }

    /**
     * Builds a LocalNotification from the raw parameters, works out the absolute trigger time and
     * schedules it through the overload above.
     */
    public static void scheduleLocalNotification(Context context, int notificationId, String title, String text, long triggerDelay, int isRepeat, String data, int largeIcon, String banner, String bannerFallback, long userId) {
        AppActivity.printDebug("Cocos scheduleLocalNotification " + notificationId + " title : " + title + " content : " + text + " triggerDelay : " + triggerDelay + " isRepeat : " + isRepeat + " banner : " + banner + " bannerFallback : " + bannerFallback);
        LocalNotification ln = new LocalNotification();
        ln.notificationId = notificationId;
        ln.channelId = TAG_LOCAL_NOTIFICATION;
        // The small icon follows the current system dark mode at scheduling time, not at the time
        // the notification is shown.
        if (isNightMode(AppActivity.getAppActivity().getApplicationContext()))
            ln.smallIcon = R.drawable.ic_notification_night;
        else
            ln.smallIcon = R.drawable.ic_notification_day;
        ln.largeIcon = largeIcon;
        ln.textTitle = title;
        // An empty text picks one entry at random from the "msgs" array in data. If data has no
        // such array, the array is empty, or data does not parse, textContent stays unset and
        // scheduling still continues.
        if (text.equals("")) {
            try {
                JSONObject json = new JSONObject(data);
                JSONArray msgs = json.getJSONArray("msgs");

                Random random = new Random();
                // nextInt throws IllegalArgumentException when bound is 0, for an empty "msgs"
                // array.
                int index = random.nextInt(msgs.length());
                ln.textContent = msgs.getString(index);

            } catch (JSONException | IllegalArgumentException e) {
            }
        } else {
            ln.textContent = text;
        }
        // A zero triggerDelay means the time comes from data's "time" array; any other value is a
        // delay in milliseconds from now.
        if (triggerDelay == 0) {
            try {
                JSONObject json = new JSONObject(data);
                JSONArray availableTime = json.getJSONArray("time");
                // The calendar starts at the current moment, so fields not set below, such as
                // milliseconds, keep their current values.
                Calendar alarmTime = Calendar.getInstance();
                Date now = new Date();
                alarmTime.setTime(now);
                int firstDayOfWeek = alarmTime.getFirstDayOfWeek();

                AppActivity.printDebug("Cocos first day : " + firstDayOfWeek);
                int weekDay = alarmTime.get(Calendar.DAY_OF_WEEK);
                AppActivity.printDebug("Cocos week day : " + weekDay);

                // In idle mode time[0] is a number of days ahead at the current hour and minute:
                // now Monday 10:15:42 with time [2] gives Wednesday 10:15:00.
                if (json.has("idle") && json.getBoolean("idle")) {

                    int dayInterval = availableTime.getInt(0);
                    alarmTime.add(Calendar.DAY_OF_MONTH, dayInterval);
                    alarmTime.set(Calendar.SECOND, 0);
                } else {
                    // Otherwise time is [day of week, hour, minute] using Calendar's numbering, 1
                    // for Sunday through 7 for Saturday. The day is placed within the calendar's
                    // current week, which depends on the first day of week logged above.
                    alarmTime.set(Calendar.DAY_OF_WEEK, availableTime.getInt(0));
                    alarmTime.set(Calendar.HOUR_OF_DAY, availableTime.getInt(1));
                    alarmTime.set(Calendar.MINUTE, availableTime.getInt(2));
                    alarmTime.set(Calendar.SECOND, 0);
                }

                Date alarmTimeDate = alarmTime.getTime();

                // This relative value is only logged; the value kept is the absolute time set
                // further down.
                triggerDelay = alarmTimeDate.getTime() - System.currentTimeMillis();

                // already past: move to the same time next week
                if (alarmTimeDate.compareTo(now) < 0) {
                    AppActivity.printDebug("Cocos triggerDelay : " + (triggerDelay));
                    // Example: on Thursday 18:00 with time [2, 9, 30], Monday 09:30 of this week
                    // is already past, so the alarm moves to the following Monday 09:30.
                    alarmTime.add(Calendar.DAY_OF_MONTH, 7);
                    triggerDelay = alarmTime.getTime().getTime() - System.currentTimeMillis();
                }
                AppActivity.printDebug("Cocos triggerDelay : " + (triggerDelay));
                AppActivity.printDebug("Cocos triggerDelay : " + (alarmTime.getTime()));
                // Converts back to epoch milliseconds, overwriting the relative delays computed
                // above.
                triggerDelay = alarmTime.getTimeInMillis();
                AppActivity.printDebug("Cocos triggerDelay : " + (triggerDelay));

            } catch (JSONException e) {
                // A missing "time" array or missing entries leave triggerDelay at 0, which as an
                // absolute time lies far in the past.
                AppActivity.printDebug("Cocos triggerDelay 0 JSONException");
            }
        } else {
            // A relative delay becomes an absolute time: 3,600,000 ms schedules the alarm one hour
            // from now.
            triggerDelay = System.currentTimeMillis() + triggerDelay;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(triggerDelay));

            AppActivity.printDebug("Cocos triggerDelay : " + (calendar.getTime()));

        }

        // triggerDelay already holds the absolute trigger time at this point.
        ln.triggerTime = triggerDelay;
        ln.triggerDelay = triggerDelay;
        ln.repeatDelay = isRepeat;
        ln.data = data;
        ln.banner = banner;
        ln.bannerFallback = bannerFallback;

        // Hands over to the overload that creates the PendingIntent and sets the alarm.
        scheduleLocalNotification(context, ln, userId);
    }

    public static void scheduleLocalNotification(int notificationId, String title, String text, long triggerDelay, int isRepeat, String data, int largeIcon, String banner, String bannerFallback) {
        AppActivity.printDebug("Cocos Data : " + data);
        // Uses the application context and passes 0 as the user id.
        scheduleLocalNotification(AppActivity.getAppActivity().getApplicationContext(), notificationId, title, text, triggerDelay, isRepeat, data, largeIcon, banner, bannerFallback, 0);
    }

    public static void unscheduleLocalNotification(final int notificationId) {
        AppActivity.printDebug("Cocos unscheduleLocalNotification " + notificationId);
        // Returns without doing anything when no PendingIntent exists for this id.
        if (!isLocalNotificationSchedule(notificationId)) {
            return;
        }
        AlarmManager am = (AlarmManager) AppActivity.getAppActivity().getSystemService(Context.ALARM_SERVICE);
        // The rebuilt intent has no extras, yet it still matches the scheduled one, because
        // PendingIntent matching ignores extras and compares component and request code.
        Intent notificationIntent = new Intent(AppActivity.getAppActivity(), NotificationReceiver.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(AppActivity.getAppActivity(), notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(AppActivity.getAppActivity(), notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Cancelling the alarm alone would leave the PendingIntent alive; cancelling it too makes
        // isLocalNotificationSchedule report false for this id afterwards.
        am.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    public static boolean isLocalNotificationSchedule(int notificationId) {
        AppActivity.printDebug("Cocos isLocalNotificationSchedule " + notificationId);
        PendingIntent pendingIntent;
        Intent notificationIntent = new Intent(AppActivity.getAppActivity(), NotificationReceiver.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_NO_CREATE returns null instead of creating a new PendingIntent, so the null
            // check tells whether one with this id and receiver still exists.
            pendingIntent = PendingIntent.getBroadcast(AppActivity.getAppActivity(), notificationId, notificationIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(AppActivity.getAppActivity(), notificationId, notificationIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        }
        return pendingIntent != null;
    }

    public static boolean isNightMode(Context context) {
        // The mask keeps only the night bits of uiMode, so an undefined night mode counts as day.
        int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    @SuppressLint("HardwareIds")
    public static String getUniqueID() {
        // Reads the platform's ANDROID_ID for this device and returns it unchanged.
        String androidID = Settings.Secure.getString(AppActivity.getAppActivity().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        AppActivity.printDebug("Cocos getUniqueID : " + androidID);
        return androidID;
    }

    public static int getCurrentOrientation() {
        return lastRotation;
    }
}
