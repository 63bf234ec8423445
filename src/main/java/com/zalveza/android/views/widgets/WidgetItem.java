package com.zalveza.android.views.widgets;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalveza.android.api.models.asset.ZalvezaAsset;

/**
 * One cell of the latest-additions widget. It travels in the cell's fill-in intent, so a tap
 * tells LatestAdditionWidgetProvider which asset to open.
 */
public class WidgetItem implements Parcelable {
    public ZalvezaAsset item;

    public WidgetItem(ZalvezaAsset item) {
        this.item = item;
    }

    protected WidgetItem(Parcel in) {
        item = in.readParcelable(ZalvezaAsset.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(item, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WidgetItem> CREATOR = new Creator<WidgetItem>() {
        @Override
        public WidgetItem createFromParcel(Parcel in) {
            return new WidgetItem(in);
        }

        @Override
        public WidgetItem[] newArray(int size) {
            return new WidgetItem[size];
        }
    };
}
