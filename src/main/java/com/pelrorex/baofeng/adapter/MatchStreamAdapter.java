/*
 * Lists the alternative streams of a match, showing each stream's title or, when that is empty,
 * its origin. Rows whose site is not "bfonline" and whose play URL contains "http" get a highlight
 * color and, when tapped, open the stream and send play and click statistics tagged with userId.
 * All other rows get a plain color and no click handler.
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
import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.MatchMoreStream;
import com.lorririx.durian.common.domain.VideoItem;

import java.util.ArrayList;

public final class MatchStreamAdapter extends BaseAdapter {

    private ArrayList<MatchMoreStream> streams;
    /**
     * Used as the location in both statistics items and as the id of the VideoItem that is played.
     */
    private Long userId;
    private Context context;

    public MatchStreamAdapter(Context context, ArrayList<MatchMoreStream> streams, Long userId) {
        this.context = context;
        this.streams = streams;
        this.userId = userId;
    }

    @Override
    public int getCount() {
        return streams.size();
    }

    @Override
    public Object getItem(final int position) {
        return streams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is made once per inflated row and kept in its tag, so a recycled row only
        // rebinds text, color and listener.
        SourceItemHolder holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.source_item, null);
            holder = new SourceItemHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (SourceItemHolder) convertView.getTag();
        }
        final MatchMoreStream stream = streams.get(position);
        String strategy = stream.getSite();
        String playUrl = stream.getPlay_url();
        String title = stream.getTitle();
        String origin = stream.getOrigin();
        // If any of these checks fails the row takes the else branch, which clears the listener
        // because a recycled view may still hold the one set for an earlier stream.
        if (!TextUtils.equals("bfonline", strategy) && !TextUtils.isEmpty(playUrl) && playUrl.contains("http")) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color._007aff));
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    VideoItem vi = new VideoItem();
                    vi.setPlayUrl(stream.getPlay_url());

                    DTPlayParaItem tempPlayItem = new DTPlayParaItem("separatepage",
                            "matchdetail", "match");
                    tempPlayItem.setStreamId(stream.getId());
                    tempPlayItem.setLocation(String.valueOf(userId));
                    vi.setId(userId);
                    tempPlayItem.markStartTime();
                    tempPlayItem.setPlayType("live");
                    // The stream's strategy, not its site, picks the player: "inner_h5" goes to
                    // playInH5, anything else to playVideo.
                    if ("inner_h5".equals(stream.getStrategy())) {
                        MatchJumpUtils.playInH5(context, vi, tempPlayItem);
                    } else {
                        MatchJumpUtils.playVideo(context, vi, tempPlayItem);
                    }
                    //第三方广播源点击
                    DTClickParaItem information_idItem = new DTClickParaItem();
                    information_idItem.setChannel("separatepage");
                    information_idItem.setPage("matchdetail");
                    information_idItem.setSubPage("information");
                    information_idItem.setFiratype("content");
                    information_idItem.setSecatype("content");
                    information_idItem.setContenttype("stream3rd");
                    information_idItem.setLocation(userId + "");
                    Long stream1id = stream.getId();
                    // The content id is only filled in for a positive stream id.
                    if (stream1id > 0) {
                        information_idItem.setContentid(stream1id + "");
                    }
                    StatisticsTracker.reportClickItem(context, information_idItem);
                    StatisticsTracker.reportUmengEvent(context, "livesource_click");
                }
            });
        }else{
            holder.titleView.setTextColor(context.getResources().getColor(R.color._444444));
            holder.titleView.setOnClickListener(null);
         }
        // Empty covers both null and "", so a stream with no title shows its origin.
        holder.titleView.setText(TextUtils.isEmpty(title) ? origin : title);
        return convertView;
    }

    /**
     * Caches the single text view each row uses, looked up once when the row is inflated.
     */
    static final class SourceItemHolder {
        TextView titleView;

        SourceItemHolder(View convertView){
            titleView = (TextView) convertView.findViewById(R.id.tv_source);
        }
    }


}
