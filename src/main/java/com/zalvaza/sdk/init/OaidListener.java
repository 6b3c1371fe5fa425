/*
 * Receives the result of the device OAID lookup and logs whether it is supported. When it is, the
 * OAID is stored in the static ZSUtils.oaid.
 */
package com.zalvaza.sdk.init;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.zalvaza.lib.util.ZSUtils;
import com.zalvaza.sdk.core.ZsSdkLogger;

public class OaidListener implements IIdentifierListener {

    public OaidListener(SdkInitManager manager) {
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        ZsSdkLogger.getInstance().debug("isSupport=%b", Boolean.valueOf(isSupport));
        if (isSupport) {
            // When the lookup is unsupported, ZSUtils.oaid keeps whatever value it had.
            String oaId = ZSUtils.oaid = supplier.getOAID();
            ZsSdkLogger.getInstance().debug("oaId=%s", oaId);
        }
    }
}
