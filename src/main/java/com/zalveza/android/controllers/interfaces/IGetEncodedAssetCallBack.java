/*
 * Receives the chosen video and subtitle with the encoded playback response; ContentManager calls
 * it only after a successful encoding request returns non-null data.
 */
package com.zalveza.android.controllers.interfaces;

import com.zalveza.android.api.models.asset.ModelSubtitle;
import com.zalveza.android.api.models.asset.ModelVideo;
import com.zalveza.android.api.models.video.PlayVideo;

public interface IGetEncodedAssetCallBack {
    void onCallBack(ModelVideo selectedVideo, ModelSubtitle selectedSubtitle, PlayVideo videoItem, String from);
}
