package a;

import com.cocos.game.R;

/** Drawable resource ids used by the notification code. */
public class AppDrawables {
    /** Large notification icon, decoded as a bitmap. */
    public static final int notificationIcon = R.drawable.notification_icon;
}
