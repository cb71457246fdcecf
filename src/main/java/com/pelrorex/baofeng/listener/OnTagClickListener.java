/*
 * Receives the clicked tag's view, its position and the FlowTagLayout that holds it.
 */
package com.pelrorex.baofeng.listener;

import android.view.View;

import com.pelrorex.baofeng.view.FlowTagLayout;

/**
 * Told which tag of a FlowTagLayout was clicked.
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
