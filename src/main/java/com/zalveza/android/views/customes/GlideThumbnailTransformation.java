/*
 * Glide bitmap transformation that crops one tile from a sprite sheet, chosen by a playback
 * position given at construction. The constructor turns the position into a column x and a row y,
 * and transform crops that cell. equals, hashCode and updateDiskCacheKey depend only on x and y,
 * so Glide keeps one cached result per tile rather than one per position.
 */
package com.zalveza.android.views.customes;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Cuts the seek-preview tile for a playback position out of a thumbnail sprite sheet: a grid of
 * MAX_COLUMNS x MAX_LINES tiles, one tile per THUMBNAIL_EACH_MS, read row by row.
 */
public class GlideThumbnailTransformation extends BitmapTransformation {
    private static final int MAX_LINES = 7;
    private static final int MAX_COLUMNS = 7;
    private static final int THUMBNAIL_EACH_MS = 5000;

    private final int x;
    private final int y;

    public GlideThumbnailTransformation(long currentPosition) {
        // Example: 37000 ms gives square 7, so x is 7 % 7 = 0 and y is (7 / 7) % 7 = 1, the first
        // tile of the second row; from 49 tiles on (245000 ms) the row wraps back to 0.
        int square = (int) (currentPosition / THUMBNAIL_EACH_MS);
        x = square % MAX_COLUMNS;
        y = (square / MAX_COLUMNS) % MAX_LINES;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division drops any leftover pixels, so a sheet whose size is not a multiple of 7
        // loses a thin strip at its right and bottom edges.
        int width = toTransform.getWidth() / MAX_COLUMNS;
        int height = toTransform.getHeight() / MAX_LINES;
        return Bitmap.createBitmap(toTransform, x * width, y * height, width, height);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ByteBuffer.allocate(8).putInt(x).putInt(y).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideThumbnailTransformation
                && ((GlideThumbnailTransformation) o).x == x && ((GlideThumbnailTransformation) o).y == y;
    }

    @Override
    public int hashCode() {
        return x * 31 + y;
    }
}
