/*
 * Holds one scheduled local notification in public fields and turns it into JSON text and back.
 * toTag() writes each field under a key with the same name. fromTag() reads those keys back with
 * the matching getter, so the two methods must keep the same key set. The int and long fields are
 * read strictly. Text fields are read leniently through optText.
 */
package com.cocos.game;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A scheduled local notification. It travels in the alarm's intent as the text toTag() gives, and
 * NotificationReceiver reads it back with fromTag().
 */
public class LocalNotification {
    public int notificationId;
    public String channelId;
    public String textTitle;
    public String textContent;
    public int smallIcon;
    public int largeIcon;
    public long triggerTime;
    public long triggerDelay;
    public int repeatDelay;
    public String data;
    public String banner;
    public String bannerFallback;

    public String toTag() {
        try {
            JSONObject tag = new JSONObject();
            tag.put("notificationId", notificationId);
            tag.put("channelId", channelId);
            tag.put("textTitle", textTitle);
            tag.put("textContent", textContent);
            tag.put("smallIcon", smallIcon);
            tag.put("largeIcon", largeIcon);
            tag.put("triggerTime", triggerTime);
            tag.put("triggerDelay", triggerDelay);
            tag.put("repeatDelay", repeatDelay);
            tag.put("data", data);
            tag.put("banner", banner);
            tag.put("bannerFallback", bannerFallback);
            return tag.toString();
        } catch (JSONException e) {
            // Every key is a non-null literal and no value is a double, so put is not expected to
            // fail. The checked exception becomes an unchecked one so callers of toTag need no
            // handler.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null for text that is not a tag made by toTag().
     */
    public static LocalNotification fromTag(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject tag = new JSONObject(text);
            LocalNotification ln = new LocalNotification();
            // getInt and getLong throw for an absent or non-numeric key. So a tag missing
            // notificationId, an icon, a trigger value or repeatDelay ends in the catch and gives
            // null.
            ln.notificationId = tag.getInt("notificationId");
            ln.channelId = optText(tag, "channelId");
            ln.textTitle = optText(tag, "textTitle");
            ln.textContent = optText(tag, "textContent");
            ln.smallIcon = tag.getInt("smallIcon");
            ln.largeIcon = tag.getInt("largeIcon");
            ln.triggerTime = tag.getLong("triggerTime");
            ln.triggerDelay = tag.getLong("triggerDelay");
            ln.repeatDelay = tag.getInt("repeatDelay");
            ln.data = optText(tag, "data");
            ln.banner = optText(tag, "banner");
            ln.bannerFallback = optText(tag, "bannerFallback");
            return ln;
        } catch (JSONException e) {
            // Malformed JSON and missing numeric keys both end here, so callers cannot tell them
            // apart from null text.
            return null;
        }
    }

    // A field left null is absent from the tag and comes back null.
    private static String optText(JSONObject tag, String key) throws JSONException {
        // isNull is true for an absent key and for an explicit JSON null. Either case reads back
        // as Java null, never as the text "null".
        return tag.isNull(key) ? null : tag.getString(key);
    }
}
