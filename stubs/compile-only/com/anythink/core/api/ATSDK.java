// Stand-in for the AnyThink ad SDK, on the compile class path only: the build deletes it after
// compiling, as in an app built without AnyThink, so ZUSdk's probe for it fails at run time.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    public static void init(Context context, String appId, String appKey) {
    }
}
