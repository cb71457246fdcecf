/*
 * Shows one match in a list row, in one of two layouts chosen by the type of the bound object: an
 * event-style card with a round title and a logo, or a two-team card with names, crests and a
 * score. For two-team matches, bindData subscribes the score view to the shared polling state
 * machine. Its callback writes new scores, phase and status into the same MatchViewItem and
 * redraws the score and status. The match kept by bindData is what onClick later opens and
 * reports, so a row must be bound before it is clicked.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ScoreItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.polling.PollingStateMachine;
import com.pelrorex.baofeng.utils.polling.ScoreSubscriber;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.CurrentPhase;
import com.lorririx.durian.common.domain.MatchVarious;
import com.lorririx.durian.common.domain.MatchViewItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.Map;

public class MatchDynamicHolder extends AbstractItemHolder implements
		View.OnClickListener {
	private static final String TAG = MatchDynamicHolder.class.getSimpleName();

	@Bind(R.id.rl_container)
	RelativeLayout rlContainer;

	@Bind(R.id.tv_title)
	TextView tvTitle;

	@Bind(R.id.s_space)
	Space sSpace;

	@Bind(R.id.tv_time)
	TextView tvTime;

	@Bind(R.id.tv_score)
	TextView tvScore;

	@Bind(R.id.tv_vs)
	TextView tvVs;

	@Bind(R.id.iv_left_term)
	ImageView ivLeftTerm;

	@Bind(R.id.tv_left_name)
	TextView tvLeftName;

	@Bind(R.id.rl_left)
	RelativeLayout rlLeft;

	@Bind(R.id.iv_right_term)
	ImageView ivRightTerm;

	@Bind(R.id.tv_right_name)
	TextView tvRightName;

	@Bind(R.id.rl_right)
	RelativeLayout rlRight;

	@Bind(R.id.iv_logo)
	ImageView ivLogo;

	@Bind(R.id.tv_match_round)
	TextView tvMatchRound;

	@Bind(R.id.ll_match_info)
	RelativeLayout llMatchInfo;

	@Bind(R.id.v_line)
	View vLine;

	@Bind(R.id.tv_status)
	TextView tv_status;

	/**
	 * Last match passed to bindData, read by onClick.
	 */
	private BaseMatch match;

	@Override
	public final void bindData(ViewItem datas) {
		if (datas != null) {
			Object object = datas.getObject();
			if (object != null && object instanceof BaseMatch) {
				match = (BaseMatch) object;
				final MatchViewItem itemView;
				if (match instanceof MatchVarious) {
					MatchVarious various = (MatchVarious) match;
					// Switching mode first makes the logo visible, and the URL check below hides
					// it again when there is no image.
					setVariousMode(true);
					tvTitle.setText(match.getTitle());
					tvMatchRound.setText(various.getTitle());
					String url = various.getImage();
					if (!TextUtils.isEmpty(url)) {
						ivLogo.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().display(
								ImageUrlUtils.getImageUrl(url, 3),
								R.drawable.bg_default_headline_activity,
								ivLogo);
					} else{
						ivLogo.setVisibility(View.GONE);
					}
						
					// Start times are in seconds and are multiplied by 1000 to get milliseconds;
					// the long literal makes that multiplication happen in long arithmetic, e.g.
					// 1,500,000,000 s becomes 1,500,000,000,000 ms.
					tvTime.setText(various.getBrief()+" "+TimeFormatter.formatMillis(
							various.getStart_tm() * 1000L,
							"MM-dd HH:mm"));
				} else if(match instanceof MatchViewItem.IMatchViewParse){
					setVariousMode(false);
					// itemView is final so the polling callback below can capture it, and that
					// callback changes this same object.
					itemView = ((MatchViewItem.IMatchViewParse) match).toMatchViewItem();
					match.getLocalUpdateTime();
					ImageLoader.getInstance().display(
							ImageUrlUtils.getImageUrl(itemView.getLeftPic(), 3),
							R.drawable.team_default_big, ivLeftTerm);
					ImageLoader.getInstance().display(
							ImageUrlUtils.getImageUrl(itemView.getRightPic(), 3),
							R.drawable.team_default_big, ivRightTerm);
					
					tvTime.setText(itemView.getBrief()+" "+TimeFormatter.formatMillis(
							itemView.getStartTm() * 1000L,
							"MM-dd HH:mm"));
					
					tvLeftName.setText(itemView.getLeftName());
					tvRightName.setText(itemView.getRightName());
					// updateScore runs after setVariousMode(false), so its status-based choice
					// between the score and the VS label decides which of the two is shown.
					updateScore(itemView);
					// The team names are joined to "VS" without spaces, e.g. title "Cup" with
					// teams "Lions" and "Bears" gives "Cup LionsVSBears".
					tvTitle.setText(match.getTitle()+" "+itemView.getLeftName()+ "VS" + itemView.getRightName());

					// Keeps score and status up to date while the match is polled
					PollingStateMachine.getInstance().subscribe(tvScore,
							new ScoreSubscriber(itemView.getMatchID()) {
								@Override
								public final void onScoreChanged(Object obj) {
									// Scores arrive in a map keyed by team ID, so each side is
									// looked up by its own ID. A side missing from the map keeps
									// its old score and a null phase keeps the old phase, but the
									// status is always overwritten. The redraw and setNewScore
									// then pass the merged values on to the row and to the parse
									// source.
									ScoreItem item = (ScoreItem) obj;
									if (itemView != null && item != null) {
										Map<Long, Integer> scores = item.getScore();
										Integer leftScore = scores.get(Long
												.valueOf(itemView.getLeftID()));
										Integer rightScore = scores.get(Long
												.valueOf(itemView.getRightID()));
										if (leftScore != null) {
											itemView.setLeftScore(leftScore);
										}

										if (rightScore != null) {
											itemView.setRightScore(rightScore);
										}
										CurrentPhase currentPhase = item.getCurrentPhase();
										if(currentPhase != null){
											itemView.setCurrentPhase(currentPhase);
										}
										itemView.setStatus(item.getStatus());
										updateScore(itemView);
										updateStatus(itemView.getStatus());

										MatchViewItem.IMatchViewParse parse = itemView
												.getParse();
										if (parse != null) {
											parse.setNewScore(itemView);
										}
									}
								}
							});
				}

				int bgResId;
				String etype = match.getEtype();
				// The background follows the sport type: "football" and "basketball" have their
				// own drawables, and any other value, null included, gets the general one.
				if (TextUtils.equals(etype, "football")) {
					bgResId = R.drawable.match_live_football_bg;
				} else if (TextUtils.equals(etype, "basketball")) {
					bgResId = R.drawable.match_live_basketball_bg;
				} else {
					bgResId = R.drawable.match_live_all_bg;
				}
				rlContainer.setBackgroundResource(bgResId);
				
				
				
				// Sets the label from the match's status at bind time. For polled matches the
				// subscriber above replaces it as updates arrive.
				updateStatus(match.getStatus());
			}
		}
	}

	/**
	 * Maps a status code to its display label. A null or unrecognised code falls back to the same
	 * label as "notstarted".
	 */
	private void updateStatus(String status) {
		String str = "即将开始 ";
		if (TextUtils.equals(status, "finished")) {
			str = "已结束 ";
		} else if (TextUtils.equals(status, "ongoing")) {
			str = "正在进行 ";
		} else if (TextUtils.equals(status, "notstarted")) {
			str = "即将开始 ";
		} else if (TextUtils.equals(status, "postponed")) {
			str = "比赛延迟 ";
		} else if (TextUtils.equals(status, "cancelled")) {
			str = "已取消 ";
		}
		
		tv_status.setText(str);
	}

	public MatchDynamicHolder(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
		itemView.setOnClickListener(this);
	}

	/**
	 * Event cards show the round title and the logo and hide the score, the VS label and both team
	 * blocks; two-team cards do the reverse. bindData calls this before filling the views, so a
	 * recycled row does not keep the other mode's visibility.
	 */
	private void setVariousMode(boolean isVarious) {
		tvMatchRound.setVisibility(isVarious ? View.VISIBLE : View.GONE);
		ivLogo.setVisibility(isVarious ? View.VISIBLE : View.GONE);
		tvScore.setVisibility(isVarious ? View.GONE : View.VISIBLE);
		rlLeft.setVisibility(isVarious ? View.GONE : View.VISIBLE);
		rlRight.setVisibility(isVarious ? View.GONE : View.VISIBLE);
		tvScore.setVisibility(isVarious ? View.GONE : View.VISIBLE);
		tvVs.setVisibility(isVarious ? View.GONE : View.VISIBLE);
	}

	/**
	 * Writes the score as "left : right", e.g. 2 and 1 give "2 : 1". The score text is shown
	 * unless the status is "notstarted"; before the start, the VS label is shown in its place.
	 */
	private void updateScore(MatchViewItem itemView) {
		tvScore.setText(itemView.getLeftScore() + " : "
				+ itemView.getRightScore());
		if(TextUtils.equals(itemView.getStatus(), "notstarted")){
			tvScore.setVisibility(View.GONE);
			tvVs.setVisibility(View.VISIBLE);
		} else {
			tvScore.setVisibility(View.VISIBLE);
			tvVs.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		MatchJumpUtils.jump(v.getContext(), match,
				new UmengParaItem(getSourceName(), getSourceTag(), ""));
		
		DTClickParaItem clickItem = buildClickItem(match.getType(), match);
		StatisticsTracker.reportClickItem(v.getContext(), clickItem);
		
		if(isEnabled()){
			tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color._66444444));
		}
	}

}
