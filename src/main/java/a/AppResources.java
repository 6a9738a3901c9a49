package a;

import com.cocos.game.R;

/** String resource ids used by the login code. */
public class AppResources {
    public static final int default_web_client_id = R.string.default_web_client_id;
}
