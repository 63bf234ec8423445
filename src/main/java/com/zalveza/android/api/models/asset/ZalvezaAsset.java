/*
 * Models one catalog asset from the API, such as a movie, a series or an episode, with its videos,
 * images, people, seasons and metadata. Jackson fills it with unknown keys ignored and leaves null
 * properties out when writing JSON. Several getters derive filtered views lazily: main videos,
 * background images and poster images are collected from the full lists into cache lists the first
 * time they are asked for, and returned as is afterwards. Those caches are parcelled with the
 * rest, so a restored asset keeps any cache already built.
 */
package com.zalveza.android.api.models.asset;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalveza.android.api.models.ModelError;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ZalvezaAsset extends ModelError {

    /**
     * Image type strings matched, ignoring case, against each AssetImage type when the background
     * and poster lists are built.
     */
    public static String POSTER_IMAGE = "poster";
    public static String BACKGROUND_IMAGE = "background";
    public static String LANDSCAPE_IMAGE = "landscape";

    public static String ASSET_TYPE_MOVIES = "movie";
    public static String ASSET_TYPE_SERIES = "tv_series";
    public static String ASSET_TYPE_EPISODE = "episode";
    /**
     * The video type that getMainVideos matches, ignoring case.
     */
    public static String ASSET_MAIN_VIDEO = "main";

    private List<ModelVideo> videos = new ArrayList<>();
    /**
     * Cache for getMainVideos, filled from videos on demand; once it holds entries, it is not
     * refreshed when videos changes.
     */
    private List<ModelVideo> mainVideos = new ArrayList<>();
    private AssetContentWarning content_warning;
    private boolean trial;
    private String vod_model;
    private String metadata_language;
    private int year;
    private List<AssetImage> images = new ArrayList<>();
    /**
     * Caches for getBackgroundImages and getPosterImages, built from images on first use.
     */
    private List<AssetImage> backgroundImages = new ArrayList<>();
    private List<AssetImage> posterImages = new ArrayList<>();
    private String highlight_type;
    private String id;
    private AssetRating ratings;
    private String title;
    private String section;
    private ArrayList<AssetCrew> crew = new ArrayList<>();
    private ArrayList<AssetSeason> seasons = new ArrayList<>();
    private String type;
    private String description;
    private ArrayList<String> subtitles_languages = new ArrayList<>();
    private List<AssetCategory> categories = new ArrayList<>();
    private ArrayList<String> audio_languages = new ArrayList<>();
    private ArrayList<AssetCast> cast = new ArrayList<>();
    /**
     * Has no initializer, so getTv_series returns null until it is filled.
     */
    private NestedSeries tv_series;


    private String link;
    private String slug;
    private String metadata_direction;
    private String original_title;

    public NestedSeries getTv_series() {
        return tv_series;
    }

    public List<ModelVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<ModelVideo> videos) {
        this.videos = videos;
    }

    public AssetContentWarning getContent_warning() {
        return content_warning;
    }

    public boolean isTrial() {
        return trial;
    }

    /**
     * Returns the same field as getVod_model.
     */
    public String getVodModel() {
        return vod_model;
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
     * Collects images whose type is background or landscape, in their original order, but only
     * while the cache is empty. For example, image types poster, Background and landscape give a
     * cache of the second and third images. If no image matches, the cache stays empty and the
     * scan runs again on every call. Once the cache is filled, later changes to images are not
     * reflected.
     */
    public List<AssetImage> getBackgroundImages() {

        if (backgroundImages != null && backgroundImages.size() <= 0) {

            // A null images list counts as zero entries, and the loop condition checks it again
            // before each get.
            int length = images != null ? images.size() : 0;

            for (int i = 0; images != null && i < length; i++) {
                if (images.get(i).getType().equalsIgnoreCase(BACKGROUND_IMAGE) || images.get(i).getType().equalsIgnoreCase(LANDSCAPE_IMAGE)) {
                    backgroundImages.add(images.get(i));
                }
            }
        }

        return backgroundImages;

    }

    public List<AssetImage> getPosterImages() {

        // Same lazy fill as getBackgroundImages, matching only the poster type.
        if (posterImages.size() <= 0) {

            for (int i = 0, length = images != null ? images.size() : 0; images != null && i < length; i++) {
                if (images.get(i).getType().equalsIgnoreCase(POSTER_IMAGE)) {
                    posterImages.add(images.get(i));
                }
            }
        }

        return posterImages;

    }

    /**
     * Decides by the seasons list alone, not by the type string: true only when seasons is
     * non-null and has at least one entry.
     */
    public boolean isTvShow() {
        return getSeasons() != null && !getSeasons().isEmpty();
    }

    public List<ModelVideo> getMainVideos() {
        // On first call, builds the cache from videos whose type is main in any case, skipping
        // null entries. An empty result is rebuilt on each call.
        if (mainVideos.size() <= 0) {
            for (int i = 0, length = videos.size(); i < length; i++) {
                if (videos.get(i) != null && videos.get(i).getType().equalsIgnoreCase(ASSET_MAIN_VIDEO)) {
                    mainVideos.add(videos.get(i));
                }
            }
        }
        return mainVideos;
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

    public void setLink(String link) {
        this.link = link;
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

    public ArrayList<AssetCast> getCast() {
        return cast;
    }

    public ArrayList<AssetSeason> getSeasons() {
        return seasons;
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

    /**
     * Joins category titles with a comma and a space, so titles Drama and Comedy give "Drama,
     * Comedy". An empty list gives an empty string, and a null list gives null.
     */
    public String getCategoriesString() {
        // convert categories data into string
        StringBuilder sb = null;

        if (categories != null) {
            sb = new StringBuilder();
            int categoryCount = categories.size();
            for (int index = 0; index < categoryCount; index++) {
                sb.append(categories.get(index).getTitle());
                // The separator goes after every title except the last, so there is no trailing
                // comma.
                if (index < categoryCount - 1) {
                    sb.append(", ");
                }
            }
        }

        return sb != null ? sb.toString() : null;
    }

    public String getVod_model() {
        return vod_model;
    }

    public void setVod_model(String vod_model) {
        this.vod_model = vod_model;
    }

    @Override
    public String toString() {
        return "ZalvezaAsset{" +
                "videos=" + videos +
                ", mainVideos=" + mainVideos +
                ", content_warning=" + content_warning +
                ", trial=" + trial +
                ", vod_model='" + vod_model + '\'' +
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
                ", seasons=" + seasons +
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
                '}';
    }

    /**
     * Leaves the list fields at their empty defaults, and the other fields at null, zero or false,
     * until Jackson or a setter fills them.
     */
    public ZalvezaAsset() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Typed lists and nested Parcelables are written with their null markers, so null fields
        // come back as null. The cache lists are written as they stand at this moment.
        dest.writeTypedList(this.videos);
        dest.writeTypedList(this.mainVideos);
        // writeParcelable also records the class name, which is why the reading side passes a
        // class loader.
        dest.writeParcelable(this.content_warning, flags);
        dest.writeByte(this.trial ? (byte) 1 : (byte) 0);
        dest.writeString(this.vod_model);
        dest.writeString(this.metadata_language);
        dest.writeInt(this.year);
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.backgroundImages);
        dest.writeTypedList(this.posterImages);
        dest.writeString(this.highlight_type);
        dest.writeString(this.id);
        dest.writeParcelable(this.ratings, flags);
        dest.writeString(this.title);
        dest.writeString(this.section);
        dest.writeTypedList(this.crew);
        dest.writeTypedList(this.seasons);
        dest.writeString(this.type);
        dest.writeString(this.description);
        // The language lists use the plain string list format and are rebuilt with
        // createStringArrayList.
        dest.writeStringList(this.subtitles_languages);
        dest.writeString(this.link);
        dest.writeString(this.slug);
        dest.writeTypedList(this.categories);
        dest.writeString(this.metadata_direction);
        dest.writeString(this.original_title);
        dest.writeStringList(this.audio_languages);
        dest.writeTypedList(this.cast);
        // The nested series goes last here and must stay last on the reading side as well.
        dest.writeParcelable(this.tv_series, flags);
    }

    protected ZalvezaAsset(Parcel in) {
        // Replaces the field defaults with whatever the parcel held, so list fields written as
        // null are null after this constructor.
        this.videos = in.createTypedArrayList(ModelVideo.CREATOR);
        this.mainVideos = in.createTypedArrayList(ModelVideo.CREATOR);
        this.content_warning = in.readParcelable(AssetContentWarning.class.getClassLoader());
        this.trial = in.readByte() != 0;
        this.vod_model = in.readString();
        this.metadata_language = in.readString();
        this.year = in.readInt();
        this.images = in.createTypedArrayList(AssetImage.CREATOR);
        this.backgroundImages = in.createTypedArrayList(AssetImage.CREATOR);
        this.posterImages = in.createTypedArrayList(AssetImage.CREATOR);
        this.highlight_type = in.readString();
        this.id = in.readString();
        this.ratings = in.readParcelable(AssetRating.class.getClassLoader());
        this.title = in.readString();
        this.section = in.readString();
        this.crew = in.createTypedArrayList(AssetCrew.CREATOR);
        this.seasons = in.createTypedArrayList(AssetSeason.CREATOR);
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
        // Read with the NestedSeries class loader, which resolves the class name stored by
        // writeParcelable.
        this.tv_series = in.readParcelable(NestedSeries.class.getClassLoader());
    }

    public static final Parcelable.Creator<ZalvezaAsset> CREATOR = new Parcelable.Creator<ZalvezaAsset>() {
        @Override
        public ZalvezaAsset createFromParcel(Parcel source) {
            return new ZalvezaAsset(source);
        }

        @Override
        public ZalvezaAsset[] newArray(int size) {
            return new ZalvezaAsset[size];
        }
    };
}
