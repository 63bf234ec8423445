/*
 * Holds two values from a preflight response, the log_leve string and an int version, on top of
 * ModelError, with unknown JSON keys skipped. There are no setters. Apart from the no-argument
 * constructor, the Parcel constructor is the only code shown that assigns the fields, and it reads
 * them in the order writeToParcel writes them.
 */
package com.zalveza.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A simple POJO class to represent the preflight response.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelPreflight extends ModelError {

    private String log_leve;
    /**
     * Stays 0 when never assigned, because int fields start at zero.
     */
    private int version;

    public String getLogLeve() {return log_leve;}
    public int getVersion() {return version;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.log_leve);
        dest.writeInt(this.version);
    }

    public ModelPreflight() {
    }

    protected ModelPreflight(Parcel in) {
        this.log_leve = in.readString();
        this.version = in.readInt();
    }

    public static final Parcelable.Creator<ModelPreflight> CREATOR = new Parcelable.Creator<ModelPreflight>() {
        @Override
        public ModelPreflight createFromParcel(Parcel source) {
            return new ModelPreflight(source);
        }

        @Override
        public ModelPreflight[] newArray(int size) {
            return new ModelPreflight[size];
        }
    };

    @Override
    public String toString() {
        return "ModelPreflight{" +
                "log_leve='" + log_leve + '\'' +
                ", version=" + version +
                '}';
    }
}
