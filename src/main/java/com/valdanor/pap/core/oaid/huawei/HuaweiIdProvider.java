/*
 * Reads the OAID through a bound service. fetchId binds to the OPENIDS_SERVICE action in a fixed
 * package, passing this provider and the callback to a HuaweiServiceConnection. handleBinder then
 * turns the returned IBinder into the identifier interface, reads the id, notifies the callback
 * and marks the lookup finished.
 */
package com.valdanor.pap.core.oaid.huawei;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valdanor.pap.core.oaid.IdCallback;
import com.valdanor.pap.core.oaid.IdProvider;
import com.valdanor.pap.util.AppLog;
import com.zalvaza.sdk.identifier.IIdentifierInterface;

public class HuaweiIdProvider extends IdProvider {

    private void handleBinder(IBinder service, IdCallback callback) {
        try {
            oaid = IIdentifierInterface.IdentifierStub.asInterface(service).getOaid();
            if (callback != null) callback.onIdFetched(oaid);
            AppLog.i("Identifier", oaid);
        } catch (Throwable e) {
            AppLog.e("Identifier", e.getMessage());
        }
        // Set after a success and after a caught failure alike, so isFinished can be true while
        // oaid is still null.
        finished = true;
    }

    /**
     * These static wrappers let code outside this instance reach the private handleBinder and the
     * inherited runOnWorker.
     */
    public static void handleBinder(HuaweiIdProvider provider, IBinder service, IdCallback callback) {
        provider.handleBinder(service, callback);
    }

    public static void runOnWorker(HuaweiIdProvider provider, Runnable runnable) {
        provider.runOnWorker(runnable);
    }

    private void bindService(Context context, final IdCallback callback) {
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        try {
            context.bindService(intent, new HuaweiServiceConnection(this, callback), Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            AppLog.e("Identifier", e.getMessage());
        }
    }

    @Override
    public void fetchId(IdCallback callback) {
        bindService(context, callback);
    }

    @Override
    public String getOaid() {
        return oaid;
    }

}
