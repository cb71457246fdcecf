/*
 * Binds one list row that shows a single match: team names and logos, start time, an optional
 * brief, and a score or status area. bindData accepts only a BaseMatch payload, marks a
 * "notstarted" match as "ongoing" once its live-stream time or, lacking one, its start time has
 * passed, and converts it into a MatchViewItem for display. The score view is registered with the
 * polling state machine, and each poll result updates the scores and status and calls
 * bindMatchState again. The whole row is clickable and opens the match stored by the last bind.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ScoreItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.polling.PollingCallback;
import com.pelrorex.baofeng.utils.polling.PollingStateMachine;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchViewItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.Map;

public class SingleMatchHolder extends ViewItemHolder implements View.OnClickListener {
    /**
     * Match stored by the last bindData, read by onClick.
     */
    private BaseMatch match;
    private View itemView;
    @Bind(R.id.iv_left_term) ImageView ivLeftTerm;
    @Bind(R.id.tv_left_name) TextView tvLeftName;
    @Bind(R.id.iv_right_term) ImageView ivRightTerm;
    @Bind(R.id.tv_right_name) TextView tvRightName;
    @Bind(R.id.tv_score) TextView tvScore;
    @Bind(R.id.tv_status) TextView tvStatus;
    @Bind(R.id.tv_vs) TextView tvVs;
    @Bind(R.id.tv_time) TextView tvTime;
    @Bind(R.id.tv_brief) TextView tvBrief;

    public SingleMatchHolder(View convertView) {
        super(convertView);
        this.itemView = convertView;
        // Fills the annotated fields from the row view; every bound id must exist in it.
        ButterKnife.bind(SingleMatchHolder.this,itemView);

        // The score font is set once here, not on each bind.
        Typeface face = Typeface.createFromAsset(tvScore.getContext().getAssets(),
                "fonts/DIN Condensed Bold simple.ttf");
        tvScore.setTypeface(face);
        itemView.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem item) {
        // 数据不为空
        if (item != null && item.getObject() != null && item.getObject() instanceof BaseMatch) {
            // Stored before the parse check, so a match that cannot be parsed still becomes the
            // click target.
            match = (BaseMatch) item.getObject();
            // A match that cannot be parsed into a view item leaves the row's views showing the
            // previous binding.
            if (match instanceof MatchViewItem.IMatchViewParse) {
                if (TextUtils.equals(match.getStatus(), "notstarted")) {
                    // Promotion example: with no live-stream time (0) and a start time of 1000,
                    // the status becomes "ongoing" at second 1001; with a live-stream time of 900
                    // it changes at 901. The change is written back into the match.
                    if (match.getLiveStreamTm() == 0 && TimeFormatter.currentTimeSeconds() > match.getStart_tm()) {
                        match.setStatus("ongoing");
                    } else if (match.getLiveStreamTm() != 0 && TimeFormatter.currentTimeSeconds() > match.getLiveStreamTm()) {
                        match.setStatus("ongoing");
                    }
                }
                MatchViewItem matchItem = ((MatchViewItem.IMatchViewParse) match).toMatchViewItem();
                // The start time is in seconds; multiplying by 1000L gives milliseconds in long
                // arithmetic.
                String time = TimeFormatter.formatMatchTime(matchItem.getStartTm() * 1000L);
                bindMatchState(matchItem);
                tvTime.setText(time);
                tvLeftName.setText(matchItem.getLeftName());
                tvRightName.setText(matchItem.getRightName());
                ImageLoader.getInstance().displayImage(matchItem.getLeftPic(), R.drawable.ic_default_hot_live, ivLeftTerm);
                ImageLoader.getInstance().displayImage(matchItem.getRightPic(), R.drawable.ic_default_hot_live, ivRightTerm);

                // An empty or null brief hides its line, and a later bind with a brief shows it
                // again.
                if (TextUtils.isEmpty(matchItem.getBrief())) {
                    tvBrief.setVisibility(View.GONE);
                } else {
                    tvBrief.setVisibility(View.VISIBLE);
                    tvBrief.setText(matchItem.getBrief());
                }
                PollingStateMachine.getInstance().register(tvScore, new PollingCallback(matchItem.getMatchID()) {
                    @Override
                    public final void onPollResult(View view, Object result) {
                        // Scores are looked up by the two team ids, e.g. a map of {leftID: 3,
                        // rightID: 0} shows "3   :   0"; a result that lacks either team changes
                        // nothing.
                        ScoreItem item = (ScoreItem) result;
                        if (matchItem != null) {
                            Map<Long, Integer> scoresMap = item.getScore();
                            Integer lScore = scoresMap.get(matchItem.getLeftID());
                            Integer rScore = scoresMap.get(matchItem.getRightID());
                            if (lScore != null && rScore != null) {
                                matchItem.setLeftScore(lScore).setRightScore(rScore).setStatus(item.getStatus());
                                bindMatchState(matchItem);
                                // The match that this view item was parsed from, if any, receives
                                // the new score as well.
                                MatchViewItem.IMatchViewParse liveMatch = matchItem.getParse();
                                if (liveMatch != null) {
                                    //设置比分
                                    liveMatch.setNewScore(matchItem);
                                }
                            }
                        }
                    }
                });
            }

        }

    }

    private void bindMatchState(MatchViewItem matchItem) {
        // finished and ongoing show the score, and notstarted shows it once the start time has
        // passed. Postponed and cancelled get literal labels but keep the time and "vs".
        String statss = tvTime.getContext().getString(R.string.state_no_start);
        boolean isLive = false;
        int bgColor = R.color._d1d1d1;
        if (TextUtils.equals(matchItem.getStatus(), "finished")) {
            statss = tvTime.getContext().getString(R.string.state_end);
            isLive = true;
        } else if (TextUtils.equals(matchItem.getStatus(), "ongoing")) {
            statss = tvTime.getContext().getString(R.string.state_live);
            bgColor = R.color._F52a26;
            isLive = true;
        } else if (TextUtils.equals(matchItem.getStatus(), "notstarted")) {
            if (TimeFormatter.currentTimeSeconds() > matchItem.getStartTm()) {
                statss = tvTime.getContext().getString(R.string.state_live);
                isLive = true;
                bgColor = R.color._F52a26;
            } else {
                isLive = false;
            }
        } else if (TextUtils.equals(matchItem.getStatus(), "postponed")) {
            statss = "延迟";
        } else if (TextUtils.equals(matchItem.getStatus(), "cancelled")) {
            statss = "取消";
        }
        tvVs.setVisibility(isLive ? View.GONE : View.VISIBLE);
        tvTime.setVisibility(isLive ? View.GONE : View.VISIBLE);
        // The status label's visibility is never changed here, so its text and background show in
        // every state.
        tvScore.setVisibility(isLive ? View.VISIBLE : View.GONE);
        tvStatus.setText(statss);
        tvStatus.setBackgroundResource(bgColor);
        // The score uses wider spacing around the colon than the two-match row.
        tvScore.setText(matchItem.getLeftScore() + "   :   " + matchItem.getRightScore());
    }

    @Override
    public void onClick(View v) {
        // Uses the match stored by the last bindData, then tells the inherited match click
        // listener if one is set.
        MatchJumpUtils.jumpToMatch(v.getContext(), match,new UmengParaItem(getPageName(),""));
        if (matchClickListener != null) {
            match.getType();
            matchClickListener.onMatchClick(match);
        }
    }

}
