/*
 * Holds one chat script message, including its red-bag state, and moves it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order and with the same types, or every later field is read from the wrong
 * bytes. Nested UserInfo and RedBag values travel as Parcelables of their own. ChatService reads
 * typedata and interval to drive playback and fills in cid before storing the message as JSON.
 */
package com.rentalio.mode.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:聊天记录基本类型
 */
public class ChatMsg implements Parcelable {
    private int id;
    /**
     * ChatService sets this to sid followed by id as digits, for example sid 12 and id 345 give
     * 12345; when id is 0 it uses the current time in milliseconds instead of id.
     */
    private long cid;
    /**
     * ChatService compares this with string literals such as "end", so a null value would fail
     * those equals calls.
     */
    private String typedata;
    private String info;
    /**
     * In seconds: ChatService multiplies it by 1000, so 1.5 means a 1500 ms pause after the
     * message.
     */
    private float interval;
    private int duration;
    private int msgtype;
    private String reduser;
    private UserInfo robot;
    private RedBag red;
    private long redOverTime;//红包超时时间

    private boolean isClickRed;//是否已经点开红包
    private boolean isReceived;//是否已经领取
    private long redStartTime;//红包倒计时开始时间
    private int replaceId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getTypedata() {
        return typedata;
    }

    public void setTypedata(String typedata) {
        this.typedata = typedata;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public float getInterval() {
        return interval;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public UserInfo getRobot() {
        return robot;
    }

    public void setRobot(UserInfo robot) {
        this.robot = robot;
    }

    public String getReduser() {
        return reduser;
    }

    public void setReduser(String reduser) {
        this.reduser = reduser;
    }

    public RedBag getRed() {
        return red;
    }

    public void setRed(RedBag red) {
        this.red = red;
    }

    public long getRedOverTime() {
        return redOverTime;
    }

    public void setRedOverTime(long redOverTime) {
        this.redOverTime = redOverTime;
    }

    public boolean isClickRed() {
        return isClickRed;
    }

    public void setClickRed(boolean clickRed) {
        isClickRed = clickRed;
    }

    public boolean isReceived() {
        return isReceived;
    }

    public void setReceived(boolean received) {
        isReceived = received;
    }

    public long getRedStartTime() {
        return redStartTime;
    }

    public void setRedStartTime(long redStartTime) {
        this.redStartTime = redStartTime;
    }

    public int getReplaceId() {
        return replaceId;
    }

    public void setReplaceId(int replaceId) {
        this.replaceId = replaceId;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format; the Parcel constructor below must read in this same
        // sequence.
        dest.writeInt(this.id);
        dest.writeLong(this.cid);
        dest.writeString(this.typedata);
        dest.writeString(this.info);
        dest.writeFloat(this.interval);
        dest.writeInt(this.duration);
        dest.writeInt(this.msgtype);
        dest.writeString(this.reduser);
        // May be null; writeParcelable writes a null marker that readParcelable turns back into
        // null.
        dest.writeParcelable(this.robot, flags);
        dest.writeParcelable(this.red, flags);
        dest.writeLong(this.redOverTime);
        // Parcel has no boolean writer here, so each flag is stored as a byte of 1 or 0.
        dest.writeByte(this.isClickRed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReceived ? (byte) 1 : (byte) 0);
        dest.writeLong(this.redStartTime);
        dest.writeInt(this.replaceId);
    }

    public ChatMsg() {
    }

    /**
     * Mirrors writeToParcel field for field; adding a field means adding it at the same place in
     * both.
     */
    protected ChatMsg(Parcel in) {
        this.id = in.readInt();
        this.cid = in.readLong();
        this.typedata = in.readString();
        this.info = in.readString();
        this.interval = in.readFloat();
        this.duration = in.readInt();
        this.msgtype = in.readInt();
        this.reduser = in.readString();
        // The class loader of each nested type is passed so the nested Parcelable can be rebuilt
        // in another process.
        this.robot = in.readParcelable(UserInfo.class.getClassLoader());
        this.red = in.readParcelable(RedBag.class.getClassLoader());
        this.redOverTime = in.readLong();
        // Any nonzero byte reads back as true, matching the 1 or 0 written above.
        this.isClickRed = in.readByte() != 0;
        this.isReceived = in.readByte() != 0;
        this.redStartTime = in.readLong();
        this.replaceId = in.readInt();
    }

    /**
     * Required by the Parcelable contract; Android finds it by this exact name to rebuild ChatMsg
     * instances.
     */
    public static final Parcelable.Creator<ChatMsg> CREATOR = new Parcelable.Creator<ChatMsg>() {
        @Override
        public ChatMsg createFromParcel(Parcel source) {
            return new ChatMsg(source);
        }

        @Override
        public ChatMsg[] newArray(int size) {
            return new ChatMsg[size];
        }
    };

    @Override
    public String toString() {
        return "ChatMsg{" +
                "id=" + id +
                ", cid=" + cid +
                ", typedata='" + typedata + '\'' +
                ", info='" + info + '\'' +
                ", interval=" + interval +
                ", duration=" + duration +
                ", msgtype=" + msgtype +
                ", reduser='" + reduser + '\'' +
                ", robot=" + robot +
                ", red=" + red +
                ", redOverTime=" + redOverTime +
                ", isClickRed=" + isClickRed +
                ", isReceived=" + isReceived +
                ", redStartTime=" + redStartTime +
                ", replaceId=" + replaceId +
                '}';
    }
}
