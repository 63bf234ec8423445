// Stand-in for the Google Cast SDK's MediaTrack (not served here): a text/audio/video track of cast media.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

public final class MediaTrack implements Parcelable {
    public static final int TYPE_UNKNOWN = 0;
    /**
     * Only the text type is defined here; the SDK also has audio and video track types.
     */
    public static final int TYPE_TEXT = 1;
    public static final int SUBTYPE_NONE = 0;
    public static final int SUBTYPE_SUBTITLES = 1;
    public static final int SUBTYPE_CAPTIONS = 2;

    private final long id;
    private final int type;
    private int subtype;
    private String contentId, contentType, name, language;

    private MediaTrack(long id, int type) { this.id = id; this.type = type; }

    public long getId() { return id; }

    public int getType() { return type; }

    public int getSubtype() { return subtype; }

    public String getContentId() { return contentId; }

    public String getContentType() { return contentType; }

    public String getName() { return name; }

    public String getLanguage() { return language; }

    public static final class Builder {
        private final MediaTrack t;

        public Builder(long id, int type) { t = new MediaTrack(id, type); }

        public Builder setSubtype(int s) { t.subtype = s; return this; }

        public Builder setContentId(String c) { t.contentId = c; return this; }

        public Builder setContentType(String c) { t.contentType = c; return this; }

        public Builder setName(String n) { t.name = n; return this; }

        public Builder setLanguage(String l) { t.language = l; return this; }

        public MediaTrack build() { return t; }
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds this stub's own field order, which CREATOR reads back in the same
        // order; it is not the SDK's parcel layout.
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeInt(subtype);
        dest.writeString(contentId);
        dest.writeString(contentType);
        dest.writeString(name);
        dest.writeString(language);
    }

    public static final Creator<MediaTrack> CREATOR = new Creator<MediaTrack>() {
        @Override
        public MediaTrack createFromParcel(Parcel in) {
            MediaTrack t = new MediaTrack(in.readLong(), in.readInt());
            t.subtype = in.readInt();
            t.contentId = in.readString();
            t.contentType = in.readString();
            t.name = in.readString();
            t.language = in.readString();
            return t;
        }

        @Override
        public MediaTrack[] newArray(int size) { return new MediaTrack[size]; }
    };
}
