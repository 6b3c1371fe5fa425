/*
 * Handles the app info answer: on success it parses the JSON, checks code 200 and stores
 * data.game_uuid; on failure it only logs.
 */
package com.zalvaza.sdk.init;

import com.zalvaza.sdk.core.ZsSdkLogger;
import com.zalvaza.sdk.http.ResultCallback;
import com.zalvaza.sdk.storage.LocalStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the game uuid of the app info answer for reportGameLaunch, in the manager and in LocalStorage.
 */
public class AppInfoCallback implements ResultCallback {
    public final SdkInitManager manager;

    public AppInfoCallback(SdkInitManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(int code, String message) {
        ZsSdkLogger.getInstance().debug("app info errCode=%d,errMsg=%s", Integer.valueOf(code), message);
    }

    @Override
    public void onSuccess(Object body) {
        try {
            JSONObject response = new JSONObject((String) body);
            // optInt gives 0 for a missing or non-numeric code, so such answers are logged as
            // errCode=0 and nothing is stored.
            if (response.optInt("code") != 200) {
                ZsSdkLogger.getInstance().error("app info error, errCode=%d", Integer.valueOf(response.optInt("code")));
                return;
            }
            // A missing data object or game_uuid throws JSONException, caught below, and leaves
            // the previously stored uuid untouched.
            String gameUuid = response.getJSONObject("data").getString("game_uuid");
            manager.gameUuid = gameUuid;
            LocalStorage.getInstance(manager.application).put("game_uuid", gameUuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
