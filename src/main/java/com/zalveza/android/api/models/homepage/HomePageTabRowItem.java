/*
 * A homepage tile that Jackson parses through its public setters and that travels between
 * components as a Parcelable. The parcel holds three strings and then two ints, which are read
 * back in the same order.
 */
package com.zalveza.android.api.models.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One tile of a homepage row: title, slug of the asset, image link, duration and watched
 * progress in seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomePageTabRowItem implements Parcelable {

    private String title;
    private String slug;
    /**
     * Starts as "", so a tile whose JSON lacks an image key gives an empty string, not null. An
     * explicit JSON null still sets null through setImage.
     */
    private String image = "";
    /**
     * duration and progress default to 0 when absent, so such a tile reads as 0 seconds watched.
     */
    private int duration;
    private int progress;

    public HomePageTabRowItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.slug);
        // A null or "" image comes back exactly as it was written.
        dest.writeString(this.image);
        dest.writeInt(this.duration);
        dest.writeInt(this.progress);
    }

    /**
     * Reads title, slug, image, duration and progress, matching writeToParcel. Changing one side
     * alone shifts every later value.
     */
    protected HomePageTabRowItem(Parcel in) {
        this.title = in.readString();
        this.slug = in.readString();
        this.image = in.readString();
        this.duration = in.readInt();
        this.progress = in.readInt();
    }

    public static final Parcelable.Creator<HomePageTabRowItem> CREATOR = new Parcelable.Creator<HomePageTabRowItem>() {
        @Override
        public HomePageTabRowItem createFromParcel(Parcel source) {
            return new HomePageTabRowItem(source);
        }

        @Override
        public HomePageTabRowItem[] newArray(int size) {
            return new HomePageTabRowItem[size];
        }
    };

    @Override
    public String toString() {
        // Shows only the title and the slug.
        return "HomePageTabRowItem{" +
                "title='" + title + '\'' +
                ", slug='" + slug + '\'' +
                '}';
    }
}
