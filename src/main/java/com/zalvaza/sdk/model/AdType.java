/*
 * Lists the ad formats with integer codes and maps each code back to its constant.
 */
package com.zalvaza.sdk.model;

/**
 * 广告的类型
 **/
public enum AdType {

    UN_KNOW(999),
    BANNER(1),//Banner广告
    INTERSTITIAL(2),//插屏广告
    REWARDED_VIDEO(3),//激励广告
    NATIVE(4),//原生广告
    SPLASH(5),//开屏广告
    FULLSCREEN(6),//全屏广告
    BUTTON(7),//悬浮按钮广告
    ;

    public int type;

    AdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Unlike AdPlatform.getType, unknown codes return UN_KNOW rather than null. That includes 999
     * itself: getType(999) falls to default and still yields UN_KNOW, while getType(3) yields
     * REWARDED_VIDEO.
     */
    public static AdType getType(int type) {
        switch (type) {
            case 1:
                return BANNER;
            case 2:
                return INTERSTITIAL;
            case 3:
                return REWARDED_VIDEO;
            case 4:
                return NATIVE;
            case 5:
                return SPLASH;
            case 6:
                return FULLSCREEN;
            case 7:
                return BUTTON;
            default:
                return UN_KNOW;
        }
    }
}
