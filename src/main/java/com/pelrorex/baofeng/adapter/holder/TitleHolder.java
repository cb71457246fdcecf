/*
 * Behaves exactly as TitleViewHolder; it only gives the type its own name.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

/**
 * The title row of a group in a special topic or a match's content list.
 */
public class TitleHolder extends TitleViewHolder {

    public TitleHolder(View itemView) {
        super(itemView);
    }
}
