/*
 * Parses a content warning from JSON and parcels it as a byte, a string and an int, in that order.
 */
package com.zalveza.android.api.models.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Warning image shown before playback: its link, how long it stays (seconds) and whether the
 * viewer must confirm it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetContentWarning implements Parcelable {

    private boolean confirmation;
    private String link;
    /**
     * When absent from the JSON, timeout stays 0 and confirmation stays false.
     */
    private int timeout;

    public AssetContentWarning() {
    }

    public boolean isConfirmation() {
        return confirmation;
    }

    public String getLink() {
        return link;
    }

    public int getTimeout() {
        return timeout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as one byte: 1 for true, 0 for false.
        dest.writeByte(this.confirmation ? (byte) 1 : (byte) 0);
        dest.writeString(this.link);
        dest.writeInt(this.timeout);
    }

    /**
     * Reads must keep the write order of byte, string, int; reading in another order would mix up
     * the link and the timeout.
     */
    protected AssetContentWarning(Parcel in) {
        // Any non-zero byte reads back as true.
        this.confirmation = in.readByte() != 0;
        this.link = in.readString();
        this.timeout = in.readInt();
    }

    public static final Parcelable.Creator<AssetContentWarning> CREATOR = new Parcelable.Creator<AssetContentWarning>() {
        @Override
        public AssetContentWarning createFromParcel(Parcel source) {
            return new AssetContentWarning(source);
        }

        @Override
        public AssetContentWarning[] newArray(int size) {
            return new AssetContentWarning[size];
        }
    };
}
