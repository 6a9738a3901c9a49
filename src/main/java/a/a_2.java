package a;

import com.cocos.game.R;

/** Small notification icons: b for night mode, c for day mode. */
public class a_2 {
    public static final int b = R.drawable.ic_notification_night;
    public static final int c = R.drawable.ic_notification_day;
}
