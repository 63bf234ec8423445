/*
 * Holds the two update flags from a JSON response and carries them across Android parcels, each
 * boolean stored as one byte. The parcel constructor reads update_available and then force_update,
 * matching the order writeToParcel writes them, so the two bytes must not be swapped on one side
 * only.
 */
package com.zalveza.android.api.models.prelaunch;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Update_config data contains all the needed data related to update flow.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Update_config implements Parcelable {
    private boolean update_available;
    private boolean force_update;

    public Update_config() {
    }

    protected Update_config(Parcel in) {
        // A byte counts as true when nonzero; the writer only emits 1 or 0, so update_available
        // true with force_update false travels as the bytes 1, 0.
        this.update_available = in.readByte() != 0;
        this.force_update = in.readByte() != 0;
    }

    public static final Creator<Update_config> CREATOR = new Creator<Update_config>() {
        @Override
        public Update_config createFromParcel(Parcel source) {
            return new Update_config(source);
        }

        @Override
        public Update_config[] newArray(int size) {
            return new Update_config[size];
        }
    };

    public boolean isUpdate_available() {
        return update_available;
    }

    public void setUpdate_available(boolean update_available) {
        this.update_available = update_available;
    }

    public boolean isForce_update() {
        return force_update;
    }

    public void setForce_update(boolean force_update) {
        this.force_update = force_update;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.update_available ? 1 : 0));
        dest.writeByte((byte) (this.force_update ? 1 : 0));
    }
}
