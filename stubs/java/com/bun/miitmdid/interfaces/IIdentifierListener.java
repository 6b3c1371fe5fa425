// Stand-in for the MSA identifier SDK (com.bun.miitmdid): the listener InitSdk answers.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
