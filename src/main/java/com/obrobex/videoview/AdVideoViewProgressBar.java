/*
 * An indeterminate ProgressBar, built in code through its package-private constructor.
 */
package com.obrobex.videoview;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown over a creative while it loads.
 */
class AdVideoViewProgressBar extends ProgressBar {

    AdVideoViewProgressBar(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
