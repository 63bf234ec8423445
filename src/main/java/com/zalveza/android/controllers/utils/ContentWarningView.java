/*
 * Shows a warning image over its area for an asset and reports progress to a
 * ContentWarningListener. The caller sets the listener, passes the warning data to initData, then
 * calls showContentWarning. Glide loads the background bitmap. Once it arrives, the view either
 * reveals the watch and close buttons, when confirmation is needed, or schedules a timed fade-out.
 * The fade-out runs from mHideRunnable on a lazily created Handler and, when it ends, hides the
 * buttons and the view. mConfirmationNeeded is read by the load callbacks and the fade-out, and it
 * decides whether onEndShowing is ever reported.
 */
package com.zalveza.android.controllers.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.AssetContentWarning;

public class ContentWarningView extends FrameLayout {

    private ImageView mContentWarningBg;
    private LinearLayout mBtnContainer;
    private Button mWatchBtn;
    private Button mCloseBtn;
    private Handler mHandler;

    private boolean mConfirmationNeeded;
    private String mBgLink;
    /**
     * Display time in seconds, which hideDelayed converts. It stays 0 if initData is never called,
     * and then the hide is posted with no delay.
     */
    private int mTimeout;

    /**
     * Kept for the Glide.with call in showContentWarning.
     */
    private Context mContext;

    private ContentWarningListener mContentWarningListener;

    /**
     * Does nothing when no listener is set, so without a listener neither button hides anything.
     * Watch starts the timed fade-out before reporting. Close only hides the buttons and leaves
     * the view itself visible.
     */
    private OnClickListener mBtnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mContentWarningListener != null) {
                if (v.getId() == R.id.view_content_warning_play) {
                    hideDelayed();
                    mContentWarningListener.onWatchClick();
                } else if (v.getId() == R.id.view_content_warning_close) {
                    hideButtons();
                    mContentWarningListener.onCloseClick();
                }
            }
        }
    };

    /**
     * Posted by hideDelayed. The end listener of the fade-out animation does the actual hiding.
     */
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            startAnimation(getFadeOutAnimation());
        }
    };

    public ContentWarningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public ContentWarningView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this FrameLayout itself, so the findViewById lookups below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_content_warning, this);

        mContentWarningBg = (ImageView) findViewById(R.id.view_content_warning_image);
        mBtnContainer = (LinearLayout) findViewById(R.id.view_content_warning_btn_container);
        mWatchBtn = (Button) findViewById(R.id.view_content_warning_play);
        mCloseBtn = (Button) findViewById(R.id.view_content_warning_close);
        mWatchBtn.setOnClickListener(mBtnClickListener);
        mCloseBtn.setOnClickListener(mBtnClickListener);

        // Returning false leaves each touch unconsumed, so the click listener set above still
        // fires.
        mWatchBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        mCloseBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Copies the three settings that showContentWarning and the hide path read, so call it before
     * showContentWarning.
     */
    public void initData(AssetContentWarning contentWarning) {
        mConfirmationNeeded = contentWarning.isConfirmation();
        mBgLink = contentWarning.getLink();
        mTimeout = contentWarning.getTimeout();
    }

    public void showContentWarning() {
        // The bitmap is cached on disk but kept out of the memory cache, centre-cropped, and
        // decoded preferring RGB_565.
        Glide.with(mContext)
                .asBitmap()
                .load(mBgLink)
                .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                .apply(
                        new RequestOptions()
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.ic_place_holder_landscap)
                                .skipMemoryCache(true)
                                .format(DecodeFormat.PREFER_RGB_565)
                )
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Only this callback reports onStartShowing with bgLoaded true; the
                        // cleared and failed callbacks below report false. Example: with
                        // confirmation needed the buttons appear and no timer starts; without it
                        // the fade begins after mTimeout seconds.
                        mContentWarningBg.setImageBitmap(resource);

                        if (mContentWarningListener != null) {
                            mContentWarningListener.onStartShowing(true, mConfirmationNeeded);
                        }

                        if (mConfirmationNeeded) {
                            showButtons();
                        } else {
                            hideDelayed();
                        }
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);

                        if (mContentWarningListener != null) {
                            // Reports the start of the request, before the image arrives or fails.
                            mContentWarningListener.onStartFetchingBg();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        super.onLoadCleared(placeholder);

                        if (mContentWarningListener != null) {
                            mContentWarningListener.onStartShowing(false, mConfirmationNeeded);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);

                        if (mContentWarningListener != null) {
                            mContentWarningListener.onStartShowing(false, mConfirmationNeeded);
                        }
                    }
                });
    }

    private void showButtons() {
        mBtnContainer.setVisibility(VISIBLE);
    }

    private void hideButtons() {
        mBtnContainer.setVisibility(GONE);
    }

    /**
     * False for both GONE and INVISIBLE.
     */
    public boolean isButtonsShowed() {
        return mBtnContainer.getVisibility() == VISIBLE;
    }

    public void setOnContentWarningBtnClickListener(ContentWarningListener listener) {
        mContentWarningListener = listener;
    }

    private void hideDelayed() {
        // new Handler() binds to the Looper of the thread that first calls this method; the shown
        // callers are the Glide ready callback and the watch button click.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Turns the seconds from initData into the milliseconds that postDelayed expects; 5
        // becomes 5000. A hide still pending is replaced.
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, mTimeout * 1000);
    }

    private Animation getFadeOutAnimation() {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Example: with confirmation needed, a watch click leads here and the view goes GONE,
            // but onEndShowing is skipped. Only the path without confirmation reports it.
            @Override
            public void onAnimationEnd(Animation animation) {
                hideButtons();
                setVisibility(GONE);
                if (mContentWarningListener != null && !mConfirmationNeeded) {
                    mContentWarningListener.onEndShowing();
                }
            }
        });
        return fadeOutAnimation;
    }

    private void hideContentWarning() {
        hideButtons();
        setVisibility(GONE);
        if (mContentWarningListener != null && !mConfirmationNeeded) {
            mContentWarningListener.onEndShowing();
        }
    }

    /**
     * Callbacks from the image load, the fade-out and the two buttons, delivered only when a
     * listener has been set.
     */
    public interface ContentWarningListener {

        void onStartFetchingBg();

        void onStartShowing(boolean bgLoaded, boolean confirmationNeeded);

        void onEndShowing();

        // Btns actions listeners.
        void onWatchClick();

        void onCloseClick();
    }
}
