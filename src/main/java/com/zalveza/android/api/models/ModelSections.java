/*
 * Holds a count, a list of item strings and a remaining value on top of ModelError, with unknown
 * JSON keys skipped. Only remaining has a setter. It is Parcelable: it writes count, items and
 * remaining in that order and reads them back in the same order through CREATOR.
 */
package com.zalveza.android.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelSections extends ModelError {

    private int count;
    /**
     * This field has no initializer, so getItems returns null until the list is assigned.
     */
    private List<String> items;
    private int remaining;


    public ModelSections(){
    }

    public int getCount() {
        return count;
    }

    public List<String> getItems() {
        return items;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    @Override
    public String toString() {
        return "ModelSections{" +
                "count=" + count +
                ", items=" + items +
                ", remaining=" + remaining +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeStringList(this.items);
        dest.writeInt(this.remaining);
    }

    /**
     * Reads the string list between the two ints, just as writeToParcel writes it. Moving either
     * side alone would read list data as an int.
     */
    protected ModelSections(Parcel in) {
        this.count = in.readInt();
        this.items = in.createStringArrayList();
        this.remaining = in.readInt();
    }

    public static final Parcelable.Creator<ModelSections> CREATOR = new Parcelable.Creator<ModelSections>() {
        @Override
        public ModelSections createFromParcel(Parcel source) {
            return new ModelSections(source);
        }

        @Override
        public ModelSections[] newArray(int size) {
            return new ModelSections[size];
        }
    };
}
