package com.zalvaza.sdk.adapter;

import com.zalvaza.sdk.callback.LoadCallback;
import com.zalvaza.sdk.model.AdPlatform;

/**
 * 广告平台代理接口，由各平台分别实现加载、展示、缓存状态查询等。
 **/
public interface AdAgent {

    /**
     * 加载广告
     *
     * @param callback 回调接口
     */
    void loadAd(LoadCallback callback);

    /**
     * 判断广告是否缓存好，可以展示。
     *
     * @return 缓存状态
     */
    boolean isReady();

    /**
     * 获取广告平台
     * @return 广告平台
     */
    AdPlatform getPlatform();

    /**
     * 展示广告。展示结果通过构造时传入的监听器回传上层。
     */
    void show();

}
