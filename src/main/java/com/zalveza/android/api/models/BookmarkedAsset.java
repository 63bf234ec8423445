/*
 * Holds one list entry parsed from JSON and carries it between Android components as a Parcelable.
 * The parcel writes the asset, the progress and the video id in a fixed order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.zalveza.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalveza.android.api.models.asset.ZalvezaAsset;

/**
 * One entry of a user list: the asset, the watched position in seconds and the id of the video
 * watched (empty for a favourite).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BookmarkedAsset implements Parcelable {

    /**
     * These snake_case names match the JSON keys through the getters. A key missing from the JSON
     * leaves progress at 0 and the other two fields null.
     */
    private ZalvezaAsset asset_data;
    private int progress;
    private String encoding_task_id;

    public BookmarkedAsset() {
    }

    public ZalvezaAsset getAsset_data() {
        return asset_data;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public BookmarkedAsset setAsset_data(ZalvezaAsset asset_data) {
        this.asset_data = asset_data;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public String getEncoding_task_id() {
        return encoding_task_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.asset_data, flags);
        dest.writeInt(this.progress);
        dest.writeString(this.encoding_task_id);
    }

    protected BookmarkedAsset(Parcel in) {
        // The asset class's loader is needed to rebuild the nested Parcelable. Reads must follow
        // the write order, or each field gets another field's bytes.
        this.asset_data = in.readParcelable(ZalvezaAsset.class.getClassLoader());
        this.progress = in.readInt();
        this.encoding_task_id = in.readString();
    }

    public static final Parcelable.Creator<BookmarkedAsset> CREATOR = new Parcelable.Creator<BookmarkedAsset>() {
        @Override
        public BookmarkedAsset createFromParcel(Parcel source) {
            return new BookmarkedAsset(source);
        }

        @Override
        public BookmarkedAsset[] newArray(int size) {
            return new BookmarkedAsset[size];
        }
    };

    @Override
    public String toString() {
        return "BookmarkedAsset{" +
                "asset_data=" + asset_data +
                ", progress=" + progress +
                ", encoding_task_id='" + encoding_task_id + '\'' +
                '}';
    }
}
