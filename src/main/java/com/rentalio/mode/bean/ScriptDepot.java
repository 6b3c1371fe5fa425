package com.rentalio.mode.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description:本地脚本的播放进度（status 0 为未完成）
 */
@Table(name = "script_depot")
public class ScriptDepot {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "sid")
    private int sid;
    @Column(name = "position")
    private int position;
    @Column(name = "total_count")
    private int totalCount;
    /**
     * last_time and end_time are longs, wide enough for millisecond timestamps.
     */
    @Column(name = "last_time")
    private long lastTime;
    @Column(name = "end_time")
    private long endTime;
    @Column(name = "status")
    private int endStatus;

    public ScriptDepot() {
    }

    /**
     * Sets only sid; every other field starts at 0, so a new record begins with endStatus 0, not
     * finished.
     */
    public ScriptDepot(int sid) {
        this.sid = sid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getEndStatus() {
        return endStatus;
    }

    public void setEndStatus(int endStatus) {
        this.endStatus = endStatus;
    }
}
