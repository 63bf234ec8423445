package com.zalveza.android.controllers.interfaces;

public interface iDownloadedFolderCallback {
    void onDownloadedFolderCallback(Object downloadedFolder);
}
