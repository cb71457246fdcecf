/*
 * Provides a row with nothing to bind. Tapping anywhere on it posts a TabPositionEvent with value
 * 2 on the default EventBus and reports the morematch_click Umeng event.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.listener.OnEventBusInterface;

import de.greenrobot.event.EventBus;

public class AllMatchGoHolder extends AbstractItemHolder implements View.OnClickListener {

    public AllMatchGoHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem viewItem) {

    }

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new OnEventBusInterface.TabPositionEvent(2));
        StatisticsTracker.reportUmengEvent(itemView.getContext(), "morematch_click");
    }
}
