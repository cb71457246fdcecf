/*
 * Binds CelebrityItem rows into a RecyclerView, each showing an avatar, a nickname and a post
 * count prefixed with the topic_count string. setItems copies the given list into the adapter's
 * own ArrayList and refreshes every row. onBindViewHolder reads from that copy and attaches a
 * click listener that passes the bound position and item to the AdapterCallback. With no callback,
 * taps do nothing.
 */
package com.pelrorex.baofeng.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.CelebrityItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The experts of a topic: avatar, nickname and how many posts each wrote there. A tap hands the
 * row's item to the callback.
 */
public final class CelebrityAdapter extends RecyclerView.Adapter<CelebrityAdapter.CelebrityHolder> {

    /**
     * cellType is the row position; cellItem the row's CelebrityItem.
     */
    public interface AdapterCallback {
        void onAdapterCallback(int cellType, Object cellItem);
    }

    private Activity activity;
    private AdapterCallback callback;
    /**
     * Starts empty, so getItemCount is 0 before setItems.
     */
    private List<CelebrityItem> items = new ArrayList<>();

    public CelebrityAdapter(Activity activity, AdapterCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setItems(ArrayList<CelebrityItem> items) {
        // A copy is taken, so later changes to the caller's list do not reach the adapter until
        // setItems is called again.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public CelebrityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_celebrity, parent, false);
        return new CelebrityHolder(view);
    }

    @Override
    public void onBindViewHolder(CelebrityHolder holder, final int position) {
        final CelebrityItem item = items.get(position);
        holder.nameView.setText(item.getNickname());
        // Plain concatenation: for a count of 12 the text is the topic_count string followed
        // directly by 12, with no separator added here.
        holder.countView.setText(activity.getString(R.string.topic_count) + item.getCount());
        // Loads the avatar URL into the row, with bf_sport_default_head passed as the default
        // drawable.
        ImageLoader.getInstance().displayAvatar(item.getAvatar(), R.drawable.bf_sport_default_head, holder.avatarView);
        // The listener is replaced on each bind, so a recycled holder reports the item it now
        // shows rather than an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAdapterCallback(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the three child views, found once per inflated row; tv_content carries the count text.
     */
    static final class CelebrityHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView countView;

        CelebrityHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            countView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
