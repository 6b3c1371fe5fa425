/*
 * Holds one red-bag detail entry: amount, interval, luckdata, name, avatar, user id, and the
 * ChatMsg it is tied to. It moves between components as a Parcelable, writing and reading its
 * fields in one fixed order, with the nested ChatMsg carried as its own Parcelable.
 */
package com.rentalio.mode.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:红包的详情
 */

public class RedDetail implements Parcelable{
    private int id;
    /**
     * Stored as a double and written with writeDouble, so the parcel keeps full double precision.
     */
    private double money;
    private float interval;
    private int luckdata;
    private String name;
    private String avatar;
    private int user;
    private ChatMsg script;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public float getInterval() {
        return interval;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    public int getLuckdata() {
        return luckdata;
    }

    public void setLuckdata(int luckdata) {
        this.luckdata = luckdata;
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

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public ChatMsg getScript() {
        return script;
    }

    public void setScript(ChatMsg script) {
        this.script = script;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout; the Parcel constructor must read the same fields
        // in the same order.
        dest.writeInt(this.id);
        dest.writeDouble(this.money);
        dest.writeFloat(this.interval);
        dest.writeInt(this.luckdata);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeInt(this.user);
        // The whole nested ChatMsg is written through its own writeToParcel, or as a null marker
        // when script is null.
        dest.writeParcelable(this.script, flags);
    }

    public RedDetail() {
    }

    /**
     * Reads in the same order writeToParcel writes, ending with the nested ChatMsg.
     */
    protected RedDetail(Parcel in) {
        this.id = in.readInt();
        this.money = in.readDouble();
        this.interval = in.readFloat();
        this.luckdata = in.readInt();
        this.name = in.readString();
        this.avatar = in.readString();
        this.user = in.readInt();
        // ChatMsg's class loader lets readParcelable find ChatMsg.CREATOR to rebuild the nested
        // message.
        this.script = in.readParcelable(ChatMsg.class.getClassLoader());
    }

    /**
     * Android looks this field up by name to create RedDetail instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<RedDetail> CREATOR = new Parcelable.Creator<RedDetail>() {
        @Override
        public RedDetail createFromParcel(Parcel source) {
            return new RedDetail(source);
        }

        @Override
        public RedDetail[] newArray(int size) {
            return new RedDetail[size];
        }
    };

    @Override
    public String toString() {
        return "RedDetail{" +
                "id=" + id +
                ", money=" + money +
                ", interval=" + interval +
                ", luckdata=" + luckdata +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", user=" + user +
                ", script=" + script +
                '}';
    }
}
