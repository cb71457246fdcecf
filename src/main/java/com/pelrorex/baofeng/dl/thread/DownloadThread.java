/*
 * Downloads one url on its own thread and reports to a listener. It calls onStart once the
 * response is accepted, onProgress at most every 300 ms and once more at the end, then onFinish or
 * onError. pause, called from another thread, sets a volatile flag and interrupts the thread. The
 * read loop checks the flag before each read, and an I/O exception raised after a pause is not
 * reported as an error.
 */
package com.pelrorex.baofeng.dl.thread;

import com.pelrorex.baofeng.dl.log.DownloadLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one url over HTTP into savePath. The bytes go to savePath + ".tmp", which is renamed to
 * savePath once complete; a later thread for the same file asks for the rest with a Range header
 * and appends when the server answers 206, or starts over when it answers 200.
 */
public class DownloadThread extends Thread {
    private static final String TAG = "DownloadThread";
    /**
     * Codes passed to listener.onError: network for I/O exceptions, HTTP for unexpected status
     * codes, and file for failures to create directories or to rename.
     */
    public static final int ERROR_NETWORK = 1, ERROR_HTTP = 2, ERROR_FILE = 3;
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final long PROGRESS_INTERVAL = 300;

    private final String url;
    private final String savePath;
    private final String userAgent;
    private long downloadedSize;
    private long totalSize;
    private final DownloadThreadListener listener;
    /**
     * Volatile because pause runs on the caller's thread while run reads the flag on this one.
     */
    private volatile boolean paused;

    public DownloadThread(String url, String savePath, String userAgent, long downloadedSize, long totalSize,
            DownloadThreadListener listener) {
        super("DownloadThread");
        this.url = url;
        this.savePath = savePath;
        this.userAgent = userAgent;
        this.downloadedSize = downloadedSize;
        // The totalSize passed in only matters for a 416 reply, where it tells whether the
        // temporary file is already complete.
        this.totalSize = totalSize;
        this.listener = listener;
    }

    /**
     * Stops after the chunk being read; the temporary file keeps what arrived so far.
     */
    public void pause() {
        paused = true;
        interrupt();
    }

    @Override
    public void run() {
        File target = new File(savePath);
        File temp = new File(savePath + ".tmp");
        File parent = target.getAbsoluteFile().getParentFile();
        // Missing directories are created first; if that fails, the thread reports a file error
        // without sending any request.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            listener.onError(ERROR_FILE);
            return;
        }
        // The bytes already in the .tmp file decide the resume point; the downloadedSize passed in
        // is replaced further down.
        long start = temp.exists() ? temp.length() : 0;
        HttpURLConnection connection = null;
        InputStream input = null;
        RandomAccessFile output = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            boolean acceptRange;
            // A 206 means the server honoured the Range header, so the new bytes are appended at
            // start.
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                acceptRange = true;
            } else if (code == HttpURLConnection.HTTP_OK) {
                acceptRange = "bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"));
                start = 0;
            } else if (code == 416 && start > 0 && start == totalSize) {
                // Everything already arrived before the last pause.
                finish(temp, target);
                return;
            } else {
                DownloadLog.error(TAG, "http status " + code + " for " + url);
                listener.onError(ERROR_HTTP);
                return;
            }
            long length = connection.getContentLength();
            // Content length counts only the bytes sent, so start is added: 4096 bytes kept plus
            // 6000 sent gives 10096. A missing length gives -1 until the end.
            totalSize = length >= 0 ? start + length : -1;
            downloadedSize = start;
            output = new RandomAccessFile(temp, "rw");
            // Truncating to start drops the stale bytes after a 200 and keeps exactly the resumed
            // prefix on a 206.
            output.setLength(start);
            output.seek(start);
            listener.onStart();
            listener.onProgress(downloadedSize, totalSize, acceptRange);

            input = connection.getInputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            long lastReport = System.currentTimeMillis();
            int read;
            while (!paused && (read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                downloadedSize += read;
                long now = System.currentTimeMillis();
                // Limits progress reports to one per 300 ms.
                if (now - lastReport >= PROGRESS_INTERVAL) {
                    lastReport = now;
                    listener.onProgress(downloadedSize, totalSize, acceptRange);
                }
            }
            // Reported before the pause check, so the listener gets the final byte count either
            // way.
            listener.onProgress(downloadedSize, totalSize, acceptRange);
            if (paused) {
                return;
            }
            if (totalSize < 0) {
                totalSize = downloadedSize;
            }
            // The file is closed before the rename, and output is set to null so the finally block
            // does not close it again.
            output.close();
            output = null;
            finish(temp, target);
        } catch (IOException e) {
            // An exception that arrives after pause is not reported as an error.
            if (!paused) {
                DownloadLog.error(TAG, "download failed " + url + " : " + e);
                listener.onError(ERROR_NETWORK);
            }
        } finally {
            close(input);
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // nothing more to release
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void finish(File temp, File target) {
        // An existing target is deleted so the rename can take its place; if the rename fails, a
        // file error is reported and the .tmp file stays.
        if (target.exists()) {
            target.delete();
        }
        if (temp.renameTo(target)) {
            listener.onFinish();
        } else {
            listener.onError(ERROR_FILE);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing more to release
            }
        }
    }
}
