/*
 * Shows a thread as a plain list row through a DynamicViewDelegate. bindData passes the title,
 * time, image, a fixed label, hot tag, people count and close visibility. A tap reports a click
 * and opens TopicDetailNewActivity. When the holder is enabled, the title highlight follows the
 * item's select flag on bind and is turned on right after a tap.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.ViewItem;

public class ThreadDynamicHolder extends AbstractItemHolder implements View.OnClickListener {

    private DynamicViewDelegate viewDelegate;
    private ThreadItem threadItem;

    public ThreadDynamicHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        viewDelegate = new DynamicViewDelegate(itemView);
    }

    /**
     * Returns early for null items and for objects that are not ThreadItem. The delegate gets
     * statPage through setChannelId before the views are filled.
     */
    @Override
    public final void bindData(ViewItem item) {
        if (item == null)
            return;
        Object object = item.getObject();
        if (object == null || !(object instanceof ThreadItem))
            return;
        threadItem = (ThreadItem) object;
        viewDelegate.setChannelId(this.statPage);
        viewDelegate.bindData(threadItem.getTitle(), getItemTime(threadItem),
                threadItem.getImage(), "\u8bdd\u9898");
        viewDelegate.setHotTagVisible(threadItem.hasHotTag());
        viewDelegate.setPeopleNum(threadItem.getMoods());
        viewDelegate.setCloseVisible(canShowInList(threadItem));
        if (isEnabled()) {
            viewDelegate.setTitleHighlight(threadItem.isSelect());
        }
    }

    /**
     * The highlight is set only on the view, not on the item, so the next bind sets it again from
     * isSelect.
     */
    @Override
    public void onClick(View v) {
        DTClickParaItem clickItem = buildClickItem(threadItem.getType(), threadItem);
        StatisticsTracker.reportClickItem(v.getContext(), clickItem);
        TopicDetailNewActivity.start(v.getContext(), threadItem.getId(), threadItem.getTitle(), clickItem);

        if (isEnabled()) {
            viewDelegate.setTitleHighlight(true);
        }
    }
}
