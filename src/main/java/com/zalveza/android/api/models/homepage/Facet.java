/*
 * Holds three filter lists from JSON, audio languages, subtitle languages and categories, and can
 * be passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the lists in the same order, because a Parcel is read back strictly in the sequence it
 * was written.
 */
package com.zalveza.android.api.models.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Facet implements Parcelable {
    /**
     * Initialized at declaration, so it is non-null before either constructor body runs; the
     * Parcel constructor relies on this when it reads into it.
     */
    private ArrayList<FacetLanguage> audio_languages = new ArrayList<>();
    private ArrayList<FacetLanguage> subtitles_languages;
    private ArrayList<FacetCategory> categories;

    public Facet() {
        this.subtitles_languages = new ArrayList<>();
        this.categories = new ArrayList<>();
    }

    public ArrayList<FacetLanguage> getAudio_languages() {
        return audio_languages;
    }

    public ArrayList<FacetLanguage> getSubtitles_languages() {
        return subtitles_languages;
    }

    public ArrayList<FacetCategory> getCategories() {
        return categories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element together with its type, so reading needs a class loader
        // that can find FacetLanguage and FacetCategory.
        dest.writeList(this.audio_languages);
        dest.writeList(this.subtitles_languages);
        dest.writeList(this.categories);
    }

    protected Facet(Parcel in) {
        in.readList(this.audio_languages, FacetLanguage.class.getClassLoader());
        // readList adds into an existing list rather than creating one, so each list must be
        // allocated before it is read into.
        this.subtitles_languages = new ArrayList<>();
        in.readList(this.subtitles_languages, FacetLanguage.class.getClassLoader());
        this.categories = new ArrayList<>();
        in.readList(this.categories, FacetCategory.class.getClassLoader());
    }

    public static final Parcelable.Creator<Facet> CREATOR = new Parcelable.Creator<Facet>() {
        @Override
        public Facet createFromParcel(Parcel source) {
            return new Facet(source);
        }

        @Override
        public Facet[] newArray(int size) {
            return new Facet[size];
        }
    };

    @Override
    public String toString() {
        return "Facet{" +
                "audio_languages=" + audio_languages +
                ", subtitles_languages=" + subtitles_languages +
                ", categories=" + categories +
                '}';
    }
}
