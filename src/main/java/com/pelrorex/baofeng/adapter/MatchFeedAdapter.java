/*
 * RecyclerView adapter for a match detail feed. HolderFactory creates a holder for each ViewItem's
 * type, and every holder gets a click listener that builds a statistic for the match page. Video
 * holders also get the play listener, the match, and this adapter as their position listener. When
 * a video holder reports a position, that row becomes the highlighted one, and the list rebinds so
 * the ad shows only on it. Binding also seeds false read marks for the items shown, in a map
 * exposed by getReadMarks.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dorvilin.statistics.DTClickParaItem;
import com.pelrorex.baofeng.adapter.holder.AbstractItemHolder;
import com.pelrorex.baofeng.adapter.holder.HolderFactory;
import com.pelrorex.baofeng.adapter.holder.ItemClickCallback;
import com.pelrorex.baofeng.adapter.holder.SingleVideoHolder;
import com.pelrorex.baofeng.bean.BlockItem;
import com.pelrorex.baofeng.bean.ViewGroupItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.SuperItem;

import java.util.HashMap;

public final class MatchFeedAdapter extends RecyclerView.Adapter implements SingleVideoHolder.PositionListener {
    private BaseMatch match;
    private Context context;
    private ViewGroupItem items;
    private HolderFactory holderFactory;
    private SingleVideoHolder.PlayListener playListener;
    /**
     * -1 means no row is highlighted. The value is compared against each bound position.
     */
    private int highlightPosition = -1;
    private HashMap<String, Boolean> readMarks = new HashMap<>();

    public MatchFeedAdapter(Context context, BaseMatch match) {
        this.holderFactory = new HolderFactory();
        this.match = match;
        this.context = context;
    }

    public void setItems(ViewGroupItem items) {
        // Null or empty groups are ignored and the previous items are kept. A non-empty group gets
        // the match as its object before the refresh.
        if (items == null || items.size() == 0) return;
        this.items = items;
        this.items.setObject(match);
        notifyDataSetChanged();
    }

    /**
     * Must be called before holders are created, because onCreateViewHolder copies the listener
     * into each new video holder. A later call does not reach holders that already exist.
     */
    public void setPlayListener(SingleVideoHolder.PlayListener playListener) {
        this.playListener = playListener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    public HashMap<String, Boolean> getReadMarks() {
        return readMarks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractItemHolder holder = HolderFactory.createHolder(viewType, parent);
        // Each holder gets its own FeedClickListener instance, and all of them read the same outer
        // match.
        holder.setListener(new FeedClickListener());
        if (holder instanceof SingleVideoHolder) {
            SingleVideoHolder siv = (SingleVideoHolder) holder;
            siv.setPlayListener(playListener);
            siv.setMatch(match);
            siv.setPositionListener(this);
        }
        return holder;
    }

    final class FeedClickListener extends ItemClickCallback {

        @Override
        public DTClickParaItem buildClickItem(String title, Object object, ViewItem parent) {
            DTClickParaItem cp = null;
            if (object != null && object instanceof SuperItem) {
                SuperItem superItem = (SuperItem) object;
                String blockId = "";
                if (parent != null) {
                    Object item = parent.getParent().getObject();
                    if (item != null && item instanceof BlockItem) {
                        BlockItem blockItem = (BlockItem) item;
                        if (blockItem.getId() != -1) {
                            blockId = String.valueOf(blockItem.getId());
                        }
                    }
                }
                cp = new DTClickParaItem("separatepage", "matchdetail", "content", "content", superItem.getDTType(), String.valueOf(superItem.getId()), "card", blockId);
                // The extra carries the match id, or an empty string when no match was given.
                cp.setExtra(MatchFeedAdapter.this.match == null ? "" : String.valueOf(MatchFeedAdapter.this.match.getId()));
            }
            return cp;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public int getSelectedPosition() {
        return highlightPosition;
    }

    public void clearSelectedPosition() {
        // Resets the highlight without a refresh, so rows keep their current ad visibility until
        // they are next bound.
        highlightPosition = -1;
    }

    @Override
    public void onPositionChanged(int position) {
        this.highlightPosition = position;
        // A full refresh is needed so the previously highlighted row is rebound and hides its ad.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        AbstractItemHolder itemHolder = (AbstractItemHolder) holder;
        ViewItem item = items.get(pos);
        if (itemHolder != null && item != null) {
            // Source name and tag are set on every bind, before bindItem runs.
            itemHolder.setSourceName("separatepage");
			itemHolder.setSourceTag("matchdetail");
            itemHolder.bindItem(item);
            // 对于视频播放item的特殊处理
            if (itemHolder instanceof SingleVideoHolder) {
                SingleVideoHolder svh = (SingleVideoHolder) itemHolder;
                // The holder receives its position and whether it is the highlighted row, which
                // decides if its ad is visible.
                svh.setPosition(pos);
                svh.setAdVisible(highlightPosition == pos);
            }
            Object object = item.getObject();
            if (object != null) {
                // Arrays of BaseItem and single SuperItems get marks. Keys use the "headline_"
                // prefix, and an existing entry is never replaced. Null array elements are
                // skipped.
                if (object instanceof BaseItem[]) {
                    BaseItem[] items = (BaseItem[]) object;
                    for (BaseItem sub : items) {
                        if (sub != null) {
                            String markKey = "headline_" + sub.getOnlyKey();
                            Boolean mark = readMarks.get(markKey);
                            if (mark == null) {
                                readMarks.put(markKey, false);
                            }
                        }
                    }
                } else if (object instanceof SuperItem) {
                    SuperItem sub = (SuperItem) object;
                    String markKey = "headline_" + sub.getOnlyKey();
                    Boolean mark = readMarks.get(markKey);
                    if (mark == null) {
                        readMarks.put(markKey, false);
                    }
                }
            }

        }
    }
}
