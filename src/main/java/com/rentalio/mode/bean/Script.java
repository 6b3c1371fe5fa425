/*
 * Models a chat script as an id, a name, a total_time value and the ordered ChatMsg list in
 * detail. It carries no xUtils table annotations, unlike ScriptDepot, which keeps playback
 * progress per script in the local database.
 */
package com.rentalio.mode.bean;

import java.util.List;

/**
 * Description:聊天脚本，detail 为按间隔播放的消息，hz 为下一个脚本前的存活秒数
 */
public class Script {
    private int id;
    private String name;
    private int hz;
    private int total_time;
    private List<ChatMsg> detail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHz() {
        return hz;
    }

    public void setHz(int hz) {
        this.hz = hz;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public List<ChatMsg> getDetail() {
        return detail;
    }

    public void setDetail(List<ChatMsg> detail) {
        this.detail = detail;
    }
}
