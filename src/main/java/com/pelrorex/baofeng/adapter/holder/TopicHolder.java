/*
 * Shows special-topic rows and, through the nested SubTopicHolder, community thread rows.
 * TopicHolder passes a SpecialTopicItem's title, time, image, hot tag, people count and close
 * visibility to a DynamicViewDelegate. A tap opens the topic detail page, reports the click and
 * highlights the title. SubTopicHolder finds its views directly and opens the thread detail page
 * on tap.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.specialtopic.SpecialTopicDetailFixActivity;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public class TopicHolder extends AbstractItemHolder implements View.OnClickListener {

    private static final String TAG = TopicHolder.class.getSimpleName();

    /**
     * Built on the holder's root view and reused on every bind.
     */
    private DynamicViewDelegate delegate;
    private SpecialTopicItem topicItem;

    public TopicHolder(View view) {
        super(view);
        view.setOnClickListener(this);
        delegate = new DynamicViewDelegate(view);
    }

    @Override
    public final void bindData(ViewItem holder) {
        // A null holder or a non-SpecialTopicItem object returns early, keeping the previously
        // bound topicItem for clicks.
        if (holder == null) {
            return;
        }
        final Object object = holder.getObject();
        if (object == null || !(object instanceof SpecialTopicItem)) {
            return;
        }
        final SpecialTopicItem item = (SpecialTopicItem) object;
        this.topicItem = item;
        // Remarks take priority; the title is used only when remarks are empty.
        String itemTitle = item.getRemarks();
        if (TextUtils.isEmpty(itemTitle)) {
            itemTitle = item.getTitle();
        }
        final String image = item.getImage();
        final String itemTime = getItemTime(item);
        // statPage comes from the base holder and must be current before bindData so the delegate
        // carries the right channel.
        delegate.setChannelId(statPage);
        delegate.bindData(itemTitle, itemTime, image, "专题");
        delegate.setHotTagVisible(item.hasHotTag());
        delegate.setPeopleNum(item.getMoods());
        delegate.setCloseVisible(canShowInList(item));
        // The highlight is applied only when the holder is enabled, both here and after a tap.
        if (isEnabled()) {
            delegate.setTitleHighlight(item.isSelect());
        }
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        //打开新页面
        final UmengParaItem itemPara = new UmengParaItem(getSourceName(), getSourceTag(), "");
        // The detail page opens first, then the click is reported with the topic's type as its
        // source.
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

    /**
     * A community thread row (search results): its icon, title, floor count and new posts. A tap
     * reports the click on the source page and opens the thread.
     */
    public static class SubTopicHolder extends AbstractItemHolder implements View.OnClickListener {
        private final ImageView logoView;
        private final TextView titleView;
        private final TextView contentView;
        private final TextView updateCountView;
        private String sourcePage;
        private ThreadItem thread;

        /**
         * Only the ll_topic view takes taps, not the whole row.
         */
        public SubTopicHolder(View view) {
            super(view);
            logoView = (ImageView) view.findViewById(R.id.iv_logo);
            titleView = (TextView) view.findViewById(R.id.tv_bar_title);
            contentView = (TextView) view.findViewById(R.id.tv_produce_content);
            updateCountView = (TextView) view.findViewById(R.id.tv_update_count);
            view.findViewById(R.id.ll_topic).setOnClickListener(this);
        }

        public final void setSourcePage(String sourcePage) {
            this.sourcePage = sourcePage;
        }

        @Override
        public final void bindData(ViewItem item) {
            // Nulls or non-ThreadItem objects leave the previous thread and views in place.
            if (item == null || !(item.getObject() instanceof ThreadItem)) {
                return;
            }
            thread = (ThreadItem) item.getObject();
            Context context = itemView.getContext();
            ImageLoader.getInstance().displayImage(thread.getIcon(), R.drawable.bg_default_video_anthology, logoView);
            titleView.setText(thread.getTitle());
            // Builds the floor text as has_floors, then the count, then floor.
            contentView.setText(context.getString(R.string.has_floors) + thread.getCount() + context.getString(R.string.floor));
            int count = thread.getUpdateCount();
            // Counts above 99 show "99+", 1 to 99 show the number, and 0 or less show nothing,
            // e.g. 150 gives "99+" and 5 gives "5".
            updateCountView.setText(count > 99 ? "99+" : (count > 0 ? String.valueOf(count) : ""));
        }

        @Override
        public void onClick(View v) {
            // Taps before a thread is bound do nothing.
            if (thread == null) {
                return;
            }
            // The channel is always "separatepage"; the page is whatever setSourcePage last
            // stored.
            DTClickParaItem clickItem = new DTClickParaItem("separatepage", sourcePage, "content", "content",
                    thread.getType(), String.valueOf(thread.getId()));
            StatisticsTracker.reportClickItem(v.getContext(), clickItem);
            TopicDetailNewActivity.start(v.getContext(), thread.getId(), thread.getTitle(), thread.getCount());
        }
    }
}
