/*
 * Renders a MatchVarious row whose layout depends on the match status. It shows a logo, a lottery
 * icon, either a status label or a subscribe button, the brief prefixed by day and time text, and
 * the round title. bindData keeps the match for onClick. The subscribe button appears only for a
 * "notstarted" match whose live start time is still ahead of server time, and in every other case
 * the status label is used instead. Tapping subscribe toggles the stored appointment through an
 * AppointTask and restyles the button. Any other click opens the match and reports the click.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.FollowDao;
import com.pelrorex.baofeng.thread.AppointTask;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.MatchVarious;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MatchVariousHolder extends AbstractItemHolder implements View.OnClickListener {
	private static final String TAG = MatchVariousHolder.class.getSimpleName();
	/**
	 * Set by bindData and read without a null check in onClick, so clicks rely on bindData having
	 * run first.
	 */
	private MatchVarious match;
	private View itemView;
	@Bind(R.id.tv_match_info)
	TextView tvMatchInfo;
	@Bind(R.id.iv_logo)
	ImageView ivLogo;
	@Bind(R.id.tv_match_round)
	TextView tvMatchRound;
	@Bind(R.id.tv_status)
	TextView tvStatus;
	@Bind(R.id.iv_lottery)
	ImageView ivLottery;
	@Bind(R.id.tv_subscribe)
	TextView tv_subscribe;

	public MatchVariousHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;
		ButterKnife.bind(this,itemView);
		this.itemView.setOnClickListener(this);
		// Both the whole row and the subscribe button share this holder as their click listener,
		// and onClick tells them apart by view id.
		tv_subscribe.setOnClickListener(this);
	}

	@Override
	public final void bindData(ViewItem item) {
		if(null == item) return;
		Object object = item.getObject();
		if(null == object) return;
		if(!(object instanceof MatchVarious)) return;

		MatchVarious mbase = (MatchVarious) object;
		this.match = mbase;

		if (!TextUtils.isEmpty(mbase.getImage())) {
			this.ivLogo.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().display(mbase.getImage(), R.drawable.ic_default_hot_live, ivLogo);
		} else {
			this.ivLogo.setVisibility(View.GONE);
		}

		// 是否有购彩入口
		int lotteryHas = mbase.getLottery() != null ? mbase.getLottery().getHas() : 0;
		if (lotteryHas == 0) {
			ivLottery.setVisibility(View.GONE);
		} else {
			ivLottery.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().clear(ivLottery);

		String text = "";
		String timeText = "";
		// 只有未开播时显示预约按钮，其余状态显示状态文字
		boolean hideSubscribe = true;

		final String status = mbase.getStatus();

		// 比赛状态
		long startTime = mbase.getStart_tm();
		long liveStartTm = mbase.getLiveStreamTm();
		// A live-stream time of 0 falls back to the scheduled start, so the comparisons below
		// always have a usable time.
		if (0 == liveStartTm) {
			liveStartTm = startTime;
		}
		// The branches are checked in order. For a "notstarted" match with liveStartTm 1000,
		// server time 999 reaches the subscribe branch, while 1000 or later shows "进行中".
		if (TextUtils.equals(status, "finished")) {
			text = "回顾";
		} else if (TextUtils.equals(status, "ongoing")
				|| (TextUtils.equals(status, "notstarted")
				&& TimeFormatter.getServerTimeSeconds() >= liveStartTm)) {
			text = "进行中";
		} else if (TextUtils.equals(status, "notstarted")
				&& TimeFormatter.getServerTimeSeconds() < liveStartTm) {
			hideSubscribe = false;
			boolean follow = FollowDao.getInstance(this.tv_subscribe.getContext()).isFollowing(mbase.getId());
			mbase.setSelect(follow);
			updateSubscribe(follow);

			StringBuilder builder = new StringBuilder();
			// start_tm is in seconds and is converted to milliseconds for the formatters and
			// Calendar.
			long cur_time = mbase.getStart_tm() * 1000L;
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
			Calendar cal = Calendar.getInstance();
			int now = cal.get(Calendar.DAY_OF_YEAR);
			cal = Calendar.getInstance();

			cal.setTimeInMillis(cur_time);
			int day = cal.get(Calendar.DAY_OF_YEAR);
			// The day comparison uses day-of-year only. A difference of 0 gives "今HH:mm" and 1
			// gives "明HH:mm". Anything else, including a negative difference across a year
			// boundary (1 - 365 = -364), gives "MM-dd" with no time.
			if (day - now == 0) {
				builder.append("今" + timeFormat.format(cur_time));
			} else if (day - now == 1) {
				builder.append("明" + timeFormat.format(cur_time));
			} else {
				builder.append(dateFormat.format(cur_time));
			}

			// This trailing space separates timeText from the brief when the two are joined below.
			builder.append(" ");
			timeText = builder.toString();

		} else if (TextUtils.equals(status, "postponed")) {
			text = "延迟";
		} else if (TextUtils.equals(status, "cancelled")) {
			text = "取消";
		}

		// The subscribe button shows only in the future "notstarted" branch. The label is hidden
		// there and also for an unknown status, whose text stays empty.
		tv_subscribe.setVisibility(hideSubscribe ? View.GONE : View.VISIBLE);
		if (TextUtils.isEmpty(text) || !hideSubscribe) {
			tvStatus.setVisibility(View.GONE);
		} else {
			tvStatus.setVisibility(View.VISIBLE);
		}
		tvStatus.setText(text);
		tvMatchInfo.setText(timeText + mbase.getBrief());
		tvMatchRound.setText(mbase.getTitle());
	}

	/**
	 * 更新预约状态
	 * @param follow 是否预约
	 */
	private void updateSubscribe(boolean follow) {
		// Forces the button visible whenever it is restyled. Its selected state is what onClick
		// inverts on the next tap.
		tv_subscribe.setVisibility(View.VISIBLE);
		this.tv_subscribe.setSelected(follow);
		if (follow) {
			tv_subscribe.setText("已预约");
			tv_subscribe.setTextColor(tv_subscribe.getResources().getColor(R.color.dc2814));
		} else {
			tv_subscribe.setText("预约");
			tv_subscribe.setTextColor(tv_subscribe.getResources().getColor(R.color._444444));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_subscribe:
				// 预约提醒
				if (TextUtils.equals(this.match.getStatus(), "notstarted")) {
					boolean follow = !v.isSelected();
					ThreadUtils.execute(new AppointTask(v.getContext(), match, 0L, follow));
					match.setSelect(follow);
					updateSubscribe(follow);
				}
				break;
			default:
				// Every click other than the subscribe button opens the match with this holder's
				// source name and tag, and then reports the click item.
				MatchJumpUtils.jumpToMatch(v.getContext(), match,
						new UmengParaItem(getSourceName(), getSourceTag(), ""));
				DTClickParaItem item = buildClickItem(match.getType(), match);
				StatisticsTracker.reportClickItem(v.getContext(), item);
				break;
		}
	}
}
