// Stand-in for the Cocos engine's activity: a plain Activity where the engine would start.
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
