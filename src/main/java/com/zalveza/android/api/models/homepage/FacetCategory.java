/*
 * Represents one category entry, a title and an id string, that Jackson fills from JSON and that
 * travels inside Facet's category list through a Parcel.
 */
package com.zalveza.android.api.models.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FacetCategory implements Parcelable {
    private String title;
    private String id;

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes title first, then id, and the Parcel constructor reads them in that same order; a
        // null string round-trips as null.
        dest.writeString(this.title);
        dest.writeString(this.id);
    }

    public FacetCategory() {
    }

    protected FacetCategory(Parcel in) {
        this.title = in.readString();
        this.id = in.readString();
    }

    /**
     * Parcelable requires this creator, and Facet's readList finds it through the class loader to
     * rebuild each category element.
     */
    public static final Parcelable.Creator<FacetCategory> CREATOR = new Parcelable.Creator<FacetCategory>() {
        @Override
        public FacetCategory createFromParcel(Parcel source) {
            return new FacetCategory(source);
        }

        @Override
        public FacetCategory[] newArray(int size) {
            return new FacetCategory[size];
        }
    };

    @Override
    public String toString() {
        return "FacetCategory{" +
                "title='" + title + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
