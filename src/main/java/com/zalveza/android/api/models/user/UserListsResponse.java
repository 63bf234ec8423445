/*
 * Wraps a response that carries a count and the user lists found under the JSON items key, and
 * passes it between Android components as a Parcelable. writeToParcel puts the count first and
 * then the typed list. The parcel constructor reads them back in that order and rebuilds each
 * entry through UserList.CREATOR.
 */
package com.zalveza.android.api.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalveza.android.api.models.ModelError;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserListsResponse extends ModelError {
    public static final Parcelable.Creator<UserListsResponse> CREATOR = new Parcelable.Creator<UserListsResponse>() {
        @Override
        public UserListsResponse createFromParcel(Parcel source) {
            return new UserListsResponse(source);
        }

        @Override
        public UserListsResponse[] newArray(int size) {
            return new UserListsResponse[size];
        }
    };
    /**
     * Taken as sent in the response; nothing here checks it against the size of userLists.
     */
    private int count;
    @JsonProperty("items")
    private ArrayList<UserList> userLists = new ArrayList<>();

    protected UserListsResponse(Parcel in) {
        this.count = in.readInt();
        this.userLists = in.createTypedArrayList(UserList.CREATOR);
    }

    public int getCount() {
        return count;
    }

    public ArrayList<UserList> getUserLists() {
        return userLists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeTypedList(this.userLists);
    }

    public UserListsResponse() {
    }

    @Override
    public String toString() {
        return "UserListsResponse{" +
                "count=" + count +
                ", userLists=" + userLists +
                '}';
    }
}
