/*
 * Defers work on an image view until it has been measured: getSizeOfView hangs a one-shot pre-draw
 * listener on the view, and loadImages uses the reported width and height to build a sized image
 * URL.
 */
package com.zalveza.android.controllers.utils;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.models.ModelImageViewSize;
import com.zalveza.android.utilities.IcfConstants;

public class ImagesUtil {
    public static void loadImages(final ImageView iv, final String imgUrl) {
        getSizeOfView(iv, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object data, Object action) {
                ModelImageViewSize modelImageViewSize = (ModelImageViewSize) data;
                if (modelImageViewSize != null) {
                    // replace swaps every "jpg" in the URL, not only the extension at its end.
                    String imageUrl = imgUrl.replace("jpg", IcfConstants.PREFERRED_EXTENSION);
                    imageUrl = imageUrl + ZalvezaUtils.formatImageDimension(modelImageViewSize.getWidth(), modelImageViewSize.getHeight());


                }
            }
        });
    }

    /**
     * A null view registers nothing, so the callback never runs.
     */
    public static void getSizeOfView(final ImageView iv, final ICallBack iCallBack) {
        if (iv != null) {
            final ViewTreeObserver vto = iv.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes it fire on the next draw pass only; if
                    // that pass finds a zero dimension, no callback follows later.
                    iv.getViewTreeObserver().removeOnPreDrawListener(this);
                    final int finalHeight = iv.getMeasuredHeight();
                    final int finalWidth = iv.getMeasuredWidth();
                    if (finalHeight > 0 && finalWidth > 0) {
                        ModelImageViewSize size = new ModelImageViewSize(finalWidth, finalHeight);
                        if (iCallBack != null) {
                            iCallBack.onCallBack(null, size, null);
                        }
                    }

                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });
        }
    }
}
