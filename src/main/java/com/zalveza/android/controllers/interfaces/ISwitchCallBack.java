/*
 * Callback passing an untyped source, subtitle and action, plus two integers for an item image and
 * a subtitle index.
 */
package com.zalveza.android.controllers.interfaces;

public interface ISwitchCallBack {
    void onSwitchCallBack(Object ref, Object subtitle, Object action, int selectedContentSubtitleItemImage, int selectedSubtitleIndex);
}
