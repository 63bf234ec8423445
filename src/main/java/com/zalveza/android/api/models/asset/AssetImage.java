/*
 * Models one image entry with link, type, id and orientation strings, read from JSON with unknown
 * properties skipped. Parcel support writes the four strings in declaration order, and the Parcel
 * constructor reads them back in that same order so that CREATOR rebuilds the same field values.
 */
package com.zalveza.android.api.models.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Image entry. Episodes and seasons compare its type, ignoring case, with ZalvezaAsset constants to
 * split images into background and poster lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetImage implements Parcelable {
	private String link;
	private String type;
	private String id;
	private String orientation;

	public String getLink() {
		return link;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getOrientation() {
		return orientation;
	}

	public AssetImage() {

	}

	@Override
	public String toString() {
		return "AssetImage{" +
				"link='" + link + '\'' +
				", type='" + type + '\'' +
				", id='" + id + '\'' +
				", orientation='" + orientation + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.link);
		dest.writeString(this.type);
		dest.writeString(this.id);
		dest.writeString(this.orientation);
	}

	/**
	 * Order must match writeToParcel exactly: link, type, id, orientation; reordering one side
	 * alone shifts every value into the wrong field.
	 */
	protected AssetImage(Parcel in) {
		this.link = in.readString();
		this.type = in.readString();
		this.id = in.readString();
		this.orientation = in.readString();
	}

	public static final Parcelable.Creator<AssetImage> CREATOR = new Parcelable.Creator<AssetImage>() {
		@Override
		public AssetImage createFromParcel(Parcel source) {
			return new AssetImage(source);
		}

		@Override
		public AssetImage[] newArray(int size) {
			return new AssetImage[size];
		}
	};
}
