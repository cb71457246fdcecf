/*
 * Lists discussion topics with a title, a reply count line and a team icon loaded through the
 * shared ImageLoader. setTopics replaces the list and refreshes every row. Clicking a row only
 * redraws the list and opens nothing.
 */
package com.pelrorex.baofeng.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

public final class TopicAdapter2 extends RecyclerView.Adapter {
    /**
     * Null until setTopics is called; getItemCount treats null as empty.
     */
    private List<ThreadItem> topics;

    public void setTopics(List<ThreadItem> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }
    
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicHolder2 vh = (TopicHolder2) holder;
        ThreadItem threadItem = topics.get(position);
        if (threadItem != null) {
            vh.titleView.setText(threadItem.getTitle());
            // The count line is built in Chinese around the topic's getCount value.
            vh.countView.setText("已盖到" + threadItem.getCount() + "楼");
            ImageLoader.getInstance().displayIcon(topics.get(position).getTeam_icon(), R.drawable.bg_default_video_anthology, vh.logoView);

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click handler only refreshes every row.
                    notifyDataSetChanged();
                }
            });
        }
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout parameters declared on the item's root are not
        // applied against the RecyclerView.
        View logoItem = View.inflate(parent.getContext(), R.layout.item_match_detail_hot_topic, null);
        return new TopicHolder2(logoItem);
    }
    
    static final class TopicHolder2 extends RecyclerView.ViewHolder {
        /**
         * Shadows ViewHolder.itemView; the constructor sets both to the same view.
         */
        View itemView;
        TextView titleView;
        TextView countView;
        ImageView logoView;
        View dividerView;
        LinearLayout topicLayout;
        
        public TopicHolder2(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_topic_title);
            countView = (TextView) itemView.findViewById(R.id.tv_content);
            logoView = (ImageView) itemView.findViewById(R.id.civ_logo);
            dividerView = itemView.findViewById(R.id.tv_divider);
            topicLayout = (LinearLayout) itemView.findViewById(R.id.ll_topic);
        }
    }
    
    @Override
    public final int getItemCount() {
        if (topics == null || topics.size() == 0) {
            return 0;
        }
        return topics.size();
    }
}
