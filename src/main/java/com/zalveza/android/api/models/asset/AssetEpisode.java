/*
 * Models one episode record read from JSON, with unknown properties skipped, and moves it between
 * Android components as a Parcelable. Background and poster image lists and the main-video list
 * are caches that their getters build lazily from images and videos, comparing a type string with
 * ZalvezaAsset constants. writeToParcel and the Parcel constructor must walk the fields in one
 * identical order, including the caches and the five trailing state fields, because a Parcel
 * carries no field names. The public progress and flag fields hold per-episode state that travels
 * with each parceled copy.
 */
package com.zalveza.android.api.models.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetEpisode implements Parcelable {
	private List<ModelVideo> videos;
	/**
	 * Cache filled by getMainVideos from videos; it starts empty and, once non-empty, is never
	 * refilled, so later changes to videos do not reach it.
	 */
	private List<ModelVideo> mainVideos;
	private boolean trial;
	private String vod_model;
	private int number;
	private String metadata_language;
	private int year;
	private List<AssetImage> images;
	/**
	 * Caches built from images by getBackgroundImages and getPosterImages; each keeps what it held
	 * after its first successful fill.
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
	 * Public state fields set directly or through setters; they are parceled after cast, so a copy
	 * keeps the progress value and all four flags.
	 */
	public int progressPercentage = 0;
	public boolean isSelected = false;
	public boolean isDownloaded = false;
	public boolean isDownloading = false;
	public boolean isPaused = false;

	/**
	 * Starting every list empty lets the lazy getters call size() and add() on a fresh instance
	 * without null checks; the flag resets repeat the field initializers.
	 */
	public AssetEpisode() {
		videos = new ArrayList<>();
		mainVideos = new ArrayList<>();
		images = new ArrayList<>();
		backgroundImages = new ArrayList<>();
		posterImages = new ArrayList<>();
		crew = new ArrayList<>();
		subtitles_languages = new ArrayList<>();
		categories = new ArrayList<>();
		audio_languages = new ArrayList<>();
		cast = new ArrayList<>();
		progressPercentage = 0;
		isSelected = false;
		isDownloaded = false;
		isDownloading = false;
		isPaused = false;
	}

	/**
	 * Sets the same defaults as the no-arg constructor, then overwrites every field from the
	 * Parcel in exactly the order writeToParcel writes them; one missing or extra read shifts
	 * every later value.
	 */
	protected AssetEpisode(Parcel in) {
		videos = new ArrayList<>();
		mainVideos = new ArrayList<>();
		images = new ArrayList<>();
		backgroundImages = new ArrayList<>();
		posterImages = new ArrayList<>();
		crew = new ArrayList<>();
		subtitles_languages = new ArrayList<>();
		categories = new ArrayList<>();
		audio_languages = new ArrayList<>();
		cast = new ArrayList<>();
		progressPercentage = 0;
		isSelected = false;
		isDownloaded = false;
		isDownloading = false;
		isPaused = false;
		// createTypedArrayList returns null for a list written as null, so the empty default set
		// above does not survive a null field on the writing side.
		this.videos = in.createTypedArrayList(ModelVideo.CREATOR);
		this.mainVideos = in.createTypedArrayList(ModelVideo.CREATOR);
		this.trial = in.readByte() != 0;
		this.vod_model = in.readString();
		this.number = in.readInt();
		this.metadata_language = in.readString();
		this.year = in.readInt();
		this.images = in.createTypedArrayList(AssetImage.CREATOR);
		this.backgroundImages = in.createTypedArrayList(AssetImage.CREATOR);
		this.posterImages = in.createTypedArrayList(AssetImage.CREATOR);
		this.highlight_type = in.readString();
		this.id = in.readString();
		// writeParcelable stores the class name, which readParcelable resolves with this class
		// loader; a ratings field written as null comes back null.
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
		// The state fields are read last, matching the tail of writeToParcel.
		progressPercentage = in.readInt();
		isSelected = in.readByte() != 0;
		isDownloaded = in.readByte() != 0;
		isDownloading = in.readByte() != 0;
		isPaused = in.readByte() != 0;
	}

	public static final Parcelable.Creator<AssetEpisode> CREATOR = new Parcelable.Creator<AssetEpisode>() {
		@Override
		public AssetEpisode createFromParcel(Parcel source) {
			return new AssetEpisode(source);
		}

		@Override
		public AssetEpisode[] newArray(int size) {
			return new AssetEpisode[size];
		}
	};

	/**
	 * Lazily copies matching entries of images into backgroundImages, comparing each type with
	 * ZalvezaAsset.BACKGROUND_IMAGE while ignoring case. Example: images holds three entries and
	 * two match; the first call adds those two in order, and later calls return them without
	 * scanning. If none match, the list stays empty and every call scans again.
	 */
	public List<AssetImage> getBackgroundImages() {
		if (backgroundImages.size() <= 0) {
			// A null images list gives size 0, so the loop adds nothing and an empty list is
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
	 * Same lazy fill as getBackgroundImages, keeping entries whose type matches
	 * ZalvezaAsset.POSTER_IMAGE.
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

	public List<ModelVideo> getVideos() {
		return videos;
	}

	/**
	 * Same lazy fill from videos. Only non-null entries whose type equals
	 * ZalvezaAsset.ASSET_MAIN_VIDEO, ignoring case, are kept. A restored episode returns the cache
	 * as it stood when written.
	 */
	public List<ModelVideo> getMainVideos() {
		if (mainVideos.size() <= 0) {
			int size = videos.size();
			for (int i=0; i<size; i++) {
				if (videos.get(i) != null && videos.get(i).getType().equalsIgnoreCase(ZalvezaAsset.ASSET_MAIN_VIDEO))
					mainVideos.add(videos.get(i));
			}
		}
		return mainVideos;
	}

	public int getProgressPercentage() {
		return progressPercentage;
	}

	/**
	 * Stores the value unchanged; nothing limits it to the range 0 to 100.
	 */
	public void setProgressPercentage(int progressPercentage) {
		this.progressPercentage = progressPercentage;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public void setPaused(boolean paused) {
		isPaused = paused;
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

	/**
	 * Returns the field itself; adding to it after a lazy getter has filled a cache does not
	 * update that cache.
	 */
	public List<AssetImage> getImages() {
		return images;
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

	/**
	 * Returns the field itself, not a copy, so edits by the caller change this episode and what
	 * writeToParcel later writes.
	 */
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

	/**
	 * Prints the caches as they stand, so the output for the same data can differ before and after
	 * the lazy getters run.
	 */
	@Override
	public String toString() {
		return "AssetEpisode{" +
				"videos=" + videos +
				", mainVideos=" + mainVideos +
				", trial=" + trial +
				", vod_model='" + vod_model + '\'' +
				", number=" + number +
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
				", progressPercentage=" + progressPercentage +
				", isSelected=" + isSelected +
				", isDownloaded=" + isDownloaded +
				", isDownloading=" + isDownloading +
				", isPaused=" + isPaused +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in the same order the Parcel constructor reads them; a new field must be added
	 * at the same position on both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.videos);
		dest.writeTypedList(this.mainVideos);
		// Booleans travel as one byte, 1 or 0; the reader treats any non-zero byte as true.
		dest.writeByte(this.trial ? (byte) 1 : (byte) 0);
		dest.writeString(this.vod_model);
		dest.writeInt(this.number);
		dest.writeString(this.metadata_language);
		dest.writeInt(this.year);
		dest.writeTypedList(this.images);
		// The caches are written with their current contents, so a restored copy keeps a filled
		// cache and its getter skips the scan.
		dest.writeTypedList(this.backgroundImages);
		dest.writeTypedList(this.posterImages);
		dest.writeString(this.highlight_type);
		dest.writeString(this.id);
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
		// The state fields go last, after cast, matching the tail of the Parcel constructor.
		dest.writeInt(progressPercentage);
		dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
		dest.writeByte(isDownloaded ? (byte) 1 : (byte) 0);
		dest.writeByte(isDownloading ? (byte) 1 : (byte) 0);
		dest.writeByte(isPaused ? (byte) 1 : (byte) 0);
	}


}
