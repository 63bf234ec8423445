/*
 * Holds the license URL groups for three DRM systems, each a LicenseUrlsDrm, filled by Jackson
 * from the JSON keys widevine, playready and fairplay, with unknown keys skipped. Getters and
 * setters expose each group, and any group may be null when the JSON omits it. The object can also
 * move between Android components as a Parcelable: writeToParcel stores the three groups in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.zalveza.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseUrls implements Parcelable {

    @JsonProperty("widevine")
    private LicenseUrlsDrm widevine;

    @JsonProperty("playready")
    private LicenseUrlsDrm playready;

    @JsonProperty("fairplay")
    private LicenseUrlsDrm fairplay;

    public LicenseUrlsDrm getWidevine() {
        return widevine;
    }

    public void setWidevine(LicenseUrlsDrm widevine) {
        this.widevine = widevine;
    }

    public LicenseUrlsDrm getPlayready() {
        return playready;
    }

    public void setPlayready(LicenseUrlsDrm playready) {
        this.playready = playready;
    }

    public LicenseUrlsDrm getFairplay() {
        return fairplay;
    }

    public void setFairplay(LicenseUrlsDrm fairplay) {
        this.fairplay = fairplay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor. A null group is written as a null
        // marker and read back as null.
        dest.writeParcelable(this.widevine, flags);
        dest.writeParcelable(this.playready, flags);
        dest.writeParcelable(this.fairplay, flags);
    }

    public LicenseUrls() {
    }

    protected LicenseUrls(Parcel in) {
        // Passing the class loader of LicenseUrlsDrm lets readParcelable find that type's CREATOR
        // when it rebuilds each group.
        this.widevine = in.readParcelable(LicenseUrlsDrm.class.getClassLoader());
        this.playready = in.readParcelable(LicenseUrlsDrm.class.getClassLoader());
        this.fairplay = in.readParcelable(LicenseUrlsDrm.class.getClassLoader());
    }

    public static final Parcelable.Creator<LicenseUrls> CREATOR = new Parcelable.Creator<LicenseUrls>() {
        @Override
        public LicenseUrls createFromParcel(Parcel source) {
            return new LicenseUrls(source);
        }

        @Override
        public LicenseUrls[] newArray(int size) {
            return new LicenseUrls[size];
        }
    };

    @Override
    public String toString() {
        return "LicenseUrls{" +
                "widevine=" + widevine +
                ", playready=" + playready +
                ", fairplay=" + fairplay +
                '}';
    }
}
