/*
 * Declares an empty class that holds only a tag string built from its simple name.
 */
package com.pelrorex.baofeng.bean;

public class LayoutItem {

    private static final String TAG = LayoutItem.class.getSimpleName();
}
