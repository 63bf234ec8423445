/*
 * Callback with an untyped source, audio, subtitle and action; ContentManager checks source and
 * action before casting.
 */
package com.zalveza.android.controllers.interfaces;

public interface IAudioSubtitleCallBack {
    void onCallBack(Object ref, Object audio, Object subtitle, Object action);
}
