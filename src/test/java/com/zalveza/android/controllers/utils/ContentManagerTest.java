/*
 * Checks which ModelVideo ContentManager.getVideoParams hands to its callback for a title fetched
 * from the local backend. Each test records the chosen video in picked[0] through the callback
 * lambda and waits until it is set. One test trims the asset down to its trailer. The other saves
 * an English subtitle choice for the series and answers the MaterialDialog that then appears,
 * choosing the first audio option.
 */
package com.zalveza.android.controllers.utils;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalveza.android.R;
import com.zalveza.android.StandInServerTest;
import com.zalveza.android.api.models.asset.ModelVideo;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.utilities.ApiDataManager;
import com.zalveza.android.videoplayer.enumeration.VideoType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The video and subtitle that the detail screen casts, as ContentManager picks them from the saved choice or the dialog. */
@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest extends StandInServerTest {
    /**
     * Screen that serves as context for the API calls and as owner of the dialog; it is set up
     * again before every test.
     */
    private FragmentActivity detail;
    /**
     * One-slot array because a lambda can only capture effectively final variables; the callbacks
     * store the picked video in slot 0.
     */
    private final ModelVideo[] picked = new ModelVideo[1];

    public ContentManagerTest() {
        super(300, 50, 20, 0);
    }

    /**
     * English audio is saved before each test; the dialog test's expected video id ends in -eng.
     */
    @Before
    public void setUp() {
        detail = Robolectric.setupActivity(FragmentActivity.class);
        PreferenceUtil.getInstance().setSelectedAudioIso("eng");
    }

    /**
     * Fetches an asset's details through ApiDataManager with detail as context, returning the
     * callback's result through call.
     */
    private ZalvezaAsset asset(String id) throws Exception {
        return (ZalvezaAsset) call(cb -> ApiDataManager.getInstance().getAssetDetailsById(detail, id, cb));
    }

    @Test
    public void aTitleWithOnlyItsTrailerPlaysThatTrailer() throws Exception {
        ZalvezaAsset m1 = asset("m1");
        // Removes every video whose type is not "trailer", so only the trailer is left for
        // getVideoParams to choose from.
        m1.getVideos().removeIf(v -> !"trailer".equals(v.getType()));
        // Asks for a TRAILER; the callback records the video and ignores the subtitle, play and
        // from arguments.
        ContentManager.getVideoParams(m1, VideoType.TRAILER, (video, subtitle, play, from) -> picked[0] = video, detail);
        waitFor(() -> picked[0] != null);
        assertEquals("t-m1", picked[0].getId());
    }

    @Test
    public void confirmingTheOfferedChoiceInTheDialogPlaysIt() throws Exception {
        PreferenceUtil.getInstance().setSelectedSubtitleIso("eng"); // Harbour Tales has Arabic and French subtitles
        // The longer overload is used here. With the saved subtitle choice among those the series
        // does not offer, the test expects a dialog rather than an immediate callback.
        ContentManager.getVideoParams(asset("s1"), VideoType.MAIN, (video, subtitle, play, from) -> picked[0] = video, detail, 0, 1, false);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView audios = (RecyclerView) dialog.findViewById(R.id.lv_audio);
        // A RecyclerView creates no view holders until it is laid out, so layOut must run before
        // position 0's holder can be clicked.
        layOut(audios);
        audios.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Confirming with the positive button sends the selection to the callback; the first audio
        // option must resolve to v-s1-1-2-eng.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> picked[0] != null);
        assertEquals("v-s1-1-2-eng", picked[0].getId());
    }
}
