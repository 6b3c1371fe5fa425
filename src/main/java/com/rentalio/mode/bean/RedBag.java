/*
 * Models a red packet, both as RedRagActivity builds it and with the extra fields and claim
 * records. It is Parcelable so it can travel in Intents or Bundles. writeToParcel and the Parcel
 * constructor must handle fields in exactly the same order, and CREATOR is the entry point Android
 * uses to rebuild it.
 */
package com.rentalio.mode.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Description:红包（标题、个数、总金额，领取记录 rec）
 */
public class RedBag implements Parcelable {
    private int id;
    private String title;
    private int num;
    /**
     * Kept as text, the string the user typed, apart from the numeric price.
     */
    private String amount;
    private double price;
    private String serial;
    private int active;//可领取的秒数
    private int communisdata;
    private List<RedDetail> rec;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getCommunisdata() {
        return communisdata;
    }

    public void setCommunisdata(int communisdata) {
        this.communisdata = communisdata;
    }

    public List<RedDetail> getRec() {
        return rec;
    }

    public void setRec(List<RedDetail> rec) {
        this.rec = rec;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.num);
        dest.writeString(this.amount);
        dest.writeDouble(this.price);
        dest.writeString(this.serial);
        dest.writeInt(this.active);
        dest.writeInt(this.communisdata);
        // A null list is written as -1, which createTypedArrayList reads back as null, so a
        // missing rec survives the round trip.
        dest.writeTypedList(this.rec);
    }

    public RedBag() {
    }

    /**
     * Must mirror writeToParcel field for field; a field added to only one side shifts every later
     * read.
     */
    protected RedBag(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.num = in.readInt();
        this.amount = in.readString();
        this.price = in.readDouble();
        this.serial = in.readString();
        this.active = in.readInt();
        this.communisdata = in.readInt();
        // RedDetail must be Parcelable with its own CREATOR for this list to be written and read.
        this.rec = in.createTypedArrayList(RedDetail.CREATOR);
    }

    public static final Parcelable.Creator<RedBag> CREATOR = new Parcelable.Creator<RedBag>() {
        @Override
        public RedBag createFromParcel(Parcel source) {
            return new RedBag(source);
        }

        @Override
        public RedBag[] newArray(int size) {
            return new RedBag[size];
        }
    };
}
