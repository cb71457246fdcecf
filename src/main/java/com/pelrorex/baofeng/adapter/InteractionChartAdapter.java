/*
 * Lists interaction ranking entries in a ListView, one row per MatchInteractionDetailItem in list
 * order. getView inflates a row and its holder once, then reuses the holder from the tag of
 * recycled rows. bindView fills the holder: the first three positions show a badge image and later
 * ones show their one-based rank number instead, followed by the avatar, the name and the two
 * formatted totals.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.MatchInteractionDetailItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;

public final class InteractionChartAdapter extends BaseAdapter {

    private Context context;

    /**
     * The caller's list is stored by reference. Changes to it appear after the next
     * notifyDataSetChanged.
     */
    private ArrayList<MatchInteractionDetailItem> items;

    public InteractionChartAdapter(Context context) {
        this.context = context;
    }

    /**
     * Passing null is allowed and gives zero rows.
     */
    public final void setItems(ArrayList<MatchInteractionDetailItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int i) {
        // Returns null for every position, so the list cannot hand out row data through getItem.
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup rootView) {
        ChartViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_interaction_charts, rootView, false);
            holder = new ChartViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChartViewHolder) view.getTag();
        }

        bindView(i, holder);
        return view;
    }

    /**
     * Both visibilities are reset on every bind because rows are recycled. Without the reset, a
     * row that showed a number at position 5 and is reused at position 1 would show the number and
     * the badge together.
     */
    private void bindView(int position, ChartViewHolder holder) {
        MatchInteractionDetailItem item = items.get(position);
        Context context = this.context;
        holder.numberText.setVisibility(View.INVISIBLE);
        holder.badge.setVisibility(View.VISIBLE);
        switch (position) {
            case 0:
                holder.badge.setImageResource(R.drawable.interaction_chart_one);
                break;
            case 1:
                holder.badge.setImageResource(R.drawable.interaction_chart_two);
                break;
            case 2:
                holder.badge.setImageResource(R.drawable.interaction_chart_three);
                break;
            default:
                holder.numberText.setVisibility(View.VISIBLE);
                holder.badge.setVisibility(View.INVISIBLE);
                // The displayed rank is one-based, so position 3 shows "4".
                holder.numberText.setText(String.valueOf(position + 1));
                break;
        }

        ImageLoader.getInstance().displayImage(item.getAvatar(), holder.avatar);
        holder.nameText.setText(item.getName());
        holder.sendText.setText(context.getString(R.string.interaction_charts_send, String.valueOf(item.getProperties())));
        holder.contributionText.setText(context.getString(R.string.interaction_charts_contribution, String.valueOf(item.getScore())));
    }

    /**
     * Caches the row's view lookups so that binding a recycled row does not search its views
     * again.
     */
    private static final class ChartViewHolder {
        public ChartViewHolder(View view) {
            badge = (ImageView) view.findViewById(R.id.iv_badge);
            avatar = (ImageView) view.findViewById(R.id.iv_user_image);
            nameText = (TextView) view.findViewById(R.id.tv_user_name);
            numberText = (TextView) view.findViewById(R.id.iv_badge_number);
            sendText = (TextView) view.findViewById(R.id.tv_text1);
            contributionText = (TextView) view.findViewById(R.id.tv_text2);
        }

        ImageView badge;
        ImageView avatar;
        TextView nameText;
        TextView numberText;
        TextView sendText;
        TextView contributionText;

    }
}
