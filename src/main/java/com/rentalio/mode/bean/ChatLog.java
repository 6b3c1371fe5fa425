/*
 * Maps one row of the chat_log table through xUtils' annotations; each getter and setter pair
 * reads or writes one column, with id as the key.
 */
package com.rentalio.mode.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description:聊天记录，mid 为消息 id，chatMsg 为消息的 JSON
 */
@Table(name = "chat_log")
public class ChatLog {
    @Column(name = "id", isId = true)
    private int id;
    /**
     * Queries must name the column mid, not the field name msgId.
     */
    @Column(name = "mid")
    private long msgId;
    @Column(name = "chat_msg")
    private String chatMsg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getChatMsg() {
        return chatMsg;
    }

    public void setChatMsg(String chatMsg) {
        this.chatMsg = chatMsg;
    }
}
