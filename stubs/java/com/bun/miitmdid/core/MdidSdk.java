// Stand-in for the MSA identifier SDK (com.bun.miitmdid): no device vendor service here, so the OAID is
// derived from the device's android id and build fingerprint, and every device reports support.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdk {

    public void InitSdk(Context context, IIdentifierListener listener) {
        InitSdk(context, (com.bun.miitmdid.interfaces.IIdentifierListener) listener);
    }

    public void InitSdk(Context context, com.bun.miitmdid.interfaces.IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = UUID.nameUUIDFromBytes((androidId + "/" + Build.FINGERPRINT)
                .getBytes(StandardCharsets.UTF_8)).toString();
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
    }
}
