/*
 * Supplies the cast framework with its options and builds the objects sent to a receiver.
 * getCastOptions names the receiver application from a string resource and makes
 * ExpandedControlsActivity the expanded controller. The two static builders are independent:
 * buildTrack makes one WebVTT text track, and a list of these goes into buildMediaInfo, which
 * wraps an HLS URL with movie metadata.
 */
package com.zalveza.android.controllers.chromecast;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.common.images.WebImage;
import com.zalveza.android.R;
import com.zalveza.android.controllers.utils.ZalvezaUtils;

import java.util.List;

/**
 * Options of the cast framework (named in the manifest) and the builders of the media handed to a Chromecast.
 */
public class CastProvider implements OptionsProvider {

    /**
     * Called by the cast framework itself; the receiver id comes from
     * R.string.cast_receiver_application_id.
     */
    @Override
    public CastOptions getCastOptions(Context context) {
        return new CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.cast_receiver_application_id))
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();
    }

    /**
     * A text track, e.g. buildTrack(0, "text", "captions", link + ".vtt", "Arabic", "ara").
     */
    public static MediaTrack buildTrack(long id, String type, String subtype, String contentId, String name, String language) {
        // Matching ignores case, and any type other than "text", including null, gives
        // TYPE_UNKNOWN.
        int trackType = "text".equalsIgnoreCase(type) ? MediaTrack.TYPE_TEXT : MediaTrack.TYPE_UNKNOWN;
        // For example "Subtitles" gives SUBTYPE_SUBTITLES, while null or any other word gives
        // SUBTYPE_NONE.
        int trackSubtype = "captions".equalsIgnoreCase(subtype) ? MediaTrack.SUBTYPE_CAPTIONS
                : "subtitles".equalsIgnoreCase(subtype) ? MediaTrack.SUBTYPE_SUBTITLES : MediaTrack.SUBTYPE_NONE;
        // The content type is always text/vtt, whatever type and subtype were passed.
        return new MediaTrack.Builder(id, trackType)
                .setSubtype(trackSubtype)
                .setContentId(contentId)
                .setContentType("text/vtt")
                .setName(name)
                .setLanguage(language)
                .build();
    }

    /**
     * The HLS stream of url with its title, description, poster and background images and subtitle tracks.
     */
    public static MediaInfo buildMediaInfo(String title, String description, String selectedSubtitle, String url,
                                           String posterUrl, String backgroundUrl, List<MediaTrack> tracks) {
        // The metadata is always of movie type, even for episodes or trailers.
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, title);
        metadata.putString(MediaMetadata.KEY_SUBTITLE, description);
        // A null or empty image URL is skipped, so the poster, when present, is always the first
        // image and the background the second.
        if (!ZalvezaUtils.stringEmpty(posterUrl))
            metadata.addImage(new WebImage(Uri.parse(posterUrl)));
        if (!ZalvezaUtils.stringEmpty(backgroundUrl))
            metadata.addImage(new WebImage(Uri.parse(backgroundUrl)));

        // The stream is always declared buffered HLS, and the track list is passed to the builder
        // unchanged.
        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/x-mpegURL")
                .setMetadata(metadata)
                .setMediaTracks(tracks)
                .build();
    }
}
