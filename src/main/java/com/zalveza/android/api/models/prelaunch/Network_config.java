/*
 * Holds the current zone value from a JSON response and moves it across Android parcels as one
 * string, which the parcel constructor reads back from the single slot that writeToParcel fills.
 */
package com.zalveza.android.api.models.prelaunch;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Network_config implements Parcelable {
    private String current_zone;

    public Network_config() {
    }

    protected Network_config(Parcel in) {
        this.current_zone = in.readString();
    }

    public static final Parcelable.Creator<Network_config> CREATOR = new Parcelable.Creator<Network_config>() {
        @Override
        public Network_config createFromParcel(Parcel source) {
            return new Network_config(source);
        }

        @Override
        public Network_config[] newArray(int size) {
            return new Network_config[size];
        }
    };

    public String getCurrent_zone() {
        return current_zone;
    }

    public void setCurrent_zone(String current_zone) {
        this.current_zone = current_zone;
    }

    @Override
    public String toString() {
        // String concatenation prints an unset field as null, which gives Network_config
        // {current_zone = null}.
        return
                "Network_config {" +
                        "current_zone = " + current_zone +
                        "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only one string is written, so any field added here must be written and read at the same
        // position in the parcel constructor.
        parcel.writeString(this.current_zone);
    }
}
