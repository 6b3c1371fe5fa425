package com.rentalio.callback;

import com.rentalio.mode.bean.RedBag;
import com.rentalio.mode.bean.Script;

/**
 * 聊天相关操作回调接口
 */
public interface ChatCallback {
    /**
     * 脚本消息
     *
     * @param script 脚本对象
     * @param pos    当前消息在列表中的位置
     */
    void onScript(Script script, int pos);

    /**
     * 发送红包
     *
     * @param redBag 红包信息
     */
    void onRedBag(RedBag redBag);
}
