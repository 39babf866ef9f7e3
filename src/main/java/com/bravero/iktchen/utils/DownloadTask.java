/*
 * Fetches one file over HTTP into dirPath as iktchen_<version>.apk on its own thread. start
 * launches download, which copies the body in 8 KB chunks and checks the volatile cancelled flag
 * before each read; cancel sets that flag and may interrupt the thread. The streams close before
 * the outcome is known: a cancelled run deletes the file silently, an I/O failure deletes it and
 * reports, and a finished run reports the file.
 */
package com.bravero.iktchen.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app update from the address the server gives into the folder, off the main thread.
 * Progress (bytes so far, total bytes) is reported from the download thread; success and failure on
 * the main thread.
 */
public class DownloadTask {

    /** What the download reports. */
    public interface DownloadListener {
        void onFailure(String msg);

        void onProgress(int progress, int total);

        void onSuccess(File apk);
    }

    private final String url;
    private final File file;
    private final DownloadListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * It is volatile because cancel writes it on one thread while the download thread reads it.
     */
    private volatile boolean cancelled;
    private Thread thread;

    public DownloadTask(Context context, String url, String dirPath, String version, DownloadListener listener) {
        this.url = url;
        this.file = new File(dirPath, "iktchen_" + version + ".apk");
        this.listener = listener;
    }

    public void start() {
        thread = new Thread(this::download, "download");
        thread.start();
    }

    /** Stops the download and drops the part already written; the listener hears nothing more. */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (mayInterruptIfRunning && thread != null) {
            thread.interrupt();
        }
    }

    private void download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length, and that value reaches onProgress as
            // total.
            int total = connection.getContentLength();
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int done = 0;
                int n;
                // cancelled is checked before each read, so a cancel stops the copy after the
                // current chunk at most. A cancel before the first read leaves an empty file,
                // which is then deleted.
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // This runs on the download thread once per chunk, so a listener that updates
                    // views must switch threads itself.
                    listener.onProgress(done, total);
                }
            }
            if (cancelled) {
                file.delete();
            } else {
                main.post(() -> listener.onSuccess(file));
            }
        } catch (IOException e) {
            file.delete();
            // A failure after a cancel is not reported.
            if (!cancelled) {
                main.post(() -> listener.onFailure(e.getMessage()));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
