/*
 * The binding callback for the identifier service. It is tied to one provider and callback pair at
 * construction, so each bind reports to the caller that started it.
 */
package com.valdanor.pap.core.oaid.huawei;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valdanor.pap.core.oaid.IdCallback;

/**
 * Hands the identifier service's binder to its provider, which reads the id on the worker thread.
 */
public class HuaweiServiceConnection implements ServiceConnection {

    private final HuaweiIdProvider provider;
    private final IdCallback callback;

    public HuaweiServiceConnection(HuaweiIdProvider provider, IdCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, final IBinder service) {
        // ServiceConnection callbacks arrive on the main thread, so the binder is read on the
        // provider's worker instead of here.
        HuaweiIdProvider.runOnWorker(provider, new Runnable() {
            @Override
            public void run() {
                HuaweiIdProvider.handleBinder(provider, service, callback);
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
