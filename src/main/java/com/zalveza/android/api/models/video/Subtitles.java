/*
 * Holds one subtitle track's id, language and link from JSON and parcels them as three strings.
 * writeToParcel and the private parcel constructor use the same order: id, language, link. Because
 * that constructor is private, CREATOR is the only way to rebuild an instance from a parcel.
 */
package com.zalveza.android.api.models.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Subtitles implements Parcelable {
    public Subtitles() {
    }

    @JsonProperty(value = "id")
    public String id;

    @JsonProperty(value = "language")
    public String language;

    @JsonProperty(value = "link")
    public String link;

    private Subtitles(Parcel in) {
        id = in.readString();
        language = in.readString();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(language);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Subtitles> CREATOR = new Creator<Subtitles>() {
        @Override
        public Subtitles createFromParcel(Parcel in) {
            return new Subtitles(in);
        }

        @Override
        public Subtitles[] newArray(int size) {
            return new Subtitles[size];
        }
    };
}
