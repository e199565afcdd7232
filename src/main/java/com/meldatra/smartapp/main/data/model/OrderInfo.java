/*
 * One purchase option (title, details, full and payable price, checked and recommended flags),
 * copied to and from an Android Parcel field by field.
 */
package com.meldatra.smartapp.main.data.model;

import android.os.Parcel;

public class OrderInfo {
    public String details = "";
    public String title = "";

    public double price;
    public double payable;
    public boolean checked;
    public boolean recommended;

    public OrderInfo(String title, String details, double price, double payable, boolean checked, boolean recommended) {
        this.details = details;
        this.title = title;
        this.price = price;
        this.payable = payable;
        this.checked = checked;
        this.recommended = recommended;
    }

    /**
     * Must read in exactly the order writeToParcel writes: details, title, price, payable, then
     * the two flags. Any non-zero int counts as true.
     */
    public void readFromParcel(Parcel in) {
        this.details = in.readString();
        this.title = in.readString();
        this.price = in.readDouble();
        this.payable = in.readDouble();
        this.checked = in.readInt() != 0;
        this.recommended = in.readInt() != 0;
    }

    public void writeToParcel(Parcel parcel) {
        parcel.writeString(details);
        parcel.writeString(title);
        parcel.writeDouble(price);
        parcel.writeDouble(payable);
        // Booleans are written as the ints 1 or 0, because the write calls here take strings,
        // doubles and ints only.
        parcel.writeInt(checked ? 1 : 0);
        parcel.writeInt(recommended ? 1 : 0);
    }
}
