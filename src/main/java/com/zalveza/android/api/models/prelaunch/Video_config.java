/*
 * Holds the video settings from a JSON response, a default resolution string and an override flag,
 * and moves them across Android parcels. writeToParcel writes the string first and then the flag
 * as a 1 or 0 byte, and the parcel constructor must read them in that same order; unknown JSON
 * keys are skipped.
 */
package com.zalveza.android.api.models.prelaunch;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Video_config implements Parcelable {
    private String default_resolution;
    private boolean force_override;

    public String getDefault_resolution() {
        return default_resolution;
    }

    public void setDefault_resolution(String default_resolution) {
        this.default_resolution = default_resolution;
    }

    public boolean isForce_override() {
        return force_override;
    }

    public void setForce_override(boolean force_override) {
        this.force_override = force_override;
    }

    public Video_config() {
    }

    protected Video_config(Parcel in) {
        this.default_resolution = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written for force_override.
        this.force_override = in.readByte() != 0;
    }

    public static final Creator<Video_config> CREATOR = new Creator<Video_config>() {
        @Override
        public Video_config createFromParcel(Parcel source) {
            return new Video_config(source);
        }

        @Override
        public Video_config[] newArray(int size) {
            return new Video_config[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.default_resolution);
        dest.writeByte((byte) (force_override ? 1 : 0));
    }
}
