/*
 * Shows the live stream sources of one match as numbered route rows, and lets a row open a player
 * when it holds a usable third-party stream. The stream list, context and match are fixed at
 * construction, and each bind reads them by position. A click builds a play statistics item and
 * picks the web or native player from the stream's strategy, then reports a click item and a named
 * event. Binding also records a default mark for every stream id it shows, and other code can read
 * these marks through getHeadlineMarks.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.XwalkSkipItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchMoreStream;
import com.lorririx.durian.common.domain.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 比赛详情直播源adapter
 */
public final class MatchLiveSourceAdapter extends RecyclerView.Adapter {
	private ArrayList<MatchMoreStream> streams;
	Context context;
	/**
	 * Keyed "headline_" + stream id. Binding only adds false for a key that is absent, so a value
	 * already stored for a stream survives rebinding; nothing here sets it to true.
	 */
	private HashMap<String, Boolean> headlineMarks = new HashMap<>();
	BaseMatch match;
	
	public MatchLiveSourceAdapter(ArrayList<MatchMoreStream> streams, Context context, BaseMatch match) {
		this.streams = streams;
		this.context = context;
		this.match = match;
	}
	
	public final HashMap<String, Boolean> getHeadlineMarks() {
		return this.headlineMarks;
	}
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_source, parent, false);
		return new MatchSourceHolder(v);
	}
	
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MatchSourceHolder vh = (MatchSourceHolder) holder;
		// The route number is 1-based, so position 0 is shown as route "1", followed by the stream
		// title.
		String title = context.getResources().getString(R.string.match_live_source_route, (position + 1) + "", streams.get(position).getTitle());
		// An untitled "bfonline" source shows the app name in place of the numbered route text.
		if (TextUtils.isEmpty(streams.get(position).getTitle()) && "bfonline".equals(streams.get(position).getSite())) {
			title = context.getResources().getString(R.string.app_name);
		}
		vh.titleView.setText(title);
		final MatchMoreStream stream = streams.get(position);
		String site = stream.getSite();
		String playUrl = stream.getPlay_url();
		// Only non-"bfonline" streams whose play URL contains "http" get a listener. Other rows
		// clear it in the else branch, because a recycled holder would otherwise keep the previous
		// row's click action.
		if (!"bfonline".equals(site) && !TextUtils.isEmpty(playUrl) && playUrl.contains("http")) {
			vh.routeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VideoItem video = new VideoItem();
					video.setPlayUrl(stream.getPlay_url());
					video.setId(match.getId());
					video.setSite(stream.getSite());
					video.setTitle(stream.getTitle());
					DTPlayParaItem dt = new DTPlayParaItem("separatepage", "matchdetail", "match");
					dt.setContentid(String.valueOf(match.getId()));
					dt.setSite(stream.getSite());
					dt.setStreamid(stream.getId());
					dt.setModeToTwo();
					dt.setType("live");
					// "inner_h5" streams open the web player with a skip item built from the
					// match; every other strategy opens the native player with the VideoItem built
					// above.
					if ("inner_h5".equals(stream.getStrategy())) {
						XwalkSkipItem skip = new XwalkSkipItem("match", String.valueOf(match.getId()), stream.getPlay_url(), match);
						MatchJumpUtils.openWebPlayer(context, skip, dt);
					} else {
						MatchJumpUtils.openVideoPlayer(context, video, dt);
					}

					DTClickParaItem clickDTItem = new DTClickParaItem();
					clickDTItem.setChannel("separatepage");
					clickDTItem.setPage("matchdetail");
					clickDTItem.setSubPage("information");
					clickDTItem.setFiratype("content");
					clickDTItem.setSecatype("content");
					clickDTItem.setContenttype("stream3rd");
					clickDTItem.setLocation(match.getId() + "");
					Long streamId = stream.getId();
					// The stream id is added as contentid only when it is positive; otherwise the
					// click item is reported without it.
					if (streamId > 0l) {
						clickDTItem.setContentid(String.valueOf(streamId));
					}
					StatisticsTracker.reportClickItem(context, clickDTItem);
					StatisticsTracker.reportUmengEvent(context, "livesource_click");
				}
			});
		} else {
			vh.routeLayout.setOnClickListener(null);
		}
		
		MatchMoreStream item = streams.get(position);
		if (item != null) {
			String key = "headline_" + item.getId();
			Boolean mark = headlineMarks.get(key);
			if (mark == null) {
				headlineMarks.put(key, false);
			}
		}
	}
	
	@Override
	public final int getItemCount() {
		// A null or empty list gives zero rows.
		if (null != streams && streams.size() > 0) {
			return streams.size();
		}
		return 0;
	}
	
	public static final class MatchSourceHolder extends RecyclerView.ViewHolder {
		public TextView titleView;
		public RelativeLayout routeLayout;
		
		public MatchSourceHolder(View v) {
			super(v);
			titleView = (TextView) v.findViewById(R.id.live_source_route_tv);
			routeLayout = (RelativeLayout) v.findViewById(R.id.match_live_route_rl);
		}
	}
}
