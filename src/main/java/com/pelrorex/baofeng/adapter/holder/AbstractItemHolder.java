/*
 * Base RecyclerView row holder that keeps per-row display settings and passes user actions to an
 * ItemClickCallback. bindItem records the bound ViewItem before it calls the subclass's bindData,
 * so the close button's negative-feedback call and buildClickItem both see the item currently
 * shown. Callers set the listener, source tag and name, fragment name and relative-time mode
 * through setters. With no listener set, feedback clicks do nothing and buildClickItem returns
 * null.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.HeadLineFragment;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.SuperItem;

public abstract class AbstractItemHolder extends RecyclerView.ViewHolder {

    protected String statPage;
    protected String fragmentName;
    private boolean pinned;
    private boolean relativeTime;
    /**
     * Starts true. Only disable() changes it, and nothing in this class sets it back, just as
     * nothing here turns relativeTime off once enabled.
     */
    private boolean enabled = true;
    private String sourceTag;
    private String sourceName;
    private ViewItem viewItem;
    private ItemClickCallback listener;

    public AbstractItemHolder(View itemView) {
        super(itemView);
        // Only layouts that contain iv_close get the feedback listener. The listener field is read
        // at click time, so setting it after construction still takes effect.
        View closeView = itemView.findViewById(R.id.iv_close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNegativeFeedback(v, viewItem);
                    }
                }
            });
        }
    }

    /**
     * Reached through bindItem. Subclasses fill their views from item here.
     */
    public abstract void bindData(ViewItem item);

    public final boolean isPinned() {
        return pinned;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public final void setStatPage(String statPage) {
        this.statPage = statPage;
    }

    public final String getItemTime(BaseItem item) {
        return formatTime(item.getLocalUpdateTime(), item.getPublishTm());
    }

    /**
     * Both times are in seconds. With relative time on, a delta of 150 gives the just-now text,
     * 3000 gives 50 minutes (3000 / 60), and 7300 gives 2 hours (7300 / 3600, truncated). Anything
     * from 86400 up falls through to the date. A negative delta, from an update time ahead of
     * server time, also counts as just now.
     */
    public final String formatTime(long updateTime, long publishTime) {
        String timeTip = "";
        // relative text for recent items, otherwise the publish date
        if (relativeTime) {
            long current = TimeFormatter.getServerTimeSeconds();
            long delta = current - updateTime;
            if (delta < 180) {
                timeTip = "刚刚";
            } else if (delta < 60 * 60) {
                timeTip = delta / 60 + "分钟前";
            } else if (delta < 24 * 60 * 60) {
                timeTip = delta / 3600 + "小时前";
            }
        }
        // An empty tip means relative time is off or the item is a day or more old. The publish
        // time is then converted from seconds to milliseconds and shown as month-day hour:minute.
        return TextUtils.isEmpty(timeTip) ? TimeFormatter.formatMillis(publishTime * 1000, "MM-dd HH:mm") : timeTip;
    }

    /** Hides the row's divider line, for lists that draw their own. */
    public final void hideDivide() {
        View divider = itemView.findViewById(R.id.v_line);
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
    }

    public final void enableRelativeTime() {
        relativeTime = true;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void disable() {
        enabled = false;
    }

    public final String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public final String getSourceName() {
        return sourceName;
    }

    public final void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public final String getFragmentName() {
        return fragmentName;
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    /**
     * Use this rather than bindData directly, so viewItem stays in step with what is displayed.
     */
    public final void bindItem(ViewItem item) {
        viewItem = item;
        bindData(item);
    }

    protected final DTClickParaItem buildClickItem(String objType, Object obj) {
        return listener != null ? listener.buildClickItem(objType, obj, viewItem) : null;
    }

    public final ItemClickCallback getListener() {
        return listener;
    }

    public final void setListener(ItemClickCallback listener) {
        this.listener = listener;
    }

    /**
     * Uses the same fragment test as isHeadlineOrNews, and also requires that the item is not
     * resident-top; a null superItem passes that check. A null fragmentName matches neither name,
     * so the result is false.
     */
    public final boolean canShowInList(SuperItem superItem) {
        return (superItem == null || !superItem.isResidentTop())
                && (TextUtils.equals(fragmentName, HeadLineFragment.TAG)
                || TextUtils.equals(fragmentName, "NewsListFragment"));
    }

    public final boolean isHeadlineOrNews() {
        return TextUtils.equals(fragmentName, HeadLineFragment.TAG) || TextUtils.equals(fragmentName, "NewsListFragment");
    }

    public final boolean isHeadlineOrTag() {
        return TextUtils.equals(fragmentName, HeadLineFragment.TAG) || TextUtils.equals(fragmentName, "TagHomeActivity");
    }
}
