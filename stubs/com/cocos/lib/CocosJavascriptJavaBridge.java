// Stand-in for the Cocos engine's script bridge: there are no game scripts, so each line sent to
// them is printed and kept, in order, for a run to read.
package com.cocos.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CocosJavascriptJavaBridge {
    /** Every line evalString received, oldest first. */
    public static final List<String> evaluated = new CopyOnWriteArrayList<>();

    public static void evalString(String script) {
        System.out.println("evalString: " + script);
        evaluated.add(script);
    }
}
