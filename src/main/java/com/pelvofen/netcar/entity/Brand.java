/*
 * Car brand record that sorts by the first character of its initial and is passed between Android
 * components as a Parcelable through CREATOR.
 */
package com.pelvofen.netcar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class Brand implements Comparable, Parcelable {

    public String id;
    public String initial;
    public String logo;
    public String name;

    @Override
    public int compareTo(@NonNull Object o) {
        if (o instanceof Brand) {
            Brand oBrand = (Brand) o;
            // Difference of the first characters; for example, initial "A" against "C" gives 65 -
            // 67 = -2. A null or empty initial throws.
            return this.initial.charAt(0) - oBrand.initial.charAt(0);
        }
        // Any argument that is not a Brand compares as equal.
        return 0;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (id, initial, logo, name).
     * Changing one order without the other scrambles the fields.
     */
    protected Brand(Parcel in) {
        this.id = in.readString();
        this.initial = in.readString();
        this.logo = in.readString();
        this.name = in.readString();
    }

    public Brand() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.initial);
        dest.writeString(this.logo);
        dest.writeString(this.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Brand> CREATOR = new Parcelable.Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
