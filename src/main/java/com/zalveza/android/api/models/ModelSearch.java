/*
 * Holds search results: a count, a remaining figure, a Facet, the matching ZalvezaAsset items and
 * a list of suggested assets, on top of ModelError, with unknown JSON keys skipped. Only getters
 * are public, and the shown code assigns the fields only in their initializers and in the Parcel
 * constructor that CREATOR calls. writeToParcel and that constructor must keep the same order: the
 * two ints, the facet, then the two typed lists.
 */
package com.zalveza.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.homepage.Facet;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelSearch extends ModelError {

    private int count;
    private int remaining;
    private Facet facets;
    /**
     * Starts as an empty list, so getItems returns a list even when nothing assigns one. The
     * Parcel constructor replaces it with whatever list was written.
     */
    private ArrayList<ZalvezaAsset> items = new ArrayList<>();
    private ArrayList<ZalvezaAsset> suggestions = new ArrayList<>();


    public Facet getFacets() {
        return facets;
    }

    public ArrayList<ZalvezaAsset> getItems() {
        return items;
    }

    public ModelSearch() {
    }


    protected ModelSearch(Parcel in) {
        this.count = in.readInt();
        this.remaining = in.readInt();
        this.facets = in.readParcelable(Facet.class.getClassLoader());
        // createTypedArrayList uses ZalvezaAsset.CREATOR to rebuild each element, and it returns
        // null if writeTypedList was given a null list.
        this.items = in.createTypedArrayList(ZalvezaAsset.CREATOR);
        this.suggestions = in.createTypedArrayList(ZalvezaAsset.CREATOR);
    }

    public ArrayList<ZalvezaAsset> getSuggestions() {
        return suggestions;
    }

    public int getCount() {
        return count;
    }

    public int getRemaining() {
        return remaining;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeInt(this.remaining);
        dest.writeParcelable(this.facets, flags);
        dest.writeTypedList(this.items);
        dest.writeTypedList(this.suggestions);
    }

    public static final Parcelable.Creator<ModelSearch> CREATOR = new Parcelable.Creator<ModelSearch>() {
        @Override
        public ModelSearch createFromParcel(Parcel source) {
            return new ModelSearch(source);
        }

        @Override
        public ModelSearch[] newArray(int size) {
            return new ModelSearch[size];
        }
    };

    @Override
    public String toString() {
        return "ModelSearch{" +
                "count=" + count + ", remaining=" + remaining + ", facets=" + facets + ", items=" + items +
                ", suggestions=" + suggestions + '}';
    }
}
