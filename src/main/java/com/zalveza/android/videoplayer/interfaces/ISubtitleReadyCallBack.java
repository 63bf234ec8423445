/*
 * Single-method callback interface whose onCallBack receives one untyped Object argument.
 */
package com.zalveza.android.videoplayer.interfaces;

public interface ISubtitleReadyCallBack {
    void onCallBack(Object obj);
}
