package com.zalveza.android.videoplayer.models;

/**
 * Model is a simple model interface defining those values a View object can retrieve from the Model.
 */
public interface VideoViewAsset {
    String getTitle();
    /**
     * Length comes as a String, so its format depends on the implementation.
     */
    String getLength();
    String getDescription();
    String getUrl();
    String getYear();
}
