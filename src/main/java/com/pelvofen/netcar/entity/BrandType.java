/*
 * Record of an id, a name and a brandId that is passed between Android components as a Parcelable
 * through CREATOR.
 */
package com.pelvofen.netcar.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BrandType implements Parcelable {

    public String id;
    public String name;
    public String brandId;

    public BrandType() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order must mirror writeToParcel exactly (id, name, then brandId), or the values
     * land in the wrong fields.
     */
    protected BrandType(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.brandId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.brandId);
    }

    /**
     * Lets Android rebuild single BrandType objects and arrays from a Parcel.
     */
    public static final Creator<BrandType> CREATOR = new Creator<BrandType>() {
        @Override
        public BrandType createFromParcel(Parcel source) {
            return new BrandType(source);
        }

        @Override
        public BrandType[] newArray(int size) {
            return new BrandType[size];
        }
    };



}
