/*
 * Maps the msg_count table with sid as a caller-assigned primary key (autoGen false). Saving a row
 * whose sid already exists therefore addresses that same row rather than adding another.
 */
package com.rentalio.mode.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description:未读消息数，按 sid 保存一行
 */
@Table(name = "msg_count")
public class MsgCount {
    @Column(name = "sid", isId = true, autoGen = false)
    private int sid;
    @Column(name = "count")
    private int count;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
