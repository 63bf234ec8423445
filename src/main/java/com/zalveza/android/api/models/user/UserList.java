/*
 * Represents one named list of bookmarked assets, received in JSON with the assets under the items
 * key, and lets it travel between Android components as a Parcelable. The parcel constructor reads
 * title, description, mpx_id and then the asset list, mirroring writeToParcel, so each asset must
 * parcel through BookmarkedAsset.CREATOR. Null fields are left out when the object is serialized
 * to JSON.
 */
package com.zalveza.android.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalveza.android.api.models.BookmarkedAsset;
import com.zalveza.android.api.models.ModelError;

import java.util.ArrayList;

//Used to present any user list from the JSON response
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserList extends ModelError {
    public static String LIST_RECENTLY_WATCHED = "recently_watched";
    public static String LIST_BOOKMARK = "bookmarks";
    public static final Parcelable.Creator<UserList> CREATOR = new Parcelable.Creator<UserList>() {
        @Override
        public UserList createFromParcel(Parcel source) {
            return new UserList(source);
        }

        @Override
        public UserList[] newArray(int size) {
            return new UserList[size];
        }
    };
    private String title;
    private String description;
    private String mpx_id;
    @JsonProperty("items")
    private ArrayList<BookmarkedAsset> assets = new ArrayList<>();

    protected UserList(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.mpx_id = in.readString();
        // createTypedArrayList reads the element count written by writeTypedList and builds each
        // element with the given CREATOR.
        this.assets = in.createTypedArrayList(BookmarkedAsset.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getMpx_id() {
        return mpx_id;
    }

    public ArrayList<BookmarkedAsset> getAssets() {
        // Returns the stored list itself, so changes the caller makes to it change this object.
        return assets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.mpx_id);
        dest.writeTypedList(this.assets);
    }

    public UserList() {
    }

    @Override
    public String toString() {
        return "UserList{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", mpx_id='" + mpx_id + '\'' +
                ", assets=" + assets +
                '}';
    }

}
