/*
 * Carries one cast member's name, read from JSON with unknown properties skipped, and moves it
 * across Android Parcels as a single string.
 */
package com.zalveza.android.api.models.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetCast implements Parcelable {
	private String name;

	public String getName() {
		return name;
	}
	public AssetCast() {

	}

	@Override
	public String toString() {
		return "AssetCast{" +
				"name='" + name + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
	}

	/**
	 * Reads back the one string that writeToParcel wrote; a name written as null comes back as
	 * null.
	 */
	protected AssetCast(Parcel in) {
		this.name = in.readString();
	}

	public static final Parcelable.Creator<AssetCast> CREATOR = new Parcelable.Creator<AssetCast>() {
		@Override
		public AssetCast createFromParcel(Parcel source) {
			return new AssetCast(source);
		}

		@Override
		public AssetCast[] newArray(int size) {
			return new AssetCast[size];
		}
	};
}
