/*
 * Models the top-level homepage response, a focused-tab string and an ordered list of tabs that
 * each carry their own rows. It extends ModelError and overrides the Parcel methods to write the
 * focused tab and then the tabs. The Parcel constructor reads them back in that same order.
 */
package com.zalveza.android.api.models.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.zalveza.android.api.models.ModelError;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Homepage extends ModelError {
    private String focused_tab;
    private ArrayList<HomepageTab> tabs;

    /**
     * These defaults give Jackson and callers an empty tab list and an empty focused_tab, not
     * null, when the JSON leaves them out.
     */
    public Homepage() {
        this.tabs = new ArrayList<>();
        this.focused_tab = "";
    }

    public String getFocused_tab() {
        return focused_tab;
    }

    public void setFocused_tab(String focused_tab) {
        this.focused_tab = focused_tab;
    }

    public ArrayList<HomepageTab> getTabs() {
        return tabs;
    }

    public void setTabs(ArrayList<HomepageTab> tabs) {
        this.tabs = tabs;
    }

    @Override
    public String toString() {
        return "Homepage{" +
                "focused_tab='" + focused_tab + '\'' +
                ", tabs=" + tabs +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.focused_tab);
        // writeTypedList stores the elements without their class names, so the reader has to
        // rebuild them with HomepageTab.CREATOR.
        dest.writeTypedList(this.tabs);
    }

    protected Homepage(Parcel in) {
        this.focused_tab = in.readString();
        this.tabs = in.createTypedArrayList(HomepageTab.CREATOR);
    }

    public static final Parcelable.Creator<Homepage> CREATOR = new Parcelable.Creator<Homepage>() {
        @Override
        public Homepage createFromParcel(Parcel source) {
            return new Homepage(source);
        }

        @Override
        public Homepage[] newArray(int size) {
            return new Homepage[size];
        }
    };
}
