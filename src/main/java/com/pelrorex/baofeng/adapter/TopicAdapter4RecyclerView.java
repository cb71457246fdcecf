/*
 * Shows a list of topic threads in a RecyclerView, each row built from the same layout by
 * SubTopicHolder4RV. onBindViewHolder takes the ThreadItem carried by each TopicItem and fills in
 * its icon, title, floor count, update badge and divider, and stores the thread on the holder. A
 * tap on the row's inner topic layout logs a statistics event for that stored thread and opens its
 * detail screen. The list passed to the constructor is read directly on every call, so changes to
 * it show up only after the adapter is notified.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.TopicItem.TopicItem;
import com.pelrorex.baofeng.ui.CircleImageView;
import com.dorvilin.statistics.StatisticsAgent;

import java.util.List;

/**
 * 主题
 */
@Deprecated
public final class TopicAdapter4RecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<TopicItem> topics;
    /**
     * Counter shared by the whole class; the four constants below take 0, 1, 2 and 3 in
     * declaration order, which leaves the counter at 4 once the class is initialised.
     */
    public static int nextViewType = 0;
    public final static int TYPE_HEADER = nextViewType++;
    public final static int TYPE_ITEM = nextViewType++;
    public final static int TYPE_FOOTER = nextViewType++;
    public final static int TYPE_LOADING = nextViewType++;

    public TopicAdapter4RecyclerView(Context context, List<TopicItem> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the counter's current value instead of a per-position type, so every position
        // reports the same type (4 unless the public counter is reassigned); onCreateViewHolder
        // ignores the type in any case.
        return nextViewType;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //加载数据
        if (holder instanceof SubTopicHolder4RV) {
            //实体
            TopicItem ti = topics.get(position);
            SubTopicHolder4RV sth = (SubTopicHolder4RV) holder;
            if (sth != null) {
                //得到各个数据
                List<TopicItem> tis = topics;
                // The topic's payload must be a ThreadItem or the cast throws; it is kept on the
                // holder so that onClick opens the thread bound last.
                ThreadItem item = (ThreadItem) ti.getOther();
                sth.thread = item;
                String title = context.getResources().getString(R.string.has_floors);
                String od = context.getResources().getString(R.string.floor);
                //判断设置
                sth.logo.setBorderOverlay(false);
                com.lorririx.durian.common.utils.imageloader.ImageLoader.getInstance().displayImage(item.getIcon(), R.drawable.bg_default_video_anthology, sth.logo);
                sth.title.setText(item.getTitle());
                // The floor count sits between two localized strings, e.g. prefix + 12 + suffix.
                sth.content.setText(title + item.getCount() + od);
                int count = item.getUpdateCount();
                // Caps the badge: 150 shows "99+", 5 shows "5", and 0 or a negative count clears
                // the text.
                sth.updateCount.setText(count > 99 ? "99+" : (count > 0 ? String.valueOf(count) : ""));
                //分割线
                if (position + 1 < tis.size() && ti.getType() == tis.get(position + 1).getType()) {
                    sth.divider.setVisibility(View.VISIBLE);
                } else {
                    sth.divider.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Every holder uses item_topic_sub, whatever the viewType.
        View view = inflater.inflate(R.layout.item_topic_sub, parent, false);
        return new SubTopicHolder4RV(view);
    }

    /**
     * Holds one row's views and the thread last bound to it.
     */
    class SubTopicHolder4RV extends RecyclerView.ViewHolder implements View.OnClickListener {

        CircleImageView logo;
        TextView title;
        TextView content;
        TextView updateCount;
        LinearLayout topicLayout;
        View divider;
        private ThreadItem thread;

        public SubTopicHolder4RV(View itemView) {
            super(itemView);
            logo = (CircleImageView) itemView.findViewById(R.id.iv_logo);
            title = (TextView) itemView.findViewById(R.id.tv_bar_title);
            content = (TextView) itemView.findViewById(R.id.tv_produce_content);
            updateCount = (TextView) itemView.findViewById(R.id.tv_update_count);
            topicLayout = (LinearLayout) itemView.findViewById(R.id.ll_topic);
            divider = itemView.findViewById(R.id.tv_divider);
            // Only the inner topic layout takes clicks, not the whole item view.
            topicLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_topic:
                    // A holder that has never been bound has no thread, so a click does nothing.
                    if (thread != null) {
                        //统计主题点击事件
                        StatisticsAgent.onEvent(context,"separatepage","topicdetail","content",
                                "content","" + thread.getId(),thread.getType());
                        // Opens the detail screen with the id, title and floor count of the thread
                        // bound last.
                        TopicDetailNewActivity.start(v.getContext(),thread.getId(),thread.getTitle(),thread.getCount());
                    }
                    break;
            }
        }
    }

    /**
     * Callback that receives a position and an arbitrary payload object.
     */
    public interface AdapterCallback {
        public void onAdapterCallback(int position, Object o);
    }

}
