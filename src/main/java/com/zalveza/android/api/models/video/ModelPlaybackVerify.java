package com.zalveza.android.api.models.video;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the playback verification call; the app reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModelPlaybackVerify {
}
