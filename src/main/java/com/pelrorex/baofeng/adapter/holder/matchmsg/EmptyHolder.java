/*
 * Holder wrapping a view it never binds; doNothing is an empty static method.
 */
package com.pelrorex.baofeng.adapter.holder.matchmsg;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class EmptyHolder extends RecyclerView.ViewHolder {
    public EmptyHolder(View itemView) {
        super(itemView);
    }

    public static void doNothing() {
    }
}
