/*
 * Holds a single string, "main", parsed from JSON, and parcels it.
 */
package com.zalveza.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseUrlsDrm implements Parcelable {

    /**
     * Left null when the JSON has no "main" key; other keys are ignored.
     */
    private String main;

    public LicenseUrlsDrm() {
    }

    public String getMain() {
        return main;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only this one string, which the Parcel constructor below reads back.
        dest.writeString(this.main);
    }

    protected LicenseUrlsDrm(Parcel in) {
        this.main = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays of them from a parcel.
     */
    public static final Parcelable.Creator<LicenseUrlsDrm> CREATOR = new Parcelable.Creator<LicenseUrlsDrm>() {
        @Override
        public LicenseUrlsDrm createFromParcel(Parcel source) {
            return new LicenseUrlsDrm(source);
        }

        @Override
        public LicenseUrlsDrm[] newArray(int size) {
            return new LicenseUrlsDrm[size];
        }
    };
}
