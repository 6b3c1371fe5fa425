// Stand-in for the MSA identifier SDK (com.bun.miitmdid): the supplier of the device's ids.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();
}
