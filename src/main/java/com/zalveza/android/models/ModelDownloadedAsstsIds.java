/*
 * Pairs a string asset id with an int downloadedId and carries the pair across Android component
 * boundaries as a Parcelable, writing and reading the two fields in the same order.
 */
package com.zalveza.android.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelDownloadedAsstsIds implements Parcelable {

    /**
     * The constructor and setter assign this capitalised field without this., since their
     * lowercase parameter assetId does not shadow it.
     */
    private String AssetId;
    private int downloadedId;

    public ModelDownloadedAsstsIds(String assetId, int downloadedId) {
        AssetId = assetId;
        this.downloadedId = downloadedId;
    }

    public String getAssetId() {
        return AssetId;
    }

    public void setAssetId(String assetId) {
        AssetId = assetId;
    }

    public int getDownloadedId() {
        return downloadedId;
    }

    public void setDownloadedId(int downloadedId) {
        this.downloadedId = downloadedId;
    }

    @Override
    public String toString() {
        // Wraps downloadedId in quotes as if it were a string, though it is an int.
        return "ModelDownloadedAsstsIds{" +
                "AssetId='" + AssetId + '\'' +
                ", downloadedId='" + downloadedId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * String first, then int; the Parcel constructor must read in that same order or both values
     * come back wrong.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.AssetId);
        dest.writeInt(this.downloadedId);
    }

    protected ModelDownloadedAsstsIds(Parcel in) {
        this.AssetId = in.readString();
        this.downloadedId = in.readInt();
    }

    public static final Parcelable.Creator<ModelDownloadedAsstsIds> CREATOR = new Parcelable.Creator<ModelDownloadedAsstsIds>() {
        @Override
        public ModelDownloadedAsstsIds createFromParcel(Parcel source) {
            return new ModelDownloadedAsstsIds(source);
        }

        @Override
        public ModelDownloadedAsstsIds[] newArray(int size) {
            return new ModelDownloadedAsstsIds[size];
        }
    };
}
