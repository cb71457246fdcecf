/*
 * Shows sports broadcast stations as rows with logo, name and brief, with a divider under every
 * row except the last. Binding a row puts a "headline_" plus station id key into headlineStates as
 * false if it is not there yet, and callers read that map through getHeadlineStates. Tapping a row
 * reports a click under the channel, then passes the station to MatchJumpUtils.playInXwalk
 * together with the play URL and play statistics of its first third-party stream, when it has one.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ChannelLiveItem;
import com.pelrorex.baofeng.bean.XwalkSkipItem;
import com.pelrorex.baofeng.bean.match.SportsStationBean;
import com.pelrorex.baofeng.ui.CircleImageView;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.MatchMoreStream;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public final class SportsStationAdapter
        extends RecyclerView.Adapter {
    Context context;
    /**
     * Starts empty so getItemCount works before setStations is called.
     */
    private ArrayList<SportsStationBean> stations = new ArrayList<SportsStationBean>();
    /**
     * May be null; its id is then sent as an empty string in the statistics.
     */
    ChannelLiveItem channel;
    /**
     * Keyed by "headline_" plus station id; this class only ever stores false in it.
     */
    private HashMap<String, Boolean> headlineStates = new HashMap<String, Boolean>();

    public SportsStationAdapter(Context context, final ChannelLiveItem channel) {
        this.context = context;
        this.channel = channel;
    }

    public void setStations(ArrayList<SportsStationBean> stations) {
        this.stations = stations;
        notifyDataSetChanged();
    }

    public HashMap<String, Boolean> getHeadlineStates() {
        return headlineStates;
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        SportsStationHolder holder = (SportsStationHolder) viewHolder;
        holder.nameView.setText(stations.get(position).getOrigin());
        holder.contentView.setText(stations.get(position).getBrief());
        final SportsStationBean bean = stations.get(position);
        ImageLoader.getInstance().displayLogo(bean.getLogo(), R.drawable.ic_default_all_live,
                holder.logoView);

        // Set on every bind, since a recycled row may have been the last one before, or the list
        // may have grown since.
        if (position == getItemCount() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        Boolean isReport = headlineStates.get("headline_" + bean.getId());
        // An existing entry is left as it is, so a flag set to true elsewhere is not reset.
        if (isReport == null){
            final String key = "headline_" + bean.getId();
            headlineStates.put(key, false);
        }
        // A new listener per bind captures this row's bean, so a recycled view opens the station
        // it now shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String channelId = channel == null ? "" : String.valueOf(channel.getId());
                DTClickParaItem clickParaItem = new DTClickParaItem(
                        "live",
                        channelId,
                        "streambox",
                        String.valueOf(bean.getId()));
                clickParaItem.setLocation("feed");
                StatisticsTracker.reportClickItem(context, clickParaItem);
                StatisticsTracker.reportUmengEvent(context, "click_brocont");

                String playUrl = "";

                DTPlayParaItem playParaItem = null;

                // With no third-party stream the URL stays empty and the play item stays null, and
                // both are passed on that way.
                if (bean.getStream3rdList() != null && bean.getStream3rdList().size() != 0){
                    // Only the first stream in the list is played and reported.
                    MatchMoreStream stream = bean.getStream3rdList().get(0);

                    String channelId1 = channel == null ? "" : String.valueOf(channel.getId());

                    playParaItem = new DTPlayParaItem(
                            "live",
                            channelId1,
                            "streambox");
                    playParaItem.setLocation(String.valueOf(bean.getId()));

                    playParaItem.setSite(stream.getSite());
                    playParaItem.setStreamId(stream.getId());
                    playParaItem.markStartTime();
                    playParaItem.setPlayType("live");

                    playUrl = stream.getPlay_url();
                }

                // The station id and the whole bean travel with the URL in the item.
                XwalkSkipItem item = new XwalkSkipItem("streambox",
                        String.valueOf(bean.getId()),
                        playUrl, bean);
                MatchJumpUtils.playInXwalk(context, item, playParaItem);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout, so viewType is not used.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sports_station,
                parent, false);
        return new SportsStationHolder(view);
    }

    protected static final class SportsStationHolder
            extends RecyclerView.ViewHolder {
        public CircleImageView logoView;
        public TextView        nameView;
        public TextView        contentView;
        public View rootView;
        public View dividerView;

        public SportsStationHolder(final View view) {
            super(view);
            logoView = (CircleImageView) view.findViewById(R.id.sports_station_iv);
            nameView = (TextView) view.findViewById(R.id.sports_station_tv);
            contentView = (TextView) view.findViewById(R.id.sports_program_content_tv);
            rootView=view.findViewById(R.id.item_sports_station_root);
            dividerView = view.findViewById(R.id.sports_station_line);
        }
    }
}
