/*
 * Renders one match row with team names and logos, a round brief, a start time or a score, a
 * status label, a reservation button, a lottery icon and a VS label. bindData converts the item to
 * a MatchViewItem and draws it through bindTimeAndStatus without animation. It also subscribes the
 * score view to polled updates, which merge the new scores and redraw with animation. On each bind
 * the follow state is read from FollowDao. Tapping the reservation button runs AppointTask on a
 * background thread and updates the button at once. Any other tap on the row opens the match and
 * reports a click statistic.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ScoreItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.FollowDao;
import com.pelrorex.baofeng.thread.AppointTask;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.polling.PollingStateMachine;
import com.pelrorex.baofeng.utils.polling.ScoreSubscriber;
import com.pelrorex.baofeng.view.MatchScoreView;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.CurrentPhase;
import com.lorririx.durian.common.domain.MatchViewItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.ThreadUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/**
 * @ClassName: MatchSmallHolder
 * @Description: 比赛头布局
 */
public class MatchSmallHolder extends AbstractItemHolder implements View.OnClickListener {

    @Bind(R.id.iv_left_term)
    ImageView ivLeftTerm;
    @Bind(R.id.tv_left_name)
    TextView tvLeftName;
    @Bind(R.id.iv_right_term)
    ImageView ivRightTerm;
    @Bind(R.id.tv_right_name)
    TextView tvRightName;
    @Bind(R.id.tv_match_round)
    TextView tvMatchRound;
    @Bind(R.id.tv_score)
    MatchScoreView tvScore;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.tv_subscribe)
    TextView tv_subscribe;
    @Bind(R.id.iv_lottery)
    ImageView ivLottery;
    @Bind(R.id.tv_vs)
    TextView tvVs;
    /**
     * Raw object from the last bindData, or null before the first bind. onClick does nothing
     * unless this object is a BaseMatch.
     */
    private Object boundItem;
    /**
     * Mark mItem view for OnClick method;
     */
    private View itemView;

    /**
     * The row root and the reservation button share one listener; onClick tells them apart by view
     * id.
     */
    public MatchSmallHolder(View view) {
        super(view);
        itemView = view;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        tv_subscribe.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The reservation toggle only reacts while the status is "notstarted"; taps in any other
        // status are ignored.
        if (boundItem instanceof BaseMatch) {
            BaseMatch match = (BaseMatch) boundItem;
            switch (v.getId()) {
                case R.id.tv_subscribe:
                    //预约/取消预约
                    if (TextUtils.equals(match.getStatus(), "notstarted")) {
                        //可以预约
                        boolean willFollow = !v.isSelected();
                        // The new state is the opposite of the button's selected flag. The match
                        // flag and the button change immediately, without waiting for the
                        // background task to finish.
                        ThreadUtils.execute(new AppointTask(v.getContext(), match, 0L, willFollow));
                        match.setSelect(willFollow);
                        updateSubscribeButton(willFollow);
                    }
                    break;
                // Every id other than tv_subscribe, in practice the row root, opens the match
                // detail.
                default:
                    //跳转详情
                    UmengParaItem umengParaItem = new UmengParaItem(getSourceName(), getSourceTag(), "");
                    MatchJumpUtils.openMatch(v.getContext(), match, umengParaItem);
                    DTClickParaItem dtClickParaItem = buildClickItem(match.getType(), match);
                    StatisticsTracker.reportClickItem(v.getContext(), dtClickParaItem);
                    break;
            }
        }
    }

    /**
     * Needs an object that implements IMatchViewParse. The follow-state step at the end runs only
     * if the object is also a BaseMatch.
     */
    @Override
    public final void bindData(ViewItem item) {
        if (item == null)
            return;
        final Object object = item.getObject();
        if (object == null || !(object instanceof MatchViewItem.IMatchViewParse)) {
            return;
        }
        boundItem = object;
        MatchViewItem matchViewItem = ((MatchViewItem.IMatchViewParse) object).toMatchViewItem();
        //绑定比分，状态和时间
        bindTimeAndStatus(matchViewItem, false);
        tvMatchRound.setText(matchViewItem.getBrief());
        tvLeftName.setText(matchViewItem.getLeftName());
        tvRightName.setText(matchViewItem.getRightName());
        // The lottery icon is shown for any nonzero hasLottery value.
        ivLottery.setVisibility(matchViewItem.getHasLottery() == 0 ? View.GONE : View.VISIBLE);
        com.lorririx.durian.common.utils.imageloader.ImageLoader.getInstance().resetImage(ivLottery);
        com.lorririx.durian.common.utils.imageloader.ImageLoader.getInstance()
                .displayImage(matchViewItem.getLeftPic(), R.drawable.ic_default_hot_live, ivLeftTerm);
        com.lorririx.durian.common.utils.imageloader.ImageLoader.getInstance()
                .displayImage(matchViewItem.getRightPic(), R.drawable.ic_default_hot_live, ivRightTerm);
        // Subscribes on tvScore, with the callback bound to this match's id.
        PollingStateMachine.getInstance().subscribe(tvScore, new ScoreSubscriber(matchViewItem.getMatchID()) {
            @Override
            public void onScoreChanged(Object msg) {
                ScoreItem scoreItem = (ScoreItem) msg;
                if (matchViewItem == null || scoreItem == null) {
                    return;
                }
                Map<Long, Integer> score = scoreItem.getScore();
                long leftId = matchViewItem.getLeftID();
                long rightId = matchViewItem.getRightID();
                // Scores are looked up by team id, and an id missing from the map keeps the
                // current score.
                Integer leftScore = score.get(leftId);
                Integer rightScore = score.get(rightId);
                if (leftScore != null) {
                    matchViewItem.setLeftScore(leftScore);
                }
                if (rightScore != null) {
                    matchViewItem.setRightScore(rightScore);
                }
                CurrentPhase currentPhase = scoreItem.getCurrentPhase();
                if (currentPhase != null) {
                    matchViewItem.setCurrentPhase(currentPhase);
                }
                // After the status is overwritten, the row is redrawn with animation so the score
                // change is visible.
                matchViewItem.setStatus(scoreItem.getStatus());

                //绑定比分，状态和时间
                bindTimeAndStatus(matchViewItem, true);
                MatchViewItem.IMatchViewParse matchViewParse = matchViewItem.getParse();
                if (matchViewParse != null) {
                    matchViewParse.setNewScore(matchViewItem);
                }

            }
        });


        // The follow flag stored in FollowDao overrides the match's select flag on every bind, and
        // this keeps the button in step with it.
        if (boundItem instanceof BaseMatch) {
            final BaseMatch match = (BaseMatch) boundItem;
            boolean follow = FollowDao.getInstance(tv_subscribe.getContext()).isFollowing(match.getId());
            match.setSelect(follow);
            updateSubscribeButton(follow);
        }
    }

    /**
     * Picks the time text, status text, colours and which of time, score, VS and reservation
     * button are visible. withAnimation is false on bind and true on polled updates.
     */
    private void bindTimeAndStatus(MatchViewItem matchViewItem, boolean withAnimation) {
        Calendar cal = null;
        SimpleDateFormat sdf = null;
        long time = 0;
        long now = 0;
        // startTm is in seconds and is converted to milliseconds for Calendar and
        // SimpleDateFormat.
        time = matchViewItem.getStartTm() * 1000L;
        sdf = new SimpleDateFormat("MM-dd");
        SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");

        now = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // The offset compares day-of-year numbers. For example, with today at day 100, a start on
        // day 100 shows "今19:30", day 101 shows "明19:30", and any other day shows the date as
        // "MM-dd", such as "05-12".
        int dayOffset = cal.get(Calendar.DAY_OF_YEAR) - (int) now;
        String timestr = dayOffset == 0 ? "今" + sdf_time.format(time) : (dayOffset == 1 ? "明" + sdf_time.format(time) : sdf.format(time));
        long startTime = matchViewItem.getStartTm();
        long liveStreamTime = matchViewItem.getLiveStreamTm();
        // A liveStreamTm of 0 falls back to the start time, so a not-started match turns live once
        // server time reaches the start.
        if (liveStreamTime == 0) {
            liveStreamTime = startTime;
        }
        String statusTxt = tvTime.getContext().getString(R.string.state_no_start);
        int color = R.color._333333;
        boolean canAppoint = false;
        boolean showScore = false;
        // "finished" shows a review label and the score. "ongoing", or "notstarted" once server
        // seconds reach liveStreamTime, shows the phase alias or a live string in red with the
        // score. Other "notstarted" matches can be reserved. "postponed" and "cancelled" get their
        // own labels, and any other status has an empty label.
        if (TextUtils.equals(matchViewItem.getStatus(), "finished")) {
            statusTxt = "回顾";
            showScore = true;
        } else if (TextUtils.equals(matchViewItem.getStatus(), "ongoing") || (TextUtils.equals(matchViewItem.getStatus(), "notstarted") && TimeFormatter.getServerTimeSeconds() >= liveStreamTime)) {
            statusTxt = (matchViewItem.getCurrentPhase() != null && !TextUtils.isEmpty(matchViewItem.getCurrentPhase().getAlias())) ? matchViewItem.getCurrentPhase().getAlias() : tvTime.getContext().getString(R.string.state_live);
            color = R.color.dc2814;
            showScore = true;
        } else {

            if ("notstarted".equals(matchViewItem.getStatus())) {
                canAppoint = true;

            } else if (TextUtils.equals(matchViewItem.getStatus(), "postponed")) {
                statusTxt = "延迟";
            } else if (TextUtils.equals(matchViewItem.getStatus(), "cancelled")) {
                statusTxt = "取消";
            } else {
                statusTxt = "";
            }

        }
        tvTime.setVisibility(showScore ? View.GONE : View.VISIBLE);
        tvScore.setVisibility(showScore ? View.VISIBLE : View.GONE);
        // The status label is hidden while the match can be reserved, and also when the label text
        // is empty.
        tv_subscribe.setVisibility(canAppoint ? View.VISIBLE : View.GONE);

        //可预约时隐藏状态
        tvStatus.setVisibility((!canAppoint && !TextUtils.isEmpty(statusTxt)) ? View.VISIBLE : View.GONE);
        tvStatus.setText(statusTxt);
        // Scores are always set, even while hidden, so a later switch to the score view shows
        // current values.
        tvScore.setLeftText(String.valueOf(matchViewItem.getLeftScore()), withAnimation);
        tvScore.setRightText(String.valueOf(matchViewItem.getRightScore()), withAnimation);

        tvScore.setTextColor(tvScore.getResources().getColor(color));
        tvTime.setText(timestr);


        // The typeface is loaded from assets on every call, including each polled update.
        Typeface tf = Typeface.createFromAsset(tvVs.getContext().getAssets(), "fonts/DIN Condensed Bold simple.ttf");

        tvVs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
        tvVs.setTypeface(tf);


        // With no score and no reservation, the VS label replaces both score and time. For
        // example, a finished match with hasScore 0 shows VS only.
        if (matchViewItem.getHasScore() == 0 && !canAppoint) {
            tvScore.setVisibility(View.GONE);
            tvVs.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.GONE);
        } else {
            tvVs.setVisibility(View.GONE);
        }

    }

    /**
     * The selected state drives the button text and its colour: red for reserved, grey otherwise.
     */
    private void updateSubscribeButton(boolean isSelected) {
        tv_subscribe.setSelected(isSelected);
        if (isSelected) {
            tv_subscribe.setText("已预约");
            tv_subscribe.setTextColor(tv_subscribe.getResources().getColor(R.color.dc2814));
        } else {
            tv_subscribe.setText("预约");
            tv_subscribe.setTextColor(tv_subscribe.getResources().getColor(R.color._444444));
        }
    }


}
