/*
 * Holds only the mode enum for swipe rows; the private constructor keeps the class from being
 * created.
 */
package com.pelrorex.baofeng.ui.SwipeLayout;

/**
 * Settings of the swipe rows.
 */
public final class Attributes {

    private Attributes() {
    }

    /** Single: opening a row closes the others. Multiple: any number stay open. */
    public enum Mode {
        Single, Multiple
    }
}
