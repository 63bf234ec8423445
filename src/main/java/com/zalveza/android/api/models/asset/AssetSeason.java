/*
 * Models one season record, including its episodes, read from JSON with unknown properties skipped
 * and passed between Android components as a Parcelable. Its images feed lazily built background
 * and poster caches, and each nested AssetEpisode is parceled in full through that class's own
 * writeToParcel and CREATOR. writeToParcel and the Parcel constructor share one field order,
 * ending with isSelected, because a Parcel carries values without names.
 */
package com.zalveza.android.api.models.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetSeason implements Parcelable {
	private boolean trial;
	private String vod_model;
	private int number;
	/**
	 * Nested episodes; each carries its own fields and caches, so parceling a season also parcels
	 * every episode in it.
	 */
	private ArrayList<AssetEpisode> episodes;
	private String metadata_language;
	private int year;
	private List<AssetImage> images;
	/**
	 * Caches filled from images by the two lazy getters and parceled with whatever they hold.
	 */
	private List<AssetImage> backgroundImages;
	private List<AssetImage> posterImages;
	private String highlight_type;
	private String id;
	private AssetRating ratings;
	private String title;
	private String section;
	private ArrayList<AssetCrew> crew;
	private String type;
	private String description;
	private ArrayList<String> subtitles_languages;
	private String link;
	private String slug;
	private List<AssetCategory> categories;
	private String metadata_direction;
	private String original_title;
	private ArrayList<String> audio_languages;
	private ArrayList<AssetCast> cast;
	/**
	 * Selection state kept outside the JSON-style getters; it is parceled last, so copies keep it.
	 */
	public boolean isSelected = false;

	/**
	 * Every list starts empty, so the lazy getters and callers can call size() on a new instance
	 * without null checks.
	 */
	public AssetSeason() {
		episodes = new ArrayList<>();
		images = new ArrayList<>();
		backgroundImages = new ArrayList<>();
		posterImages = new ArrayList<>();
		crew = new ArrayList<>();
		subtitles_languages = new ArrayList<>();
		categories = new ArrayList<>();
		audio_languages = new ArrayList<>();
		cast = new ArrayList<>();
		isSelected = false;
	}

	/**
	 * Appends each episode's own toString, so the output grows with the number of episodes and
	 * with their videos and images.
	 */
	@Override
	public String toString() {
		return "AssetSeason{" +
				"trial=" + trial +
				", vod_model='" + vod_model + '\'' +
				", number=" + number +
				", episodes=" + episodes +
				", metadata_language='" + metadata_language + '\'' +
				", year=" + year +
				", images=" + images +
				", backgroundImages=" + backgroundImages +
				", posterImages=" + posterImages +
				", highlight_type='" + highlight_type + '\'' +
				", id='" + id + '\'' +
				", ratings=" + ratings +
				", title='" + title + '\'' +
				", section='" + section + '\'' +
				", crew=" + crew +
				", type='" + type + '\'' +
				", description='" + description + '\'' +
				", subtitles_languages=" + subtitles_languages +
				", link='" + link + '\'' +
				", slug='" + slug + '\'' +
				", categories=" + categories +
				", metadata_direction='" + metadata_direction + '\'' +
				", original_title='" + original_title + '\'' +
				", audio_languages=" + audio_languages +
				", cast=" + cast +
				", isSelected=" + isSelected +
				'}';
	}

	/**
	 * Resets defaults, then reads every field in writeToParcel's order; a list written as null is
	 * read back as null, replacing the empty default.
	 */
	protected AssetSeason(Parcel in) {
		episodes = new ArrayList<>();
		images = new ArrayList<>();
		backgroundImages = new ArrayList<>();
		posterImages = new ArrayList<>();
		crew = new ArrayList<>();
		subtitles_languages = new ArrayList<>();
		categories = new ArrayList<>();
		audio_languages = new ArrayList<>();
		cast = new ArrayList<>();
		isSelected = false;
		this.trial = in.readByte() != 0;
		this.vod_model = in.readString();
		this.number = in.readInt();
		// Each episode consumes exactly the values its own writeToParcel wrote, so the next read
		// lands on metadata_language only while AssetEpisode's read and write stay matched.
		this.episodes = in.createTypedArrayList(AssetEpisode.CREATOR);
		this.metadata_language = in.readString();
		this.year = in.readInt();
		this.images = in.createTypedArrayList(AssetImage.CREATOR);
		this.backgroundImages = in.createTypedArrayList(AssetImage.CREATOR);
		this.posterImages = in.createTypedArrayList(AssetImage.CREATOR);
		this.highlight_type = in.readString();
		this.id = in.readString();
		// Resolves the class name written by writeParcelable through AssetRating's class loader; a
		// null ratings value round-trips as null.
		this.ratings = in.readParcelable(AssetRating.class.getClassLoader());
		this.title = in.readString();
		this.section = in.readString();
		this.crew = in.createTypedArrayList(AssetCrew.CREATOR);
		this.type = in.readString();
		this.description = in.readString();
		this.subtitles_languages = in.createStringArrayList();
		this.link = in.readString();
		this.slug = in.readString();
		this.categories = in.createTypedArrayList(AssetCategory.CREATOR);
		this.metadata_direction = in.readString();
		this.original_title = in.readString();
		this.audio_languages = in.createStringArrayList();
		this.cast = in.createTypedArrayList(AssetCast.CREATOR);
		// Last value read, matching the final writeByte in writeToParcel.
		isSelected = in.readByte() != 0;
	}

	public static final Parcelable.Creator<AssetSeason> CREATOR = new Parcelable.Creator<AssetSeason>() {
		@Override
		public AssetSeason createFromParcel(Parcel source) {
			return new AssetSeason(source);
		}

		@Override
		public AssetSeason[] newArray(int size) {
			return new AssetSeason[size];
		}
	};

	/**
	 * Returns the field itself; changes made through it are what writeToParcel later writes.
	 */
	public ArrayList<AssetEpisode> getEpisodes() {
		return episodes;
	}

	public boolean isTrial() {
		return trial;
	}

	public String getVod_model() {
		return vod_model;
	}

	public int getNumber() {
		return number;
	}

	public String getMetadata_language() {
		return metadata_language;
	}

	public int getYear() {
		return year;
	}

	public List<AssetImage> getImages() {
		return images;
	}

	/**
	 * The list is filled from images on the first call that finds a match. Type is compared with
	 * ZalvezaAsset.BACKGROUND_IMAGE, ignoring case. If nothing matches, the scan repeats on every
	 * call. The field itself is returned.
	 */
	public List<AssetImage> getBackgroundImages() {
		if (backgroundImages.size() <= 0) {
			// When images is null, size is 0 and the loop adds nothing, so an empty cache is
			// returned.
			int size = images != null ? images.size() : 0;
			for (int i=0; images != null && i<size; i++) {
				if (images.get(i).getType().equalsIgnoreCase(ZalvezaAsset.BACKGROUND_IMAGE))
					backgroundImages.add(images.get(i));
			}
		}
		return backgroundImages;
	}

	/**
	 * Same lazy fill as getBackgroundImages, using ZalvezaAsset.POSTER_IMAGE.
	 */
	public List<AssetImage> getPosterImages() {
		if (posterImages.size() <= 0) {
			int size = images != null ? images.size() : 0;
			for (int i=0; images != null && i<size; i++) {
				if (images.get(i).getType().equalsIgnoreCase(ZalvezaAsset.POSTER_IMAGE))
					posterImages.add(images.get(i));
			}
		}
		return posterImages;
	}

	public String getHighlight_type() {
		return highlight_type;
	}

	public String getId() {
		return id;
	}

	public AssetRating getRatings() {
		return ratings;
	}

	public String getTitle() {
		return title;
	}

	public String getSection() {
		return section;
	}

	public ArrayList<AssetCrew> getCrew() {
		return crew;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<String> getSubtitles_languages() {
		return subtitles_languages;
	}

	public String getLink() {
		return link;
	}

	public String getSlug() {
		return slug;
	}

	public List<AssetCategory> getCategories() {
		return categories;
	}

	public String getMetadata_direction() {
		return metadata_direction;
	}

	public String getOriginal_title() {
		return original_title;
	}

	public ArrayList<String> getAudio_languages() {
		return audio_languages;
	}

	public ArrayList<AssetCast> getCast() {
		return cast;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must equal the Parcel constructor's; a new field needs the same position on
	 * both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// trial is written as one byte, 1 or 0, and read back as true for any non-zero byte.
		dest.writeByte(this.trial ? (byte) 1 : (byte) 0);
		dest.writeString(this.vod_model);
		dest.writeInt(this.number);
		// Writes a count, then calls writeToParcel on each episode in order; a null list is
		// written as a null marker.
		dest.writeTypedList(this.episodes);
		dest.writeString(this.metadata_language);
		dest.writeInt(this.year);
		dest.writeTypedList(this.images);
		// Caches are written as they stand, so a restored season with a filled cache skips the
		// scan.
		dest.writeTypedList(this.backgroundImages);
		dest.writeTypedList(this.posterImages);
		dest.writeString(this.highlight_type);
		dest.writeString(this.id);
		// Writes the class name before the fields, which readParcelable needs in order to pick
		// AssetRating.CREATOR.
		dest.writeParcelable(this.ratings, flags);
		dest.writeString(this.title);
		dest.writeString(this.section);
		dest.writeTypedList(this.crew);
		dest.writeString(this.type);
		dest.writeString(this.description);
		dest.writeStringList(this.subtitles_languages);
		dest.writeString(this.link);
		dest.writeString(this.slug);
		dest.writeTypedList(this.categories);
		dest.writeString(this.metadata_direction);
		dest.writeString(this.original_title);
		dest.writeStringList(this.audio_languages);
		dest.writeTypedList(this.cast);
		dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
	}


}
