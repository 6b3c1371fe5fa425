// Stand-in for the Cocos2d-x engine's JS bridge (the engine itself is not part of this project):
// evalString is the engine's script console here; it prints each string and keeps it in order.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    /** Every string handed to the engine, in order. */
    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Runs no script, unlike the engine's evalString; always returns 1.
     */
    public static int evalString(String value) {
        evaluated.add(value);
        System.out.println("[js] " + value);
        return 1;
    }
}
