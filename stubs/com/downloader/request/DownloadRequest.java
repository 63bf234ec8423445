/* Stand-in for PRDownloader's download request (not served by any registry); see com.downloader.PRDownloader. */
package com.downloader.request;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest implements Runnable {
    private final String url, dirPath, fileName;
    private final int id;
    private OnStartOrResumeListener startOrResumeListener;
    private OnPauseListener pauseListener;
    private OnCancelListener cancelListener;
    private OnProgressListener progressListener;
    private OnDownloadListener downloadListener;
    private Status status = Status.QUEUED;
    private boolean active, superseded;
    private Call call;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.id = (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        pauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        downloadListener = listener;
        PRDownloader.register(this);
        PRDownloader.submit(this);
        return id;
    }

    public int getId() {
        return id;
    }

    public synchronized Status getStatus() {
        return status;
    }

    public synchronized void pause() {
        if (status == Status.RUNNING || status == Status.QUEUED) {
            status = Status.PAUSED;
            if (call != null) call.cancel();
            if (!active) stopped();
        }
    }

    public synchronized void resume() {
        if (status == Status.PAUSED) {
            status = Status.QUEUED;
            if (!active) PRDownloader.submit(this);
        }
    }

    public synchronized void cancel() {
        if (status == Status.COMPLETED || status == Status.CANCELLED) return;
        status = Status.CANCELLED;
        if (call != null) call.cancel();
        if (!active) stopped();
    }

    /* Replaced by a new request for the same id: stops quietly, keeping the partial file for it. */
    public synchronized void supersede() {
        superseded = true;
        if (call != null) call.cancel();
    }

    @Override
    public void run() {
        synchronized (this) {
            if (superseded || status != Status.QUEUED) return;
            status = Status.RUNNING;
            active = true;
        }
        File temp = new File(dirPath, fileName + ".temp");
        Response response = null;
        String failure = null;
        try {
            new File(dirPath).mkdirs();
            // The resume point comes only from the temp file's length; no stored download state or
            // server validator is checked before the Range request.
            long done = temp.exists() ? temp.length() : 0;
            Request.Builder builder = new Request.Builder().url(url);
            if (done > 0) builder.header("Range", "bytes=" + done + "-");
            synchronized (this) {
                call = PRDownloader.client().newCall(builder.build());
            }
            response = call.execute();
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            if (response.code() != 206) done = 0;
            long length = response.body().contentLength();
            final long total = length < 0 ? 0 : length + done;
            if (startOrResumeListener != null) PRDownloader.post(startOrResumeListener::onStartOrResume);
            byte[] buffer = new byte[16384];
            long lastPost = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp, done > 0)) {
                for (int n; !stopping() && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.nanoTime();
                    if (progressListener != null && (now - lastPost > 100_000_000L || done == total)) {
                        lastPost = now;
                        final Progress progress = new Progress(done, total);
                        PRDownloader.post(() -> progressListener.onProgress(progress));
                    }
                }
            }
        } catch (IOException e) {
            failure = e.toString();
        } finally {
            if (response != null) response.close();
        }
        synchronized (this) {
            active = false;
            call = null;
            if (superseded) return;
            if (status != Status.RUNNING) {
                stopped();
                return;
            }
            File target = new File(dirPath, fileName);
            if (failure == null) {
                target.delete();
                if (!temp.renameTo(target)) failure = "rename failed";
            }
            PRDownloader.unregister(this);
            if (failure == null) {
                status = Status.COMPLETED;
                PRDownloader.post(downloadListener::onDownloadComplete);
            } else {
                status = Status.UNKNOWN;
                final Error error = new Error(failure);
                PRDownloader.post(() -> downloadListener.onError(error));
            }
        }
    }

    private synchronized boolean stopping() {
        return superseded || status == Status.PAUSED || status == Status.CANCELLED;
    }

    /* Called with the lock held once no worker runs: reports a pause, a cancel, or starts again after a quick resume. */
    private void stopped() {
        if (status == Status.CANCELLED) {
            new File(dirPath, fileName + ".temp").delete();
            PRDownloader.unregister(this);
            if (cancelListener != null) PRDownloader.post(cancelListener::onCancel);
        } else if (status == Status.PAUSED) {
            if (pauseListener != null) PRDownloader.post(pauseListener::onPause);
        } else if (status == Status.QUEUED) {
            PRDownloader.submit(this);
        }
    }
}
