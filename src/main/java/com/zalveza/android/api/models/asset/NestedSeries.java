/*
 * Carries the series an asset belongs to: its id, its type and its images. Only getters are
 * exposed. The parcel form writes the images list, then the type, then the id, and the parcel
 * constructor reads them back in that order, rebuilding each image through AssetImage.CREATOR.
 */
package com.zalveza.android.api.models.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NestedSeries implements Parcelable {

    /**
     * Has no initializer, unlike the list fields elsewhere, so callers of getImages must handle a
     * null result.
     */
    private ArrayList<AssetImage> images;
    private String type;
    private String id;


    public ArrayList<AssetImage> getImages() {
        return images;
    }

    public String getType() {
        return type;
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
        dest.writeTypedList(this.images);
        dest.writeString(this.type);
        dest.writeString(this.id);
    }

    public NestedSeries() {
    }

    protected NestedSeries(Parcel in) {
        // A null images list on the writing side comes back as null here.
        this.images = in.createTypedArrayList(AssetImage.CREATOR);
        this.type = in.readString();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<NestedSeries> CREATOR = new Parcelable.Creator<NestedSeries>() {
        @Override
        public NestedSeries createFromParcel(Parcel source) {
            return new NestedSeries(source);
        }

        @Override
        public NestedSeries[] newArray(int size) {
            return new NestedSeries[size];
        }
    };

    @Override
    public String toString() {
        return "NestedSeries{" +
                "images=" + images +
                ", type='" + type + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
