package com.pelrorex.baofeng.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.specialtopic.SpecialTopicDetailFixActivity;
import com.lorririx.durian.common.domain.UmengParaItem;

public class TopicHolder extends AbstractItemHolder implements View.OnClickListener {

    private static final String TAG = TopicHolder.class.getSimpleName();

    private DynamicViewDelegate delegate;
    private SpecialTopicItem topicItem;

    public TopicHolder(View view) {
        super(view);
        view.setOnClickListener(this);
        delegate = new DynamicViewDelegate(view);
    }

    @Override
    public final void bindData(ViewItem holder) {
        if (holder == null) {
            return;
        }
        final Object object = holder.getObject();
        // Non-topic objects are ignored, leaving both the views and topicItem from the previous
        // bind.
        if (object == null || !(object instanceof SpecialTopicItem)) {
            return;
        }
        final SpecialTopicItem item = (SpecialTopicItem) object;
        this.topicItem = item;
        // Remarks take precedence; the title is used only when remarks are empty.
        String itemTitle = item.getRemarks();
        if (TextUtils.isEmpty(itemTitle)) {
            itemTitle = item.getTitle();
        }
        final String image = item.getImage();
        final String itemTime = getItemTime(item);
        delegate.setChannelId(statPage);
        delegate.bindData(itemTitle, itemTime, image, "专题");
        delegate.setHotTagVisible(item.hasHotTag());
        delegate.setPeopleNum(item.getMoods());
        delegate.setCloseVisible(canShowInList(item));
        // Highlight is applied only when enabled; otherwise the title keeps whatever highlight it
        // had before.
        if (isEnabled()) {
            delegate.setTitleHighlight(item.isSelect());
        }
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        //打开新页面
        final UmengParaItem itemPara = new UmengParaItem(getSourceName(), getSourceTag(), "");
        // Needs a prior bind with a SpecialTopicItem, since topicItem is dereferenced below.
        SpecialTopicDetailFixActivity.start(context, topicItem, itemPara);
        //统计
        final String from = topicItem.getType();
        DTClickParaItem clickItem = buildClickItem(from, topicItem);
        StatisticsTracker.reportClickItem(v.getContext(), clickItem);
        //设置选中状态
        if (isEnabled()) {
            delegate.setTitleHighlight(true);
        }
    }


}
