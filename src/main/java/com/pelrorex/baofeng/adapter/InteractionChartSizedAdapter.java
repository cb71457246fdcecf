/*
 * Same ranking rows as the plain chart adapter, with two differences: each newly inflated row is
 * set to 60dp in pixels, and the rank number of positions after the third is drawn at 16sp.
 * bindView skips a null entry or a null context. Rows are reused through the holder stored in the
 * view tag, and the first three positions get badge images in place of numbers.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.MatchInteractionDetailItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;

public final class InteractionChartSizedAdapter extends BaseAdapter {

    private ArrayList<MatchInteractionDetailItem> items;

    private Context context;

    public InteractionChartSizedAdapter(Context context) {
        this.context = context;
    }

    public final void setItems(ArrayList<MatchInteractionDetailItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // Gives the same result as the list size. An empty or null list yields 0 rows.
        return items != null && items.size() != 0 ? items.size() : 0;
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup rootView) {
        ChartSizedViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_interaction_charts, rootView, false);
            // Inflating against the parent without attaching gives the row layout params. Only the
            // height is changed, and only when a row is first built; recycled rows keep it.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The height is converted from density-independent units, so 60dp becomes 120px at a
            // density factor of 2.
            params.height = DensityUtils.dip2px(context, 60.0F);
            view.setLayoutParams(params);
            holder = new ChartSizedViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChartSizedViewHolder) view.getTag();
        }

        bindView(i, holder);
        return view;
    }

    private void bindView(int position, ChartSizedViewHolder holder) {
        Context context = this.context;
        MatchInteractionDetailItem item = items.get(position);
        // When the entry or context is null, the row is not updated and a recycled row keeps what
        // it showed before.
        if (item == null || context == null) {
            return;
        }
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
                // The size is set only in this branch. Rows reused for the first three positions
                // hide the number, so a size left on it has no visible effect.
                holder.numberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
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
    private static final class ChartSizedViewHolder {
        public ChartSizedViewHolder(View view) {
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
