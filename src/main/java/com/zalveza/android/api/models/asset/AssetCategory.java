/*
 * An id and title pair parsed from JSON and parcelled as two strings.
 */
package com.zalveza.android.api.models.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * JSON keys other than id and title are skipped rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetCategory implements Parcelable {

    private String id;
    private String title;

    public AssetCategory() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, id then title, must match the reads in the Parcel constructor. A null
        // string comes back as null.
        dest.writeString(this.id);
        dest.writeString(this.title);
    }

    protected AssetCategory(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<AssetCategory> CREATOR = new Parcelable.Creator<AssetCategory>() {
        @Override
        public AssetCategory createFromParcel(Parcel source) {
            return new AssetCategory(source);
        }

        @Override
        public AssetCategory[] newArray(int size) {
            return new AssetCategory[size];
        }
    };
}
