/*
 * Backs a list of video rows in which only the row at selectedPosition is unmasked and may play
 * inline. getView binds each row from the video list and, for the selected row, hands its player
 * view to the listener's onPlay when a listener is set and sound is not muted. Clicks on a row,
 * its comment, share, collect and bottom-mask views play or switch videos, open a detail page,
 * toggle the stored collection or notify the listener, and most of them report click statistics.
 * Muting sets the device music volume to zero and keeps the prior level so unmuting can restore
 * it.
 */
package com.pelrorex.baofeng.singlevideo;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.database.CollectionDao;
import com.pelrorex.baofeng.playback.PlayStrategyDispatcher;
import com.pelrorex.baofeng.player.view.BfAdVodPlayerView;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.AuthorItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SingleVideoPlayAdapter extends BaseAdapter {
	private Context context;
	private List<VideoItem> videoItems;
	private ImageLoader imageLoader;

	/**
	 * Index of the one unmasked row that may play; starts at the first row and is changed by row
	 * clicks or setSelectedPosition without any bounds check.
	 */
	private int selectedPosition = 0;
	/**
	 * Set when a click moves the selection to another playable video, and cleared the next time
	 * the selected row is bound while a listener is set and sound is on.
	 */
	private boolean autoPlayed;

	private boolean muted;
	/**
	 * Music stream level restored on unmute; read in the constructor and again each time muting
	 * starts.
	 */
	private int savedVolume = -1;
	private AudioManager audioManager;

	private SingleVideoActionListener actionListener;
	private String sourceTag;
	private UmengParaItem statParam;
	/**
	 * Keys are "headline_" plus the item's only key; getView adds a false entry for each bound
	 * item but never overwrites one already present, and callers receive this same map.
	 */
	private HashMap<String, Boolean> headlineFlags = new HashMap<String, Boolean>();

	public SingleVideoPlayAdapter(Context context, String sourceTag, UmengParaItem statParam) {
		this.context = context;
		this.sourceTag = sourceTag;
		this.statParam = statParam;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return videoItems == null || videoItems.size() == 0 ? 0 : videoItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing for an empty list or a position outside it.
		return getCount() != 0 && position >= 0 && position < videoItems.size()
				? videoItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SingleVideoHolder holder = null;
		// A recycled row keeps its holder in its tag, so views are looked up only when a row is
		// first inflated; every view state below is reset per item because a recycled row still
		// shows the previous item.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_single_video_play, parent, false);
			holder = new SingleVideoHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SingleVideoHolder) convertView.getTag();
		}
		final VideoItem item = videoItems.get(position);

		String imageUrl = ImageUrlUtils.getImageUrl(item.getImage(), 1);
		imageLoader.displayImage(imageUrl, R.drawable.bg_default_video_common_big, holder.ivVideoBig);

		holder.tvDesc.setText(item.getTitle());
		// The player and bottom mask are hidden on every bind so a recycled row that was playing
		// does not show a player for another item; the selected-row branch below may show the
		// player again.
		holder.playerView.setVisibility(View.GONE);
		holder.bottomMaskView.setVisibility(View.GONE);
		AuthorItem authorItem = item.getAuthor();
		if (authorItem != null) {
			holder.userPhoto.setVisibility(View.VISIBLE);
			holder.userName.setText(authorItem.getName());
			ImageLoader.getInstance().displayAvatar(authorItem.getAvatar(), R.drawable.bf_sport_default_head, holder.userPhoto);
		} else {
			holder.userPhoto.setVisibility(View.GONE);
			holder.userName.setText(null);
		}

		TextView tvDuration = holder.tvDuration;
		String duration = TimeFormatter.formatDuration(item.getDuration());
		if (TextUtils.isEmpty(duration)) {
			tvDuration.setVisibility(View.GONE);
		} else {
			tvDuration.setVisibility(View.VISIBLE);
		}
		tvDuration.setText(duration);

		// Row sizes are not known while binding, so both masks are sized to their source views
		// after the next layout pass.
		matchSize(holder.itemView, holder.maskView);
		matchSize(holder.bottomLayout, holder.bottomMaskView);

		CollectionDao 	collectionDao 	= CollectionDao.getInstance(context);
		// The collect icon's selected state mirrors the stored collection; its click listener
		// below relies on it.
		boolean isCollection = collectionDao.isCollected(item.getType(), item.getId());
		holder.collectionView.setSelected(isCollection);

		if (selectedPosition == position) {
			holder.maskView.setVisibility(View.GONE);
			if (actionListener != null && !muted) {
				if (autoPlayed) {
					autoPlayed = false;
				}
				// Rows whose video cannot play inline stay unmasked when selected but show no
				// player.
				if (canPlayInline(item)) {
					holder.playerView.setVisibility(View.VISIBLE);
					actionListener.onPlay(holder.playerView, toWebItem(item), position);
				}
			}
		}else {
			holder.maskView.setVisibility(View.VISIBLE);
		}

		final SingleVideoHolder holderRef = holder;
		holderRef.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with row 0 selected, clicking row 2 sets selectedPosition to 2, sets
				// autoPlayed and asks the listener to switch; clicking row 2 again while unmuted
				// shows its player and calls onPlay directly.
				boolean notSelected = selectedPosition != position;
				selectedPosition = position;
				if (canPlayInline(item)) {
					if (actionListener != null) {
						if (notSelected) {
							autoPlayed = true;
							actionListener.onSwitchVideo(toWebItem(item), position);
						} else if (!muted){
							holderRef.playerView.setVisibility(View.VISIBLE);
							actionListener.onPlay(holderRef.playerView, toWebItem(item), position);
						}
						//上报统计
						StatisticsTracker.reportUmengEventWithPara(context, "video_click", sourceTag);
						// Row 0 reports the caller's channel and page; every other row reports the
						// fixed related-video values.
						String channel = position == 0 ? statParam.getChannel() : "separatepage";
						String page = position == 0 ? statParam.getPage() :"relatedvideo";
						String act = "play";
						DTClickParaItem dtClickParaItem = new DTClickParaItem(channel, page, "content", act, "video", "" + item.getId());
						dtClickParaItem.setLocation("feed");
						StatisticsTracker.reportClickItem(context, dtClickParaItem);
					}
				} else {
					// Videos that cannot play inline open through MatchJumpUtils instead, report
					// act "content" rather than "play", and do so even when no listener is set.
					MatchJumpUtils.openVideo(v.getContext(), item, new UmengParaItem("video", "", ""), false);
					StatisticsTracker.reportUmengEventWithPara(context, "video_click", sourceTag);
					String channel = position == 0 ? statParam.getChannel() : "separatepage";
					String page = position == 0 ? statParam.getPage() :"relatedvideo";
					String act = "content";
					DTClickParaItem dtClickParaItem = new DTClickParaItem(channel, page, "content", act, "video", "" + item.getId());
					dtClickParaItem.setLocation("feed");
					StatisticsTracker.reportClickItem(context, dtClickParaItem);
				}
			}
		});

		holderRef.commentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the non-inline row click except that true is passed as the last
				// argument.
				MatchJumpUtils.openVideo(v.getContext(), item, new UmengParaItem("video", "", ""), true);
				StatisticsTracker.reportUmengEventWithPara(context, "video_click", sourceTag);
				String channel = position == 0 ? statParam.getChannel() : "separatepage";
				String page = position == 0 ? statParam.getPage() :"relatedvideo";
				String act = "content";
				DTClickParaItem dtClickParaItem = new DTClickParaItem(channel, page, "content", act, "video", "" + item.getId());
				dtClickParaItem.setLocation("feed");
				StatisticsTracker.reportClickItem(context, dtClickParaItem);
			}
		});

		holderRef.shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is reported when no listener is set.
				if (actionListener != null) {
					actionListener.onShare(item);
					String channel = position == 0 ? statParam.getChannel() : "separatepage";
					String page = position == 0 ? statParam.getPage() :"relatedvideo";
					DTClickParaItem dtClickParaItem = new DTClickParaItem(channel, page, "function", "share", "video", "" + item.getId());
					dtClickParaItem.setLocation("feed");
					StatisticsTracker.reportClickItem(context, dtClickParaItem);
				}
			}
		});

		holderRef.collectionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon's selected state decides the action, so icon, toast and stored
				// collection flip together on each click.
				if (holderRef.collectionView.isSelected()) {
					holderRef.collectionView.setSelected(false);
					ToastUtils.showToast(context, R.string.collect_cancel);
					CollectionDao 	collectionDao 	= CollectionDao.getInstance(context);
					collectionDao.removeCollection(item.getType(), item.getId());
				} else {
					holderRef.collectionView.setSelected(true);
					ToastUtils.showToast(context, R.string.collect_succss);
					CollectionDao 	collectionDao 	= CollectionDao.getInstance(context);
					collectionDao.addItem(item);
				}
				String channel = position == 0 ? statParam.getChannel() : "separatepage";
				String page = position == 0 ? statParam.getPage() :"relatedvideo";
				DTClickParaItem dtClickParaItem = new DTClickParaItem(channel, page, "function", "collect", "video", "" + item.getId());
				dtClickParaItem.setLocation("feed");
				StatisticsTracker.reportClickItem(context, dtClickParaItem);
			}
		});

		holderRef.bottomMaskView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mask hides itself and notifies the listener once; updateBottomMask can show
				// it again.
				if (holderRef.bottomMaskView.getVisibility() == View.VISIBLE) {
					holderRef.bottomMaskView.setVisibility(View.GONE);
					if (actionListener != null) {
						actionListener.onBottomMaskClick();
					}
				}
			}
		});

		//头条显示标志
		if (item != null) {
			String key = "headline_" + item.getOnlyKey();
			Boolean headline = headlineFlags.get(key);
			if (headline == null) {
				headlineFlags.put(key, false);
			}
		}
		return convertView;
	}

	public HashMap<String, Boolean> getHeadlineFlags() {
		return headlineFlags;
	}

	public boolean isAutoPlayed() {
		return autoPlayed;
	}

	//根据一个view的大小，设置另外一个view的大小
	private void matchSize(final View source, final View target) {
		// Copies source's laid-out width and height into target's layout params on the next global
		// layout pass; each call adds its own one-shot listener.
		final ViewTreeObserver observer = source.getViewTreeObserver();
		if (observer != null) {
			ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public final void onGlobalLayout() {
					int width = source.getWidth();
					int height = source.getHeight();
					ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
					layoutParams.width = width;
					layoutParams.height = height;
					target.setLayoutParams(layoutParams);
					// Removes itself after the first callback, so sizes are copied once per
					// binding. Before Jelly Bean only the older removal method exists. A row bound
					// before it was attached got a temporary observer, so the view's current one is used.
					ViewTreeObserver observer = source.getViewTreeObserver();
					if (observer != null && observer.isAlive()) {
						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
							observer.removeGlobalOnLayoutListener(this);
						} else {
							observer.removeOnGlobalLayoutListener(this);
						}
					}
				}
			};
			observer.addOnGlobalLayoutListener(listener);
		}
	}

	/**
	 * True only when the dispatcher picks direct playback for this item; row clicks, row binds and
	 * toWebItem all branch on it.
	 */
	private static boolean canPlayInline(VideoItem item) {
		return PlayStrategyDispatcher.getInstance().getPlayStrategy(item) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY;
	}

	/**
	 * Returns null for items that cannot play inline; in this class it is only called after
	 * canPlayInline has already returned true.
	 */
	private static WebItem toWebItem(VideoItem item) {
		if (canPlayInline(item)) {
			WebItem webItem = MatchJumpUtils.createWebItem(item);
			webItem.setTitle(item.getTitle());
			return webItem;
		} else {
			return null;
		}
	}

	public final List<VideoItem> getVideoItems() {
		return videoItems;
	}

	/**
	 * Keeps the caller's list itself, so later appends go into that same list.
	 */
	public final void setVideoItems(List<VideoItem> videoItems) {
		this.videoItems = videoItems;
		notifyDataSetChanged();
	}

	/**
	 * Creates a list only when none is stored yet.
	 */
	public void appendVideoItems(List<VideoItem> videoItems) {
		if (this.videoItems == null) {
			this.videoItems = new ArrayList<VideoItem>();
		}
		this.videoItems.addAll(videoItems);
		notifyDataSetChanged();
	}

	public final int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Only stores the index; mask and playback follow at the rows' next bind.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setActionListener(SingleVideoActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setMuted(boolean muted) {
		// Acting only on a real change stops a second mute from saving 0 as the level to restore.
		// Example: at level 7, muting saves 7 and sets 0, and unmuting sets 7 again.
		if (this.muted != muted) {
			this.muted = muted;
			try {
				if (muted) {
					savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				} else {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
				}
			} catch (Exception e) {
				// An audio service failure is only printed; the flag has already changed and rows
				// are still refreshed.
				e.printStackTrace();
			}
			// Rebinding lets the selected row start playing again after unmute, because getView
			// calls onPlay only while not muted.
			notifyDataSetChanged();
		}
	}

	public boolean isMuted() {
		return muted;
	}

	/**
	 * Reads the holder from the header view's tag, so it acts only on a row inflated by getView;
	 * it hides the bottom mask when recommendations are expanded and shows it otherwise.
	 */
	public static void updateBottomMask(boolean recommendExpanded, View headerView) {
		if (headerView != null) {
			Object tag = headerView.getTag();
			if (tag != null && tag instanceof SingleVideoPlayAdapter.SingleVideoHolder) {
				SingleVideoPlayAdapter.SingleVideoHolder holder = (SingleVideoPlayAdapter.SingleVideoHolder) tag;
				if (recommendExpanded) {
					holder.bottomMaskView.setVisibility(View.GONE);
				} else {
					holder.bottomMaskView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * itemView keeps the row root, which getView uses for the row click listener and as the size
	 * source for the main mask.
	 */
	public class SingleVideoHolder {
		@Bind(R.id.rl_bottom_layout)
		View bottomLayout;
		@Bind(R.id.iv_video_big)
		ImageView ivVideoBig;
		@Bind(R.id.iv_btn_player)
		ImageView ivBtnPlayer;
		@Bind(R.id.tv_desc)
		TextView tvDesc;
		@Bind(R.id.rl_content)
		RelativeLayout rlContent;
		@Bind(R.id.tv_duration)
		TextView tvDuration;
		@Bind(R.id.player_view)
		BfAdVodPlayerView playerView;
		@Bind(R.id.mask_view)
		View maskView;
		@Bind(R.id.comment_mask_view)
		View bottomMaskView;
		@Bind(R.id.iv_user_photo)
		ImageView userPhoto;
		@Bind(R.id.tv_user_name)
		TextView userName;
		@Bind(R.id.tv_comment)
		ImageView commentView;
		@Bind(R.id.iv_collection)
		ImageView collectionView;
		@Bind(R.id.iv_share)
		ImageView shareView;

		View itemView;

		public SingleVideoHolder(View view) {
			itemView = view;
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * The adapter calls onPlay with the selected row's player view and onSwitchVideo when a click
	 * moves the selection; both receive a WebItem built only for inline-playable videos.
	 */
	public interface SingleVideoActionListener {
		void onPlay(BfAdVodPlayerView player, WebItem webItem, int position);

		void onSwitchVideo(WebItem webItem, int nextIndex);

		void onShare(VideoItem videoItem);

		void onBottomMaskClick();
	}
}
