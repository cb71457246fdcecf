/*
 * One callback for each way the ad ends, each given the view that showed the ad.
 */
package com.obrobex.videoview;

import android.view.View;

/**
 * Implemented by the screen hosting an ad view, to hear how the ad ends.
 */
public interface OnCompleteListener {
    void onCompletion(View adView);

    void onSkip(View adView);

    void onError(View adView);
}
