/*
 * Wraps a single language code string from the JSON facets and parcels it as one string, so Facet
 * can hold it in its audio and subtitle language lists.
 */
package com.zalveza.android.api.models.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FacetLanguage implements Parcelable {

    /**
     * Jackson binds this to the JSON key iso_639_3, the name it derives from the getter; the class
     * annotation makes it ignore any other keys.
     */
    private String iso_639_3;

    public String getIso_639_3() {
        return iso_639_3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null code is written as a null string and comes back as null.
        dest.writeString(this.iso_639_3);
    }

    public FacetLanguage() {
    }

    protected FacetLanguage(Parcel in) {
        this.iso_639_3 = in.readString();
    }

    public static final Parcelable.Creator<FacetLanguage> CREATOR = new Parcelable.Creator<FacetLanguage>() {
        @Override
        public FacetLanguage createFromParcel(Parcel source) {
            return new FacetLanguage(source);
        }

        @Override
        public FacetLanguage[] newArray(int size) {
            return new FacetLanguage[size];
        }
    };

    @Override
    public String toString() {
        return "FacetLanguage{" +
                "iso_639_3='" + iso_639_3 + '\'' +
                '}';
    }
}
