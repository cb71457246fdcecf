/*
 * Feeds a list of videos belonging to one channel. getView reuses or inflates a row and fills in
 * the thumbnail, title, publish date, hot marker, mood count, duration and first text tag, then
 * wires the play and comment buttons. When the dispatcher picks direct play, the play button hands
 * the row's player view to the registered PlayListener, records that row as playingPosition and
 * refreshes the list so that only that row shows its player. Otherwise it opens the video screen.
 * Both buttons report click statistics using the channel's name and id. setItems and appendItems
 * change the data and refresh the list.
 */
package com.pelrorex.baofeng.singlevideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ChannelVideoItem;
import com.pelrorex.baofeng.playback.PlayStrategyDispatcher;
import com.pelrorex.baofeng.player.view.BfAdVodPlayerView;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.TagItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单视频adapter
 */
public final class SingleVideoTemplateAdapter extends BaseAdapter {
	private Context context;
	private List<VideoItem> items;
	private ChannelVideoItem channelItem;
	/**
	 * -1 means no row is playing; getView shows a row's playerView only when its position equals
	 * this value.
	 */
	private int playingPosition = -1;
	private ImageLoader imageLoader;

	private PlayListener playListener;
	/**
	 * Keys are "headline_" plus the item's onlyKey; getView stores false the first time it sees
	 * each key.
	 */
	private HashMap<String, Boolean> shownHeadlines = new HashMap<String, Boolean>();

	public SingleVideoTemplateAdapter(Context context, ChannelVideoItem channelItem) {
		super();
		this.context = context;
		this.channelItem = channelItem;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so the adapter can be attached before any items are set.
		return (null == items || items.size() == 0) ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Out-of-range positions return null instead of throwing; for example, with 3 items,
		// position 3 or -1 gives null.
		return (getCount() == 0 || position < 0 || position >= items.size()) ? null
				: items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position, so ids change whenever items are inserted or removed before
		// a row.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		SingleVideoHolder holder = null;
		// The holder is kept in the row's tag, so recycled rows skip inflation and view lookup.
		if (null == convertView) {
			convertView =
					LayoutInflater.from(context).inflate(
							R.layout.single_video_item_layout_for_listview, parent, false);
			holder = new SingleVideoHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SingleVideoHolder) convertView.getTag();
		}

		// Indexes the list directly; the list relies on position being below getCount.
		final VideoItem item = items.get(position);

		String tempUrl = ImageUrlUtils.getImageUrl(item.getImage(), 1);
		imageLoader.displayImage(tempUrl, R.drawable.bg_default_video_common_big, holder.ivVideoBig);

		holder.tvDesc.setText(item.getTitle());

		// The publish time is multiplied by 1000 because formatMillis takes milliseconds;
		// 1,500,000,000 becomes 1,500,000,000,000 before formatting.
		holder.tvOrigin.setText(TimeFormatter.formatMillis(1000L * item.getPublishTm(), "yyyy-MM-dd"));


		holder.tvOrigin.setText(TimeFormatter.formatMillis(1000L * item.getPublishTm(), "yyyy-MM-dd"));
		holder.ivTagHot.setVisibility(item.hasHotTag() ? View.VISIBLE : View.GONE);

		// Visibility is set in both branches because rows are recycled: a view hidden for an
		// earlier item would otherwise stay hidden.
		if (TextUtils.isEmpty(item.getMoods())) {
			holder.tvPeopleNum.setVisibility(View.GONE);
		} else {
			holder.tvPeopleNum.setVisibility(View.VISIBLE);
		}

		holder.tvPeopleNum.setText(item.getMoods());

		TextView textView = holder.tvDuration;
		// If the formatted duration is empty, the duration label is hidden, though its text is
		// still set.
		String durationText = TimeFormatter.formatDuration(item.getDuration());

		if (TextUtils.isEmpty(durationText)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
		}
		textView.setText(durationText);


		// The first tag whose display equals "text" wins; for tags [image "A", text "B", text
		// "C"], the label is "B".
		String labels = null;
		if (item.getTags() != null && item.getTags().size() > 0) {
			for (TagItem tagItem : item.getTags()) {
				if (TextUtils.equals(tagItem.getDisplay(), "text")) {
					labels = tagItem.getName();
					break;
				}
			}
		}
		if (!TextUtils.isEmpty(labels)) {
			holder.tvTag.setText(labels);
			holder.tvTag.setVisibility(View.VISIBLE);
		} else {
			holder.tvTag.setVisibility(View.GONE);
		}
		// This is reset on every bind, so a recycled row does not keep showing the player of the
		// row it last displayed.
		holder.playerView.setVisibility(playingPosition == position ? View.VISIBLE : View.GONE);

		// The anonymous click listener needs a final reference to this row's holder.
		final SingleVideoHolder finalHolder = holder;
		holder.ivBtnPlayer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only direct-play items play inline; the else branch opens the video screen
				// instead.
				if (isPlayable(item)) {
					if (null != playListener) {
						// Only a row that plays inline becomes the playing one.
						playingPosition = position;
						WebItem wi = null;
						if (isPlayable(item)) {
							wi = MatchJumpUtils.toWebItem(item);
							wi.setTitle(item.getTitle());
						}
						playListener.onPlay(finalHolder.playerView, wi);
						finalHolder.playerView.setVisibility(View.VISIBLE);
						// Refreshing re-binds every row so the previously playing row hides its
						// player view.
						notifyDataSetChanged();
					}

					StatisticsTracker.reportUmengEventWithPara(context, "video_click", channelItem.getName());

					DTClickParaItem item1 = new DTClickParaItem("video", String.valueOf(channelItem.getId()), "content", "play",
					    "video", "" + item.getId());
					item1.setLocation("feed");
					StatisticsTracker.reportClickItem(context, item1);
				} else {
					String tempid = channelItem.getId() + "";
					MatchJumpUtils.jumpToVideo(v.getContext(), item, new UmengParaItem("video", tempid + "", ""), false);

					StatisticsTracker.reportUmengEventWithPara(context, "video_click", channelItem.getName());

					DTClickParaItem clickItem = new DTClickParaItem("video", String.valueOf(channelItem.getId()), "content", "content",
					    "video", "" + item.getId());
					clickItem.setLocation("feed");
					StatisticsTracker.reportClickItem(context, clickItem);
				}

			}

		});
		// The comment button always reports the click and opens the video screen, whatever the
		// play strategy.
		holder.ivComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsTracker.reportUmengEventWithPara(context, "video_click", channelItem.getName());

				DTClickParaItem clickItem = new DTClickParaItem("video", String.valueOf(channelItem.getId()), "content", "content",
				    "video", "" + item.getId());
				clickItem.setLocation("feed");
				StatisticsTracker.reportClickItem(context, clickItem);
				MatchJumpUtils.jumpToVideo(v.getContext(), item, new UmengParaItem("video", channelItem.getId() + "", ""), false);
			}
		});
		// Adds each item's key only once; an existing entry keeps its value.
		if (null != item) {
			String hlKey = "headline_" + item.getOnlyKey();
			Boolean showTitle = shownHeadlines.get(hlKey);
			if (null == showTitle) {
				shownHeadlines.put(hlKey, false);
			}
		}
		return convertView;
	}

	/**
	 * True only when the dispatcher's strategy for the item is STRATEGY_DIRECT_PLAY.
	 */
	private static boolean isPlayable(VideoItem item) {
		return PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY == PlayStrategyDispatcher.getInstance().getPlayStrategy(item);
	}

	public class SingleVideoHolder {
		public SingleVideoHolder(View v) {
			ButterKnife.bind(this, v);
		}

		@Bind(R.id.tv_desc) TextView tvDesc;
		@Bind(R.id.tv_origin) TextView tvOrigin;
		@Bind(R.id.tv_tag) TextView tvTag;

		@Bind(R.id.iv_comment) ImageView ivComment;
		@Bind(R.id.iv_video_big) ImageView ivVideoBig;
		@Bind(R.id.iv_btn_player) ImageView ivBtnPlayer;
		@Bind(R.id.iv_tag_hot) View ivTagHot;

		@Bind(R.id.rl_content) RelativeLayout rlContent;
		@Bind(R.id.tv_duration) TextView tvDuration;
		@Bind(R.id.player_view) BfAdVodPlayerView playerView;
		@Bind(R.id.tv_people_num) TextView tvPeopleNum;
	}

	public final List<VideoItem> getItems() {
		return items;
	}

	/**
	 * Keeps the caller's list object rather than a copy; appendItems later adds into that same
	 * list.
	 */
	public final void setItems(List<VideoItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * The argument must not be null, since addAll is called on it; a missing internal list is
	 * created first.
	 */
	public final void appendItems(List<VideoItem> items) {

		if (null == this.items) {
			this.items = new ArrayList<VideoItem>();
		}
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public final int getPlayingPosition() {
		return playingPosition;
	}

	/**
	 * Does not refresh the list, so player views stay visible until the next notifyDataSetChanged
	 * or re-bind.
	 */
	public final void resetPlayingPosition() {
		this.playingPosition = -1;
	}

	/**
	 * With no listener set, a direct-play click only reports statistics and does not change
	 * playingPosition.
	 */
	public final void setPlayListener(PlayListener playListener) {
		this.playListener = playListener;
	}

	/**
	 * 播放视频回调
	 */
	public static interface PlayListener {
		/**
		 * 开始播放该视频
		 * 
		 * @param player 视频秒开控件
		 * @param webItem 视频信息Model
		 */
		public void onPlay(BfAdVodPlayerView player, WebItem webItem);
	}
}
