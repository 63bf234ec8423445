/*
 * Receives the chosen video and subtitle plus a tag: MatchedAudio, ChangeAudio, ChangeSubtitle or
 * ChangeAudioSubtitle, as ContentManager sends.
 */
package com.zalveza.android.controllers.interfaces;

import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.zalveza.android.api.models.asset.ModelVideo;

public interface IVideoSubtitleSelectionCallBack {
    void onCallBack(ModelVideo selectedVideo, ModelSubtitle selectedSubtitle, String from);
}
