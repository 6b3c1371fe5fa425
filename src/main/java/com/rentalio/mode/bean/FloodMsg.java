package com.rentalio.mode.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description:灌水检测记录（一分钟内的发送数、重复数和上一条消息）
 */
@Table(name = "flood_msg")
public class FloodMsg {
    @Column(name = "id", isId = true)
    private int id;
    /**
     * Stored as a long, wide enough for a millisecond timestamp.
     */
    @Column(name = "send_time")
    private long sendTime;
    @Column(name = "send_count")
    private int sendCount;
    @Column(name = "repeat_count")
    private int repeatCount;
    @Column(name = "msg")
    private String msg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
