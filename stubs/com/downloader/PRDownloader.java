/*
 * Stand-in for the PRDownloader library (com.downloader), which no registry serves. Only the members the
 * app calls. Downloads run one at a time on a background thread through OkHttp into "<file>.temp" (resumed
 * with an HTTP Range request after a pause), renamed to the file on success. Callbacks arrive on the main
 * thread. The id is a hash of url, folder and file name, so the same request always gets the same id;
 * getStatus answers UNKNOWN once a request has completed, failed or been cancelled.
 */
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public final class PRDownloader {
    private static OkHttpClient client;
    private static Handler mainHandler;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();

    private PRDownloader() {
    }

    public static synchronized void initialize(Context context) {
        if (client == null) client = new OkHttpClient();
        if (context != null || mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void pause(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.pause();
    }

    public static void resume(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.resume();
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.cancel();
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }

    /* Used by DownloadRequest. */
    public static OkHttpClient client() {
        initialize(null);
        return client;
    }

    public static void post(Runnable runnable) {
        initialize(null);
        mainHandler.post(runnable);
    }

    public static void submit(Runnable worker) {
        executor.execute(worker);
    }

    /* Registers the request under its id; an unfinished request with the same id is dropped silently. */
    public static void register(DownloadRequest request) {
        DownloadRequest old = requests.put(request.getId(), request);
        if (old != null && old != request) old.supersede();
    }

    public static void unregister(DownloadRequest request) {
        requests.remove(request.getId(), request);
    }
}
