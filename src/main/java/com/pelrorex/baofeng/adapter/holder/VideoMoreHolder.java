/*
 * Row with no bound data whose arrow and "more" label both post a tab-position event on the
 * default EventBus.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.listener.OnEventBusInterface;

import de.greenrobot.event.EventBus;

public class VideoMoreHolder extends BaseHolder implements View.OnClickListener {
    public VideoMoreHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.iv_arrow).setOnClickListener(this);
        itemView.findViewById(R.id.tv_more).setOnClickListener(this);
    }

    @Override
    public final void bind(ViewItem viewItem) {
    }

    @Override
    public void onClick(View v) {
        // Both views share this handler, so either one requests the tab at index 3.
        EventBus.getDefault().post(new OnEventBusInterface.TabPositionEvent(3));
    }
}
