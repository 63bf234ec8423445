/*
 * Holds two rating strings, mpaa and zalveza, read from JSON with unknown properties skipped and
 * passed through Android Parcels.
 */
package com.zalveza.android.api.models.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetRating implements Parcelable {
	private String mpaa;
	private String zalveza;

	public String getMpaa() {
		return mpaa;
	}

	public String getZalveza() {
		return zalveza;
	}

	/**
	 * Both fields start as empty strings, so an instance whose JSON lacks either property returns
	 * an empty string rather than null from that getter.
	 */
	public AssetRating() {
		mpaa = "";
		zalveza = "";
	}

	@Override
	public String toString() {
		return "AssetRating{" +
				"mpaa='" + mpaa + '\'' +
				", zalveza='" + zalveza + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A field that is null at write time is written as null, and the Parcel constructor then
		// restores null, not the empty default.
		dest.writeString(this.mpaa);
		dest.writeString(this.zalveza);
	}

	/**
	 * Reads mpaa then zalveza, matching writeToParcel.
	 */
	protected AssetRating(Parcel in) {
		this.mpaa = in.readString();
		this.zalveza = in.readString();
	}

	public static final Parcelable.Creator<AssetRating> CREATOR = new Parcelable.Creator<AssetRating>() {
		@Override
		public AssetRating createFromParcel(Parcel source) {
			return new AssetRating(source);
		}

		@Override
		public AssetRating[] newArray(int size) {
			return new AssetRating[size];
		}
	};
}
