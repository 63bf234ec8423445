/*
 * Models one homepage tab: identifying strings, the rows it shows, a page size, a link and a
 * HomePageTabParams object. Jackson fills it from JSON and skips unknown keys. Homepage parcels a
 * list of tabs, and each tab in turn writes its rows as a typed list of HomepageRow, so a whole
 * homepage tree travels through a single Parcel. writeToParcel and the Parcel constructor must
 * agree on the order and the method for every field.
 */
package com.zalveza.android.api.models.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomepageTab implements Parcelable {

    private String title;
    private String type;
    private String slug;
    /**
     * Starts empty, so a tab with no rows in its JSON returns an empty list; setRows can still
     * replace it, including with null, which parcels as null.
     */
    private List<HomepageRow> rows = new ArrayList<>();
    /**
     * Primitive, so a missing value reads as 0, and it is written with writeInt rather than in a
     * nullable form.
     */
    private int page_size;
    private String link;
    private HomePageTabParams params;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public List<HomepageRow> getRows() {
        return rows;
    }

    public void setRows(List<HomepageRow> rows) {
        this.rows = rows;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public HomePageTabParams getParams() {
        return params;
    }

    public void setParams(HomePageTabParams params) {
        this.params = params;
    }

    public HomepageTab() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.slug);
        // Rows are nested typed lists: each HomepageRow writes its own skip and items here, inside
        // the tab's data.
        dest.writeTypedList(this.rows);
        dest.writeInt(this.page_size);
        dest.writeString(this.link);
        // params goes last and may be null; writeParcelable stores its class name so that
        // readParcelable can find its CREATOR through HomePageTabParams' class loader.
        dest.writeParcelable(this.params, flags);
    }

    protected HomepageTab(Parcel in) {
        this.title = in.readString();
        this.type = in.readString();
        this.slug = in.readString();
        this.rows = in.createTypedArrayList(HomepageRow.CREATOR);
        this.page_size = in.readInt();
        this.link = in.readString();
        this.params = in.readParcelable(HomePageTabParams.class.getClassLoader());
    }

    public static final Parcelable.Creator<HomepageTab> CREATOR = new Parcelable.Creator<HomepageTab>() {
        @Override
        public HomepageTab createFromParcel(Parcel source) {
            return new HomepageTab(source);
        }

        @Override
        public HomepageTab[] newArray(int size) {
            return new HomepageTab[size];
        }
    };

    @Override
    public String toString() {
        return "HomepageTab{" +
                "title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", slug='" + slug + '\'' +
                ", rows=" + rows +
                ", page_size=" + page_size +
                ", link='" + link + '\'' +
                ", params=" + params +
                '}';
    }
}
