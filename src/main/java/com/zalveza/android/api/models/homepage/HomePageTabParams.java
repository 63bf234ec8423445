/*
 * Accepts any JSON object, keeps nothing from it and parcels as zero bytes.
 */
package com.zalveza.android.api.models.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Extra parameters of a homepage tab. The app reads none of them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomePageTabParams implements Parcelable {

    /**
     * Jackson uses this no-argument constructor, and with ignoreUnknown set, every key is
     * discarded instead of failing the parse.
     */
    public HomePageTabParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing. A field added later must be written here and read in the Parcel constructor,
     * in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected HomePageTabParams(Parcel in) {
    }

    public static final Parcelable.Creator<HomePageTabParams> CREATOR = new Parcelable.Creator<HomePageTabParams>() {
        @Override
        public HomePageTabParams createFromParcel(Parcel source) {
            return new HomePageTabParams(source);
        }

        @Override
        public HomePageTabParams[] newArray(int size) {
            return new HomePageTabParams[size];
        }
    };
}
