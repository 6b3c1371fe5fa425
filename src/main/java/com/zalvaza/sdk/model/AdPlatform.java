/*
 * Lists the ad platforms, each tagged with a fixed integer code; getType(int) maps a code back to
 * its constant.
 */
package com.zalvaza.sdk.model;

/**
 * 广告平台
 **/
public enum AdPlatform {

    CPM(0),

    BU(1),
    E(2),
    KW(3),


    AT(6),
    BXM(7),
    M(8);

    public final int type;

    AdPlatform(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Codes 4 and 5 have no constant, so they and any other unknown code return null, and callers
     * must null-check; for example, getType(5) yields null.
     */
    public static AdPlatform getType(int type) {
        switch (type) {
            case 0:
                return CPM;
            case 1:
                return BU;
            case 2:
                return E;
            case 3:
                return KW;
            case 6:
                return AT;
            case 7:
                return BXM;
            case 8:
                return M;
            default:
                return null;
        }
    }
}
