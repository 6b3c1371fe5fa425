/*
 * Immutable record that ties a placement id to a platform, ad format, code id and price; every
 * field is final and is set once by the constructor.
 */
package com.zalvaza.sdk.model;

public class AdInfo {

    public final String posId;//产品id
    public final AdPlatform platform;//平台
    public final AdType adType;//广告类型（开屏、banner...）
    public final String codeId;//代码位codeId
    public final double price;//广告价格


    public AdInfo(String posId, AdPlatform platform, AdType adType, String codeId, double price) {
        this.posId = posId;
        this.platform = platform;
        this.adType = adType;
        this.codeId = codeId;
        this.price = price;
    }

}
