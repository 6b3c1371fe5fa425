/*
 * Represents a chat user both as a row of the xUtils user_info table and as a Parcelable for
 * passing between screens. The primary key id is supplied by the caller (autoGen false), so saving
 * a user whose id already exists addresses that same row. money and red_limit are kept as strings,
 * not numbers. The parcel format is the thirteen fields in declaration order, written by
 * writeToParcel and read back by the Parcel constructor.
 */
package com.rentalio.mode.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description:聊天用户（本人或机器人），id 为服务器的用户 id
 */
@Table(name = "user_info")
public class UserInfo implements Parcelable {
    /**
     * With autoGen false the value must be set before saving; otherwise every unsaved user would
     * share key 0.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "avatar")
    private String avatar;
    @Column(name = "token")
    private String token;
    @Column(name = "openid")
    private String openid;
    /**
     * String columns, so readers must parse before doing arithmetic, and a null stays null through
     * both the table and the parcel.
     */
    @Column(name = "money")
    private String money;
    @Column(name = "red_limit")
    private String red_limit;
    @Column(name = "group_id")
    private int group_id;
    @Column(name = "group_name")
    private String group_name;
    @Column(name = "group_rand")
    private int group_rand;
    @Column(name = "app_id")
    private int app_id;
    @Column(name = "guid")
    private int guid;
    @Column(name = "typedata")
    private String typedata;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRed_limit() {
        return red_limit;
    }

    public void setRed_limit(String red_limit) {
        this.red_limit = red_limit;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getGroup_rand() {
        return group_rand;
    }

    public void setGroup_rand(int group_rand) {
        this.group_rand = group_rand;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public int getGuid() {
        return guid;
    }

    public void setGuid(int guid) {
        this.guid = guid;
    }

    public String getTypedata() {
        return typedata;
    }

    public void setTypedata(String typedata) {
        this.typedata = typedata;
    }

    /**
     * 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the parcel format: id, name, avatar, token, openid, money, red_limit,
        // group_id, group_name, group_rand, app_id, guid, typedata, the same order the constructor
        // below reads.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.token);
        dest.writeString(this.openid);
        dest.writeString(this.money);
        dest.writeString(this.red_limit);
        dest.writeInt(this.group_id);
        dest.writeString(this.group_name);
        dest.writeInt(this.group_rand);
        dest.writeInt(this.app_id);
        dest.writeInt(this.guid);
        dest.writeString(this.typedata);
    }

    public UserInfo() {
    }

    /**
     * Mirrors writeToParcel read for read. A field added to one side but not the other shifts
     * every later read: an extra writeString before group_id would make readInt return that
     * string's length prefix as group_id.
     */
    protected UserInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.avatar = in.readString();
        this.token = in.readString();
        this.openid = in.readString();
        this.money = in.readString();
        this.red_limit = in.readString();
        this.group_id = in.readInt();
        this.group_name = in.readString();
        this.group_rand = in.readInt();
        this.app_id = in.readInt();
        this.guid = in.readInt();
        this.typedata = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when rebuilding a UserInfo from an Intent or
     * Bundle; newArray serves typed arrays of it.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
