package com.obrobex.videoview;

import android.app.Activity;

/**
 * A view that shows one creative.
 */
interface AdViewInterface {

    /**
     * @param jumpStyle 0 open the link in the SDK's web page, 1 in the system browser
     */
    boolean play(AdResValue adResValue, int jumpStyle, boolean autoPlay);

    /**
     * The screen showing the ad and the one to open once the ad ends or is skipped.
     */
    void setIntentActivity(Activity currentActivity, Class<?> toActivity);
}
