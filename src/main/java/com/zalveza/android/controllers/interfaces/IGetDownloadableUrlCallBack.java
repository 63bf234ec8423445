package com.zalveza.android.controllers.interfaces;

public interface IGetDownloadableUrlCallBack {
    /**
     * Overload that also carries the download progress status and the item's list position.
     */
    void onCallBack(String downloadableUrl, String imageUrl, String assetTitle, String fileSize, String audio, String subtitle, int downloadProgressStatus, int position);
    void onCallBack(String downloadableUrl, String imageUrl, String assetTitle, String fileSize, String audio, String subtitle);
}
