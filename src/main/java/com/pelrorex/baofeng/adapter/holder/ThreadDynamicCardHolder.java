/*
 * Shows a discussion thread as a card row. bindData hands the ThreadItem and the holder's statPage
 * to a DynamicThreadDelegate. A tap reports a click statistic and opens TopicDetailNewActivity for
 * that thread.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.ViewItem;

public class ThreadDynamicCardHolder extends AbstractItemHolder implements View.OnClickListener {

    private DynamicThreadDelegate threadDelegate;
    private ThreadItem threadItem;

    public ThreadDynamicCardHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        threadDelegate = new DynamicThreadDelegate(itemView);
    }

    /**
     * Ignores null items and non-ThreadItem objects. The delegate's close view is shown only when
     * canShowInList allows it for this thread.
     */
    @Override
    public final void bindData(ViewItem item) {
        if (item == null)
            return;
        Object object = item.getObject();
        if (object == null || !(object instanceof ThreadItem))
            return;
        threadItem = (ThreadItem) object;
        threadDelegate.setSource(this.statPage);
        threadDelegate.bindThread(threadItem);
        threadDelegate.ivClose.setVisibility(canShowInList(threadItem) ? View.VISIBLE : View.GONE);
    }

    /**
     * The click item is built once and used for both the report and the opened page.
     */
    @Override
    public void onClick(View v) {
        DTClickParaItem clickItem = buildClickItem(threadItem.getType(), threadItem);
        StatisticsTracker.reportClickItem(v.getContext(), clickItem);
        TopicDetailNewActivity.start(v.getContext(), threadItem.getId(),
                threadItem.getTitle(), clickItem);
    }
}
