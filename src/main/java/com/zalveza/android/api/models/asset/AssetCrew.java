/*
 * Holds a crew member's role and name from JSON, with unknown properties skipped, and carries both
 * through an Android Parcel as two strings in a fixed order.
 */
package com.zalveza.android.api.models.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetCrew implements Parcelable {
	public static String ROLE_DIRECTOR = "director";
	private String role;

	public String getRole() {
		return role;
	}

	public String getName() {
		return name;
	}

	private String name;
	public AssetCrew() {

	}

	@Override
	public String toString() {
		return "AssetCrew{" +
				"role='" + role + '\'' +
				", name='" + name + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.role);
		dest.writeString(this.name);
	}

	/**
	 * Reads role and then name, the order writeToParcel writes them; swapping one side alone would
	 * put the name into role and the role into name.
	 */
	protected AssetCrew(Parcel in) {
		this.role = in.readString();
		this.name = in.readString();
	}

	public static final Parcelable.Creator<AssetCrew> CREATOR = new Parcelable.Creator<AssetCrew>() {
		@Override
		public AssetCrew createFromParcel(Parcel source) {
			return new AssetCrew(source);
		}

		@Override
		public AssetCrew[] newArray(int size) {
			return new AssetCrew[size];
		}
	};
}
