/*
 * Carries a chosen package, its path, a fast-open flag and a name between components as a
 * Parcelable. The public constructor leaves appName null.
 */
package com.meldatra.smartapp.multiapp.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app picked for cloning.
 */
public class AppInfoLite implements Parcelable {
    public String packageName;
    public String path;
    public boolean fastOpen;
    public String appName;

    public AppInfoLite(String packageName, String path, boolean fastOpen) {
        this.packageName = packageName;
        this.path = path;
        this.fastOpen = fastOpen;
    }

    /**
     * Fields are read in the same order writeToParcel writes them. A change to one side must be
     * mirrored in the other, or values land in the wrong fields.
     */
    protected AppInfoLite(Parcel in) {
        packageName = in.readString();
        path = in.readString();
        fastOpen = in.readInt() != 0;
        appName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(path);
        // The boolean travels as 1 or 0 and is read back as true for any non-zero value.
        dest.writeInt(fastOpen ? 1 : 0);
        dest.writeString(appName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfoLite> CREATOR = new Creator<AppInfoLite>() {
        @Override
        public AppInfoLite createFromParcel(Parcel in) {
            return new AppInfoLite(in);
        }

        @Override
        public AppInfoLite[] newArray(int size) {
            return new AppInfoLite[size];
        }
    };
}
