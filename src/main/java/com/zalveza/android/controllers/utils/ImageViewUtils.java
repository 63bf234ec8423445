package com.zalveza.android.controllers.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.zalveza.android.models.ModelImageViewSize;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalveza.android.R;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.utilities.AppContext;
import com.zalveza.android.utilities.IcfConstants;
import com.zalveza.android.views.customes.GlideThumbnailTransformation;

import java.io.Serializable;

/**
 * this class provide a method to load an image into a view, and to compute image dimensions according to the screen dimension
 */

public class ImageViewUtils {
    /**
     * Created on the first getInstance call and kept for the lifetime of the process.
     */
    private static ImageViewUtils INSTANCE = null;

    /**
     * private constructor
     */
    private ImageViewUtils() {
    }

    /**
     * create new instance of the class if not already created, and return the instance
     *
     * @return the single instance of the class
     */
    public static ImageViewUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ImageViewUtils();

        }
        return INSTANCE;
    }

    /**
     * given an image url, load the image into the image view (provided in input)
     *
     * @param iv       : image view
     * @param imgUrl   IMAGE URL
     * @param imageType IMAGE type Portrait or Landscape
     */
    public void loadImages(final ImageView iv, final String imgUrl, final String imageType) {
        Context context = null;
        // A null view loads nothing. The application context keeps the request from being tied to
        // an activity lifecycle.
        if (iv != null && iv.getContext() != null && iv.getContext().getApplicationContext() != null) {
            context = iv.getContext().getApplicationContext();
          // imageType must not be null. The portrait constant selects the portrait placeholder,
          // and any other value selects the landscape one. RGB_565 uses 2 bytes per pixel instead
          // of 4 and has no alpha channel.
          Glide.with(context).asBitmap().load(imgUrl).transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                    .apply(new RequestOptions()
                            .placeholder(imageType.equalsIgnoreCase(IcfConstants.IMAGE_ORIENTATION_PORTRAIT) ? R.drawable.ic_place_holder : R.drawable.ic_place_holder_landscap)
                            .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                            .format(DecodeFormat.PREFER_RGB_565))
                    .into(iv);
        }
    }

    public void loadImagesForVideoPreview(final ImageView iv, final String imgUrl,long currentPosition) {

        if (iv != null) {

            // The view's own context ties this request to that view's lifecycle. The image is
            // decoded at a fixed 840x469 and cropped before the thumbnail transformation receives
            // currentPosition.
            Glide.with(iv.getContext())
                    .asBitmap()
                    .load(imgUrl)
                    .apply(new RequestOptions()
                            .override(840,469)
                            .centerCrop()
                            .transform(new GlideThumbnailTransformation(currentPosition)))
                    .into(iv);

    }
}


    /**
     * get the measured size of the ImageView once it is about to be drawn
     *
     * @param iv        the ImageView
     * @param iCallBack interface as a callback
     */
    public void getSizeOfImageView(final ImageView iv, final ICallBack iCallBack) {
        // If the measured size is still zero at the first pre-draw, the callback is never called.
        final ViewTreeObserver vto = iv.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed through a fresh observer because the one captured
                // earlier may no longer be alive. Removing it means the callback runs at most
                // once.
                iv.getViewTreeObserver().removeOnPreDrawListener(this);
                int finalHeight = iv.getMeasuredHeight();
                int finalWidth = iv.getMeasuredWidth();
                if (finalHeight > 0 && finalWidth > 0) {
                    ModelImageViewSize size = new ModelImageViewSize(finalWidth, finalHeight);
                    if (iCallBack != null) {
                        iCallBack.onCallBack(null, size, null);
                    }
                }

                // Returning true lets the current frame draw.
                return true;
            }
        });
    }

    /**
     * check if the screen is in the land scape mode or not
     *
     * @return true if in landscape mode
     */
    public boolean isLandscapeMode() {
        return AppContext.getInstance().getAppContext().getResources()
                .getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private int NUMBER_OF_IMAGES_ON_SCREEN_PHONE = 3;
    private int NUMBER_OF_IMAGES_ON_SCREEN_TABLET = 8;

    /**
     * get Number Of Images will be showns in the screen
     *
     * @return number of images
     */
    public int getNumberOfImages() {
        // Phone or tablet is decided by the isTablet resource, which can differ per device
        // configuration.
        boolean isTablet = AppContext.getInstance().getAppContext().getResources().getBoolean(R.bool.isTablet);
        int numberOfImages = -1;
        if (!isTablet) {
            //its a phone, so images will be 3 per screen
            numberOfImages = NUMBER_OF_IMAGES_ON_SCREEN_PHONE;
        } else {
            final boolean isLandscape = isLandscapeMode();
            if (isLandscape) {
                numberOfImages = NUMBER_OF_IMAGES_ON_SCREEN_TABLET;
            } else {
                // A tablet in portrait shows 5 images per screen.
                numberOfImages = 5;
            }
        }
        return numberOfImages;
    }

    /**
     * return expected width of the image, based on the number of images in the screen.
     *
     * @return width of a single image
     */
    public int getImageWidth() {
        boolean isTablet = AppContext.getInstance().getAppContext().getResources().getBoolean(R.bool.isTablet);
        int numberOfImages = -1;
        int screenWidth = -1;
        int imageWidth = -1;
        if (!isTablet) {
            //its a phone
            //always get the screen Width
            screenWidth = DisplayUtils.getInstance().getScreenWidth();
        } else {
            //its a tablet
            final boolean isLandscape = isLandscapeMode();
            if (isLandscape) {
                //nd it's a landscap
                screenWidth = DisplayUtils.getInstance().getScreenWidth();
            } else {
                //nd it's portrait
                screenWidth = DisplayUtils.getInstance().getScreenHeight();
            }
        }
        numberOfImages = getNumberOfImages();
        // Integer division drops the remainder, for example 1080 / 3 = 360. The divisor is always
        // 3, 5 or 8.
        imageWidth = screenWidth / numberOfImages;
        return imageWidth;
    }

    /**
     * return the height of a single image, based on the screen size and number of images in the screen
     *
     * @return the height of an image
     */
    public int getImageHeight() {
        int imageWidth = getImageWidth();
        //add 65% of imageWidth: a width of 360 gives 360 + 234 = 594
        return (imageWidth + (imageWidth * 65 / 100));
    }

}
