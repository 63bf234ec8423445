/*
 * Callback carrying an untyped source, audio, profile and action, which the receiver must cast
 * itself.
 */
package com.zalveza.android.controllers.interfaces;

public interface IAudioDownloadableProfilesCallBack {
    void onCallBack(Object ref, Object audio, Object profile, Object action);
}
