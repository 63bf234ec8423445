/*
 * Describes one row of a homepage tab: slug, title and subtitle strings, an optional skip setting,
 * and the list of items shown in the row. Jackson fills it from JSON, and the explicit property
 * name binds the items array to the items field. The row is parcelled as an element of
 * HomepageTab's typed list of rows.
 */
package com.zalveza.android.api.models.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomepageRow implements Parcelable {

    private String slug;
    private String title;
    private String subtitle;
    private HomepageRowSkip skip;

    @JsonProperty("items")
    private List<HomePageTabRowItem> items;

    /**
     * Starts items as an empty list, so a row whose JSON has no items reports an empty list
     * instead of null.
     */
    public HomepageRow() {
        this.items = new ArrayList<>();
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public HomepageRowSkip getSkip() {
        return skip;
    }

    public void setSkip(HomepageRowSkip skip) {
        this.skip = skip;
    }

    public List<HomePageTabRowItem> getItems() {
        return items;
    }

    public void setItems(List<HomePageTabRowItem> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.slug);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        // writeParcelable records the class name ahead of the fields and accepts null, so a row
        // without skip reads back with skip set to null.
        dest.writeParcelable(this.skip, flags);
        // The reader rebuilds items as an ArrayList through HomePageTabRowItem.CREATOR, whatever
        // List implementation was set; a null list reads back as null.
        dest.writeTypedList(this.items);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side would
     * misalign every later value.
     */
    protected HomepageRow(Parcel in) {
        this.slug = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.skip = in.readParcelable(HomepageRowSkip.class.getClassLoader());
        this.items = in.createTypedArrayList(HomePageTabRowItem.CREATOR);
    }

    public static final Parcelable.Creator<HomepageRow> CREATOR = new Parcelable.Creator<HomepageRow>() {
        @Override
        public HomepageRow createFromParcel(Parcel source) {
            return new HomepageRow(source);
        }

        @Override
        public HomepageRow[] newArray(int size) {
            return new HomepageRow[size];
        }
    };

    @Override
    public String toString() {
        return "HomepageRow{" +
                "slug='" + slug + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", skip=" + skip +
                ", items=" + items +
                '}';
    }
}
