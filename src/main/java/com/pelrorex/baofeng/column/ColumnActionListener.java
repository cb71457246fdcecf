/*
 * Callback for the comment and share buttons on a column card.
 */
package com.pelrorex.baofeng.column;

/**
 * Taps on a column card's comment and share buttons.
 */
public interface ColumnActionListener {
    void onCommentClick();

    void onShareClick();
}
