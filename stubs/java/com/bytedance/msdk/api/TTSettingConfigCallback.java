// Stand-in for the mediation ad SDK (M): told when the mediation config has loaded.
package com.bytedance.msdk.api;

public interface TTSettingConfigCallback {
    void configLoad();
}
