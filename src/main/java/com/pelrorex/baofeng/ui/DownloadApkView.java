/*
 * Only holds the Callback type; the private constructor keeps it from being created.
 */
package com.pelrorex.baofeng.ui;

/**
 * The prompt to download the full app, shown from the plug-in build: its callback is told when
 * the prompt is done.
 */
public final class DownloadApkView {

    private DownloadApkView() {
    }

    public interface Callback {
        void onFinished();
    }
}
