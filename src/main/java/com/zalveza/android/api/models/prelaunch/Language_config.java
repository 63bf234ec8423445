/*
 * Holds the language settings from a JSON response, skipping unknown keys, and carries them
 * between Android components as a Parcelable. writeToParcel and the parcel constructor must handle
 * the same fields in the same order: first the default language string, then the override flag as
 * one byte. CREATOR is the entry point Android uses to rebuild an instance.
 */
package com.zalveza.android.api.models.prelaunch;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Language_config implements Parcelable {
    private String default_language;
    private boolean force_override;

    public boolean isForce_override() {
        return force_override;
    }

    public void setForce_override(boolean force_override) {
        this.force_override = force_override;
    }

    public static final Parcelable.Creator<Language_config> CREATOR = new Parcelable.Creator<Language_config>() {
        @Override
        public Language_config createFromParcel(Parcel source) {
            return new Language_config(source);
        }

        @Override
        public Language_config[] newArray(int size) {
            return new Language_config[size];
        }
    };

    protected Language_config(Parcel in) {
        this.default_language = in.readString();
        // Any nonzero byte reads back as true, and writeToParcel only ever writes 1 or 0, so the
        // flag survives the round trip unchanged.
        this.force_override = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.default_language);
        dest.writeByte((byte) (force_override ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDefault_language() {
        return default_language;
    }

    public void setDefault_language(String default_language) {
        this.default_language = default_language;
    }

    public Language_config() {
    }
}
