/*
 * Shows an entry row with only a title and opens the event score screen when the row is tapped.
 * The constructor binds the views and registers the holder as the row's click listener. bindData
 * stores the EntryItem that onClick later reads for the target, the event id and the click report.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.EventScoreActivity;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.EntryItem;
import com.pelrorex.baofeng.bean.ViewItem;

public class EntryHolder extends AbstractItemHolder implements View.OnClickListener {
    private static final String TAG = EntryHolder.class.getSimpleName();
    @Bind(R.id.iv_right_arrow)
    ImageView ivRightArrow;
    @Bind(R.id.tv_schedule)
    TextView tvSchedule;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    private EntryItem entryItem;
    private ChannelItem channelItem; // 该 item 所在频道信息

    /**
     * channelItem is stored before any tap can occur because onClick reads its channel id for the
     * report.
     */
    public EntryHolder(View itemView, ChannelItem channelItem) {
        super(itemView);
        this.channelItem = channelItem;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem viewItem) {
        // A null item, or an object that is not an EntryItem, is ignored and leaves the previous
        // entryItem and title in place.
        if (viewItem == null) {
            return;
        }
        Object object = viewItem.getObject();
        if (object == null || !(object instanceof EntryItem)) {
            return;
        }
        this.entryItem = (EntryItem) object;
        tvTitle.setText(this.entryItem.getTitle());
    }

    @Override
    public void onClick(View v) {
        // Relies on bindData having stored an EntryItem. The same report item is sent now and also
        // passed on to startByEventId.
        String appUrl = entryItem.getTarget();
        DTClickParaItem item = new DTClickParaItem("homepage", channelItem.getChannelId() + "", "event", entryItem.getEventId() + "", "quick");
        StatisticsTracker.reportClickItem(v.getContext(), item);
        EventScoreActivity.startByEventId(v.getContext(), entryItem.getEventId(), appUrl, "", item);
    }
}
