/*
 * Tests local notifications under Robolectric from scheduling to the game opening with their
 * payload. DeviceManager.scheduleLocalNotification leaves one alarm whose saved intent carries the
 * notification, serialized, in the "localData" extra. The tests read that alarm back through the
 * AlarmManager shadow and fire it by handing its intent straight to NotificationReceiver. They
 * then check what the NotificationManager shadow holds and which alarms remain. Before each test,
 * startGame builds AppActivity, allows exact alarms and puts the app in the background.
 */
package com.cocos.game;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(GameRunner.class)
public class LocalNotificationTest {
    /**
     * All three are set afresh by startGame before each test.
     */
    private Context context;
    private AlarmManager alarmManager;
    private NotificationManager notificationManager;

    @Before
    public void startGame() {
        // setup() runs AppActivity through create, start and resume, so the activity has been
        // created before anything is scheduled.
        Robolectric.buildActivity(AppActivity.class).setup();
        context = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Makes the shadow answer true to canScheduleExactAlarms, so code that checks it before
        // scheduling goes ahead.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Background is the default because a fired alarm shows nothing while the app is in the
        // foreground (see nothingIsShownWhileTheAppIsInTheForeground).
        appInForeground(false);
    }

    /**
     * Replaces the process list the ActivityManager shadow reports with a single entry for this
     * package. The entry is at FOREGROUND or CACHED importance, so code reading the running
     * processes sees the state the test wants.
     */
    private void appInForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = context.getPackageName();
        process.pkgList = new String[] {context.getPackageName()};
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * Fails unless exactly one alarm is scheduled, so each use also proves that no duplicate or
     * stray alarm is left.
     */
    private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    /**
     * The intent saved in the alarm's PendingIntent, which is what the receiver would be given
     * when the alarm goes off.
     */
    private static Intent alarmIntent(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /**
     * Rebuilds the notification from the "localData" extra, the form in which it travels with the
     * alarm.
     */
    private static LocalNotification scheduled(ShadowAlarmManager.ScheduledAlarm alarm) {
        return LocalNotification.fromTag(alarmIntent(alarm).getStringExtra("localData"));
    }

    /**
     * Imitates a one-shot alarm going off. The alarm is first removed from the shadow, as the
     * system would do, and only then is the receiver called. In this order, an alarm the receiver
     * schedules itself, such as a repeat, is not cancelled along with the fired one.
     */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        Intent intent = alarmIntent(alarm);
        alarmManager.cancel(alarm.operation);
        new NotificationReceiver().onReceive(context, intent);
    }

    @Test
    public void scheduledNotificationFiresShowsAndOpensTheGameWithItsPayload() throws Exception {
        // The clock is read before and after the call, so the trigger time can be checked to lie
        // between before + 60000 and after + 60000 ms whatever the call costs.
        long before = System.currentTimeMillis();
        // The arguments are id 7, title, text, a delay of 60000 ms, repeat 0, the JSON data, large
        // icon 3 and two empty banner strings.
        DeviceManager.scheduleLocalNotification(7, "Come back", "Your chips are waiting", 60000, 0, "{\"gift\":1}", 3, "", "");
        long after = System.currentTimeMillis();

        ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= after + 60000);
        LocalNotification ln = scheduled(alarm);
        assertEquals(7, ln.notificationId);
        assertEquals(DeviceManager.TAG_LOCAL_NOTIFICATION, ln.channelId);
        assertEquals("Come back", ln.textTitle);
        assertEquals("Your chips are waiting", ln.textContent);
        // triggerDelay holds the absolute trigger time of the alarm, not the 60000 ms delay that
        // was passed in.
        assertEquals(alarm.getTriggerAtMs(), ln.triggerDelay);
        assertEquals(3, ln.largeIcon);
        assertEquals(0, ln.repeatDelay);
        assertEquals("{\"gift\":1}", ln.data);
        assertEquals("", ln.banner);
        assertEquals("", ln.bannerFallback);

        fire(alarm);
        // A second notification is scheduled once the first has fired, so onlyAlarm again finds a
        // single alarm. Both are then expected to be shown side by side, under ids 7 and 9.
        DeviceManager.scheduleLocalNotification(9, "Bonus", "Claim it", 1000, 0, "{\"gift\":2}", 3, "", "");
        fire(onlyAlarm());

        assertEquals(2, shadowOf(notificationManager).getAllNotifications().size());
        Notification notification = shadowOf(notificationManager).getNotification(7);
        // The shown notification is expected on the channel "Get Back!", which must exist
        // afterwards. This is not the channelId stored in the scheduled notification.
        assertEquals("Get Back!", notification.getChannelId());
        assertEquals("Come back", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your chips are waiting", shadowOf(notification).getContentText().toString());
        assertNotNull(notificationManager.getNotificationChannel("Get Back!"));

        // The tap may carry a stack of intents; the last one is expected to open AppActivity.
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        Intent open = tap[tap.length - 1];
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        // Launching AppActivity with that intent is what makes getNotificationData report a
        // "local" notification with the original data.
        Robolectric.buildActivity(AppActivity.class, open).setup();
        JSONObject data = new JSONObject(DeviceManager.getNotificationData());
        assertEquals("local", data.getString("type"));
        assertEquals(1, data.getJSONObject("data").getInt("gift"));
        // Both alarms were removed when they fired, and neither repeats, so none is left.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void emptyTextPicksOneOfTheMessages() {
        // With empty text and a "msgs" array in the data, the scheduled text must be one of the
        // array's entries. Which entry is chosen is not fixed, so either is accepted.
        DeviceManager.scheduleLocalNotification(8, "Title", "", 1000, 0, "{\"msgs\":[\"first\",\"second\"]}", 0, "", "");

        String text = scheduled(onlyAlarm()).textContent;
        assertTrue(text, Arrays.asList("first", "second").contains(text));
    }

    @Test
    public void zeroDelayTakesTheTimeFromDataAndMovesAPastTimeAWeekOn() {
        // Builds a data time of [day of week, hour, minute] one hour in the past, in Calendar's
        // numbering, where Sunday is 1.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.HOUR_OF_DAY, -1);
        String pastTime = "[" + past.get(Calendar.DAY_OF_WEEK) + "," + past.get(Calendar.HOUR_OF_DAY) + "," + past.get(Calendar.MINUTE) + "]";
        long now = System.currentTimeMillis();
        // With delay 0 the trigger is taken from "time", on that weekday and at that hour and
        // minute with second 0. A time already passed moves on a week. For example, at Wednesday
        // 10:30 the data [4,9,30] gives next Wednesday at 9:30:00, about 6 days 23 hours ahead.
        DeviceManager.scheduleLocalNotification(11, "Weekly", "Tournament", 0, 0, "{\"time\":" + pastTime + "}", 0, "", "");

        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(onlyAlarm().getTriggerAtMs());
        assertEquals(past.get(Calendar.DAY_OF_WEEK), at.get(Calendar.DAY_OF_WEEK));
        assertEquals(past.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(past.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        long ahead = at.getTimeInMillis() - now;
        // A trigger more than 6 days and at most 7 days ahead proves the past time was moved on by
        // a week, not kept or moved by a day.
        assertTrue("at " + at.getTime(), ahead > 6 * AlarmManager.INTERVAL_DAY && ahead <= 7 * AlarmManager.INTERVAL_DAY);

        // Clears the weekly alarm so that onlyAlarm sees only the next one.
        alarmManager.cancel(onlyAlarm().operation);
        Calendar idle = Calendar.getInstance();
        // With "idle":true and time [2], the trigger is expected two days from now at the current
        // hour and minute, with seconds zeroed.
        DeviceManager.scheduleLocalNotification(12, "Miss you", "Come back", 0, 0, "{\"idle\":true,\"time\":[2]}", 0, "", "");
        at.setTimeInMillis(onlyAlarm().getTriggerAtMs());
        idle.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(idle.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(idle.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(idle.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
    }

    @Test
    public void repeatIsScheduledOnlyWhenAsked() {
        // After the id-13 alarm, which has repeat 2, fires, it is expected to schedule a repeat
        // with the same id and text whose repeatDelay is 1, one less.
        DeviceManager.scheduleLocalNotification(13, "Daily", "Spin the wheel", 1000, 2, "{}", 0, "", "");
        fire(onlyAlarm());
        LocalNotification repeat = scheduled(onlyAlarm());
        assertEquals(13, repeat.notificationId);
        assertEquals(1, repeat.repeatDelay);
        assertEquals("Spin the wheel", repeat.textContent);
        alarmManager.cancel(onlyAlarm().operation);

        // With repeat 0 the alarm fires once and nothing is scheduled after it. The two
        // notifications shown are the ones for ids 13 and 16.
        DeviceManager.scheduleLocalNotification(16, "Once", "Only once", 1000, 0, "{}", 0, "", "");
        fire(onlyAlarm());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertEquals(2, shadowOf(notificationManager).getAllNotifications().size());
    }

    @Test
    public void nothingIsShownWhileTheAppIsInTheForeground() {
        // In the foreground the alarm still fires, but no notification may be posted.
        appInForeground(true);
        DeviceManager.scheduleLocalNotification(14, "Hidden", "Not shown", 1000, 0, "{}", 0, "", "");

        fire(onlyAlarm());

        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }

    @Test
    public void isScheduledUntilUnscheduled() {
        // isLocalNotificationSchedule is expected to follow id 15 from scheduling to unscheduling,
        // and unscheduling must also cancel the alarm.
        assertFalse(DeviceManager.isLocalNotificationSchedule(15));
        DeviceManager.scheduleLocalNotification(15, "Title", "Text", 1000, 0, "{}", 0, "", "");
        assertTrue(DeviceManager.isLocalNotificationSchedule(15));

        DeviceManager.unscheduleLocalNotification(15);

        assertFalse(DeviceManager.isLocalNotificationSchedule(15));
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    @Test
    public void unreadableTagShowsNothing() {
        // fromTag gives null for text it cannot read. A receiver handed such an extra posts no
        // notification and schedules no alarm.
        assertNull(LocalNotification.fromTag("not a notification"));

        new NotificationReceiver().onReceive(context, new Intent(context, NotificationReceiver.class).putExtra("localData", "not a notification"));

        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }
}
