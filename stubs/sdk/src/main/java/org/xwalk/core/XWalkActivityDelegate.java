// Stand-in for Crosswalk's XWalkActivityDelegate: readies the web runtime on the activity's first resume and then runs
// the complete command. The runtime here is the platform WebView, always present, so the cancel command never runs
// and the mode is never shared.
package org.xwalk.core;

import android.app.Activity;

public class XWalkActivityDelegate {

    private final Runnable completeCommand;
    private boolean ready;

    /**
     * Ignores activity and cancelCommand, which Crosswalk uses when its runtime is missing.
     */
    public XWalkActivityDelegate(Activity activity, Runnable cancelCommand, Runnable completeCommand) {
        this.completeCommand = completeCommand;
    }

    public void onResume() {
        if (!ready) {
            ready = true;
            completeCommand.run();
        }
    }

    public boolean isXWalkReady() {
        return ready;
    }

    public boolean isSharedMode() {
        return false;
    }
}
