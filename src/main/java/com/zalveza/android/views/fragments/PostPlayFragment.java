/*
 * Shows a dialog after playback that suggests a next asset, with its poster, details, genre,
 * synopsis, a favourite toggle and a play button. newInstance packs the previous title and the
 * asset into the arguments. onAttach requires the host activity to implement OnPostPlayCallBack,
 * and onCreateDialog builds the window and fills it through populateViews. Pressing play hands the
 * asset to the host and then dismisses, and dismissal removes the fragment from its manager. The
 * fragment is retained across configuration changes, and onDestroyView keeps a rotation from
 * counting as a dismissal.
 */
package com.zalveza.android.views.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zalveza.android.R;
import com.zalveza.android.api.models.asset.AssetImage;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.asset.ModelVideo;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.ImageViewUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.controllers.utils.StringUtils;
import com.zalveza.android.controllers.utils.WatchedListManager;
import com.zalveza.android.utilities.IcfConstants;

import java.util.List;

/**
 * The content is built in onCreateDialog rather than onCreateView.
 */
public class PostPlayFragment extends DialogFragment {

    public static String TAG = "PostPlayFragment";
    /**
     * Set in onAttach to the host activity; play clicks skip the callback while it is null.
     */
    public OnPostPlayCallBack onPostPlayCallBack = null;
    private String previousAssetTitle = "";
    private Button btn_play;
    private FrameLayout btn_my_favourite;
    private ImageView img_my_favourite;
    /**
     * Read from the arguments in populateViews; the listeners below close over this field.
     */
    private ZalvezaAsset asset;

    public static PostPlayFragment newInstance(String previousAssetTitle, ZalvezaAsset asset) {
        PostPlayFragment postPlayFragment = new PostPlayFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in populateViews.
        args.putString("PreviousAssetTitle", previousAssetTitle);
        args.putParcelable("AssetObject", asset);
        postPlayFragment.setArguments(args);

        return postPlayFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here at attach time, with a
            // clearer message, after the original exception is logged to Crashlytics.
            onPostPlayCallBack = (OnPostPlayCallBack) activity;
        } catch (final ClassCastException e) {
            Crashlytics.logException(e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnPostPlayCallBack");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fragment and its fields across rotation; onDestroyView
        // relies on getRetainInstance being true.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view is inflated without a parent because the dialog window receives it through
        // setContentView below.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_postplay, null);
        populateViews(dialogView, dialog);
        Drawable d = new ColorDrawable(getResources().getColor(R.color.darker_dialog));
        dialog.getWindow().setBackgroundDrawable(d);
        dialog.getWindow().setContentView(dialogView);
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlmp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With the dim amount at zero, the dim flag adds no visible shade; the look comes from the
        // darker background drawable set above.
        wlmp.dimAmount = 0.0f;
        wlmp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(wlmp);
        wlmp.gravity = Gravity.CENTER;
        return dialog;
    }

    private void populateViews(View v, Dialog dialog) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            previousAssetTitle = bundle.getString("PreviousAssetTitle", "");
            asset = bundle.getParcelable("AssetObject");
            btn_play = (Button)
                    v.findViewById(R.id.play_btn);
            btn_my_favourite =
                    (FrameLayout) v.findViewById(R.id.frame);
            img_my_favourite = (ImageView) v.findViewById(R.id.fav);

            // With no asset, nothing else is filled and neither button gets a listener.
            if (asset == null) return;
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText(asset.getTitle());

            ModelVideo video = null;
            // The first video whose language matches the chosen audio ISO, ignoring case, is used;
            // without a match the first video is taken.
            String selectedIso = PreferenceUtil.getInstance().getSelectedAudioIso();
            for (int i = 0; i < asset.getVideos().size(); i++) {
                if (asset.getVideos().get(i).getLanguage().equalsIgnoreCase(selectedIso)) {
                    video = asset.getVideos().get(i);
                    break;
                }
            }

            if (video == null) video = asset.getVideos().get(0);
            if (video != null) {
                TextView details = (TextView) v.findViewById(R.id.details);
                String detailStr = "";
                detailStr += asset.getYear();
                // The line is built as year, duration, then the audio label with the language
                // name, then the subtitle label with the subtitle names, each part joined by a
                // space.
                detailStr += " " + StringUtils.getDuration(getActivity(), video.getDuration());
                detailStr += " " + getString(R.string.audio_language) + ": "
                        + ZalvezaUtils.getLanguageCompleteNameFromISO(video.getLanguage());
                detailStr += " " + getString(R.string.lbl_subtitle) + ": "
                        + getSubtitleFromAssetObject(video);
                details.setText(detailStr);
            }

            if (asset.getCategoriesString() != null) {
                TextView tvGenre = (TextView) v.findViewById(R.id.tv_genre);
                tvGenre.setText(asset.getCategoriesString());
            }

            if (asset.getDescription() != null) {
                TextView synopsis = (TextView) v.findViewById(R.id.synopsis);
                synopsis.setText(asset.getDescription());
            }
            // The "similar to" line is filled only when a previous title was passed.
            if (!ZalvezaUtils.stringEmpty(previousAssetTitle)) {
                TextView similar = (TextView) v.findViewById(R.id.similar_txt);
                similar.setText(getString(R.string.txt_similar_to) + " " + previousAssetTitle);
            }
            ImageView poster = (ImageView) v.findViewById(R.id.poster);
            ImageViewUtils.getInstance().loadImages(poster,
                    getPortraitImageLink(asset), IcfConstants.IMAGE_ORIENTATION_PORTRAIT);

            // The favourite icon starts in the state WatchedListManager reports, and the callback
            // below flips it according to its action string.
            if (WatchedListManager.getInstance().isFavourite(getActivity(), asset)) {
                img_my_favourite.setImageResource(R.drawable.ic_detail_favourites_selected);
            } else {
                img_my_favourite.setImageResource(R.drawable.ic_detail_favourites);
            }
            btn_my_favourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WatchedListManager.getInstance().myFavouriteButtonClicked(getActivity(),
                            new ICallBack() {
                                @Override
                                public void onCallBack(Object ref, Object data, Object action) {
                                    // The action string decides the toast and the icon; any other
                                    // value changes nothing.
                                    if (action.equals("added_into_my_favourite_list")) {
                                        // Html.fromHtml turns the coloured span around the title
                                        // into styled text inside the toast.
                                        ZalvezaUtils.showSpannedToast(Html.fromHtml(
                                                getString(R.string.added_fave, ZalvezaUtils
                                                        .getColoredSpanned(asset.getTitle(),
                                                                "#8D8D03"))));
                                        img_my_favourite.setImageResource(R.drawable.ic_detail_favourites_selected);
                                    } else if (action.equals("removed_from_my_favourite_list")) {
                                        ZalvezaUtils.showSpannedToast(Html.fromHtml(
                                                getString(R.string.fav_removed, ZalvezaUtils
                                                        .getColoredSpanned(asset.getTitle(),
                                                                "#8D8D03"))));
                                        img_my_favourite.setImageResource(R.drawable.ic_detail_favourites);
                                    }
                                }
                            }, asset);
                }
            });
            btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPostPlayCallBack != null) {
                        // The host is called before dismissal, while the fragment is still
                        // attached.
                        onPostPlayCallBack.onPostPlayCallBack(asset);
                    }
                    onDismiss(dialog);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog closed with its view (a rotation) must not reach onDismiss, which would
        // remove the retained fragment; it shows a new dialog with the new view.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        //remove fragment
        if (getActivity() != null) {
            // Skipped when the fragment is detached, since there is then no fragment manager to
            // use.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    /**
     * Joins the display names of every subtitle language by appending ", " after each one, then
     * cutting the last two characters; names A and B give "A, B, " and then "A, B". With no
     * subtitles the cut throws on the empty string, and the catch returns "".
     */
    private String getSubtitleFromAssetObject(ModelVideo video) {
        String sub = "";
        try {
            for (int j = 0; j < video.getSubtitles().size(); j++) {
                sub += ZalvezaUtils
                        .getLanguageCompleteNameFromISO(video.getSubtitles().get(j).getLanguage())
                        + ", ";
            }
            sub = sub.substring(0, sub.length() - 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sub;
    }

    /**
     * Returns the link of the first image whose orientation is "portrait" in any letter case, or
     * null if the list is null, empty or holds none.
     */
    public static String getPortraitImageLink(ZalvezaAsset cellData) {
        String imageLink = null;

        List<AssetImage> imageList = cellData.getImages();
        if (imageList != null && imageList.size() > 0) {
            for (AssetImage assetImage : imageList) {
                if (assetImage.getOrientation().equalsIgnoreCase("portrait")) {
                    imageLink = assetImage.getLink();
                    break;
                }
            }
        }
        return imageLink;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
            Log.d("ABSDIALOGFRAG", "Exception", ignored);
        }
    }

    /**
     * Implemented by the host activity to receive the asset chosen with the play button.
     */
    public interface OnPostPlayCallBack {
        void onPostPlayCallBack(ZalvezaAsset asset);
    }


}
