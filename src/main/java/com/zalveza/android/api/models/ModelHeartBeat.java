/*
 * Holds an expiry_time string on top of ModelPlayBackError, filled by Jackson from the JSON key of
 * the same name, with unknown keys skipped. It can be passed as a Parcelable: the Parcel
 * constructor, used by CREATOR, reads back exactly the one string that writeToParcel stores.
 */
package com.zalveza.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A simple POJO class to represent the Heart beat model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelHeartBeat extends ModelPlayBackError {

    @JsonProperty("expiry_time")
    private String expiry_time;

    public ModelHeartBeat() {
    }

    /**
     * Builds an instance with the expiry value already set, without going through JSON.
     */
    public ModelHeartBeat(String expiry_time) {
        this.expiry_time = expiry_time;
    }

    public String getExpiry_time() {
        return expiry_time;
    }

    public void setExpiry_time(String expiry_time) {
        this.expiry_time = expiry_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel form holds only this string, so the Parcel constructor reads a single value.
        dest.writeString(this.expiry_time);
    }

    protected ModelHeartBeat(Parcel in) {
        this.expiry_time = in.readString();
    }

    public static final Parcelable.Creator<ModelHeartBeat> CREATOR = new Parcelable.Creator<ModelHeartBeat>() {
        @Override
        public ModelHeartBeat createFromParcel(Parcel source) {
            return new ModelHeartBeat(source);
        }

        @Override
        public ModelHeartBeat[] newArray(int size) {
            return new ModelHeartBeat[size];
        }
    };

    @Override
    public String toString() {
        return "ModelHeartBeat{" +
                "expiry_time='" + expiry_time + '\'' +
                '}';
    }
}
