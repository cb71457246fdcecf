/*
 * List adapter for a grid of channel entries. Each row shows the channel's short name, or its full
 * name when the short one is empty, along with its image. A tap reports a click statistic and
 * opens the event score screen for that channel id. The fromPage string given at construction is
 * reused as the source of every click report.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.EventScoreActivity;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.ui.CircleImageView;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

public final class ChannelItemAdapter extends BaseAdapter {

    private List<ChannelItem> items;
    private Context context;
    private String fromPage;

    public ChannelItemAdapter(Context context, List<ChannelItem> items, String fromPage) {
        this.context = context;
        this.items = items;
        this.fromPage = fromPage;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder = null;
        // Standard view-holder reuse: a view is inflated and tagged only when convertView is null,
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sub_live_event_group, parent, false);
            holder = new ChannelViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }

        final ChannelItem channel = items.get(position);
        holder.bind(channel);
        // A new listener is set on every bind so the captured channel always matches the position
        // a recycled view now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// The same click item p is both reported and passed on to the score activity. The
				// channel id becomes a string by concatenation.
				DTClickParaItem p = new DTClickParaItem("live", fromPage, "event", channel.getChannelId() + "", "event");
				StatisticsTracker.reportClickItem(context, p);
				EventScoreActivity.startByEventId(v.getContext(), channel.getChannelId(), "","", p);
            }
        });
        return convertView;
    }

    private final static class ChannelViewHolder {
        private CircleImageView imageView;
        private TextView nameView;

        public ChannelViewHolder(View item) {
            imageView = (CircleImageView) item.findViewById(R.id.iv_img);
            nameView = (TextView) item.findViewById(R.id.tv_pic);
        }

        public void bind(ChannelItem item) {
            if (item == null) {
                return;
            }

            // TextUtils.isEmpty treats null and "" alike, so the full name is used whenever the
            // short name is missing.
            if (!TextUtils.isEmpty(item.getShortName())) {
                nameView.setText(item.getShortName());
            } else {
                nameView.setText(item.getName());
            }
            // Passes the image address, the default team drawable and the target view to the
            // shared ImageLoader instance.
            ImageLoader.getInstance().displayImage(item.getImage(), R.drawable.team_default_small, imageView);
        }
    }

}
