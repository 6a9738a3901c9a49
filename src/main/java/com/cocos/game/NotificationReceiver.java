/*
 * Handles broadcasts that carry a local notification. onReceive decodes the "localData" extra into
 * a LocalNotification and shows it only when no foreground process holds this app's package. It
 * then reschedules the notification through DeviceManager while repeats remain. Showing creates
 * the channel when missing and builds a notification whose tap reopens AppActivity with the
 * payload, optionally with a big-picture banner. The notificationManager field is set at the start
 * of each onReceive, and the channel helpers read it.
 */
package com.cocos.game;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Assigned at the start of onReceive; isChannelCreated, createNotificationChannel and
     * triggerNotification rely on that having happened.
     */
    private NotificationManager notificationManager;
    public static final String KEY_DATA = "LNW_DATA";

    /**
     * Tapping opens AppActivity through a back stack built from its declared parent activities;
     * the notification's data travels with it as the LNW_DATA extra.
     */
    private static Notification buildNotification( Context context , LocalNotification notification){

        //创建NotificationCompat.Builder对象，每个通知栏消息都需要和一个channel对应
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,notification.channelId);

        //通知栏标题
        builder.setContentTitle(notification.textTitle);
        //通知内容
        builder.setContentText(notification.textContent);
        //用于设置优先级
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        //这是通知栏左侧大图标
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_icon));
        //这是通知栏右侧小图标
        builder.setSmallIcon(notification.smallIcon);
        // DEFAULT_ALL applies the default sound, vibration and lights; auto-cancel removes the
        // notification once it is tapped, and the same flag is set again on the built
        // Notification.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setAutoCancel(true);

        Intent intent = new Intent(context, AppActivity.class);
        // Create the TaskStackBuilder
        intent.putExtra("LNW_DATA", notification.data);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Add the intent, which inflates the back stack
        stackBuilder.addParentStack(AppActivity.class);
        stackBuilder.addNextIntent(intent);

        // Get the PendingIntent containing the entire back stack
        PendingIntent pendingIntent =
                //FLAG_UPDATE_CURRENT 将被设置的Extras数据与之前发送的Intent匹配，
                // 则会更新。 The request code is the notification id, so each notification keeps
                // its own payload.
                stackBuilder.getPendingIntent(notification.notificationId, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingIntent);


        // banner
        if (notification.banner != "") {
            // The banner path is tried first, and the fallback path only when the banner cannot be
            // decoded; decodeFile returns null for a missing or unreadable file. If neither yields
            // a bitmap, the plain style remains.
            Bitmap iconBitmap = BitmapFactory.decodeFile(notification.banner);
            if (iconBitmap != null || notification.bannerFallback != "") {
                if (iconBitmap == null) {
                    iconBitmap =  BitmapFactory.decodeFile(notification.bannerFallback);
                }
                if (iconBitmap != null) {
                    builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(iconBitmap));
                }
            }
        }

        // 创建通知栏
        Notification notify = builder.build();
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        return notify;
    }

    /**
     * True only when a process with foreground importance lists this app's package; an empty
     * process list gives false.
     */
    public static boolean isAppForeground(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String process : appProcess.pkgList) {
                    if (process.equals(context.getPackageName())) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Checks if a given notification channel has been created by the app.
     * @param channelId Identifier of the custom notification channel, e.g. "account".
     * @return true if the channel has been created by the app, false otherwise.
     */
    private boolean isChannelCreated(String channelId) {
        // Channels exist only from API 26 on, so older versions report true, and nothing is
        // created there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A custom channel exists if the call below doesn't return null.
            return notificationManager.getNotificationChannel(channelId) != null;
        }
        return true;
    }

    /**
     * On API 26 and above, a notification needs its channel to exist first. Posting with the same
     * notificationId replaces any earlier notification that has that id.
     */
    private void triggerNotification(Context context, LocalNotification notification){

        System.out.println( "Cocos show notification" );

        //调用NotificationManager的notify() 方法才能让通知显示
        createNotificationChannel(notification.channelId);

        notificationManager.notify(notification.notificationId, buildNotification(context, notification));
    }

    /**
     * 创建渠道 (创建前判空，不可重复创建)
     *
     */
    public void createNotificationChannel(String id) {
        // The channel's display name is its id; it is created with default importance and
        // vibration, only when it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean isCreated = isChannelCreated(id);
            if (notificationManager != null) {
                if (!isCreated) {
                    NotificationChannel channel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_DEFAULT);
                    channel.enableVibration(true);
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set first, because the channel and trigger helpers called below read this field.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String localData = intent.getStringExtra("localData");
        System.out.println("----#### Cocos NotificationReceiver Data :[ " + localData + " ] ####----");

        LocalNotification notification = LocalNotification.fromTag(localData);
        // When fromTag yields null, the broadcast is dropped with no notification and no repeat.
        if (notification != null) {
            // While the app is in the foreground nothing is shown, yet the repeat scheduling below
            // still runs.
            if(!isAppForeground(context)){
                triggerNotification(context, notification);
            }

            //是否需要重复
            if(notification.repeatDelay > 0 || notification.repeatDelay == -1) {

                // repeatDelay works as a count of remaining repeats: -1 repeats forever and stays
                // -1, while a positive value drops by one on each firing. For example, 3
                // reschedules with 2, and 1 reschedules with 0; that last copy then fires without
                // repeating.
                int repeatsLeft = notification.repeatDelay;
                System.out.println("Cocos MyWorker repeatDelay " + notification.repeatDelay + "  " + notification.textTitle + " " + notification.textContent);
                long elapsedSinceTrigger = System.currentTimeMillis() - notification.triggerTime;
                if (repeatsLeft != -1) {
                    repeatsLeft -= 1;
                }
                String content = notification.textContent;
                long triggerDelay = notification.triggerDelay;
                try {
                    // When data parses as JSON, a "msgs" key blanks the content and a "time" key
                    // sets triggerDelay to 0 for the rescheduled copy; data that does not parse
                    // keeps both as they were.
                    JSONObject json = new JSONObject(notification.data);

                    if (json.has("msgs")) {
                        content = "";
                    }

                    if(json.has("time")) {
                        triggerDelay = 0;
                    }
                } catch (JSONException e) {

                }
                // Reschedules under the same id, carrying over title, data, icon and banner paths,
                // together with the time elapsed since the original trigger time.
                DeviceManager.scheduleLocalNotification(context, notification.notificationId, notification.textTitle, content, triggerDelay, repeatsLeft, notification.data, notification.largeIcon, notification.banner, notification.bannerFallback, elapsedSinceTrigger);
            }
        }
    }
}
