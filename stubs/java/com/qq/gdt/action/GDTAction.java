// Stand-in for Tencent's GDT user-action tracking SDK, which is not served: each call is recorded as a log
// line, printed and kept in `calls`, in place of a report to the ad network.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {
    /** Every call, in order, as "GDTAction.method(args)". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String line) {
        calls.add("GDTAction." + line);
        System.out.println("[gdt] " + line);
    }

    public static void init(Context context, String setId, String appKey, String channel) {
        record("init(" + setId + "," + appKey + "," + channel + ")");
    }

    public static void logAction(String type, JSONObject params) {
        record("logAction(" + type + "," + params + ")");
    }
}
