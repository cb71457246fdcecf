/*
 * Lets an adapter preselect tags: true marks that position as selected at the start.
 */
package com.pelrorex.baofeng.listener;

/**
 * Implemented by tag adapters: whether the tag at a position starts selected.
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
