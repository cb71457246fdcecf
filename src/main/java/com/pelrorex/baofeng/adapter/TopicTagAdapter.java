/*
 * Shows a topic's tags as text views holding each tag's community name, and reports every even
 * position as initially selected.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.TopicDescriptionItem;
import com.pelrorex.baofeng.listener.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public final class TopicTagAdapter extends BaseAdapter implements OnInitSelectedPosition {
    /**
     * One final list is cleared and refilled by setTags, so the adapter keeps its own copy rather
     * than the caller's list.
     */
    private final ArrayList<TopicDescriptionItem.BodyBean.TagsBean> tags;
    private final Context context;

    public TopicTagAdapter(Context context) {
        this.context = context;
        this.tags = new ArrayList<>();
    }

    public void setTags(List<TopicDescriptionItem.BodyBean.TagsBean> tags) {
        this.tags.clear();
        // A null argument makes addAll throw after the old tags have already been cleared.
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, with no parent and ignoring convertView, so rows
        // are never recycled.
        View view= LayoutInflater.from(context).inflate(R.layout.tag_item,null);
        TextView tv= (TextView) view.findViewById(R.id.tv_tag);
        tv.setText(tags.get(position).getCommunity_name());
        return view;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Positions 0, 2, 4 and so on count as selected, whatever the tags are.
        return position%2==0;
    }
}
