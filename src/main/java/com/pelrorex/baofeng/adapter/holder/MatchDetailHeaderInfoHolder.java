/*
 * Fills the header of a match-detail row in one of two layouts, picked once in the constructor.
 * The team layout has left and right names, badges and animated score switchers. The various
 * layout has only a title and a state line. The bind methods copy a match's static data into the
 * views. updateMessageScore applies live score pushes and changes switcher text only when a value
 * differs; for football with a running clock it starts a ticker that reposts itself every minute
 * on timeHandler until cancelTimer clears it. The match kept by the team bind methods is read
 * later by the click handler to report the click and open a team or player page.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.WebTeamPlayerActivity;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.CurrentPhase;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.MatchVarious;
import com.lorririx.durian.common.domain.MatchViewItem;
import com.lorririx.durian.common.domain.Player;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.domain.message.MessageScoreItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public class MatchDetailHeaderInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextSwitcher leftScoreSwitcher, rightScoreSwitcher;
    private TextSwitcher leftPenaltySwitcher, rightPenaltySwitcher;
    private TextView scoreLine, timeText, stateText;
    private RelativeLayout scoreLayout;
    private TextView vsText;
    private ImageView leftBadge, rightBadge;
    private TextView leftNameText, rightNameText;
    private TextView variousTitleText, variousStateText;

    /**
     * Set by bindTeamMatch and bindMatch, not by bindVariousMatch; onClick does nothing until one
     * of those has run.
     */
    private BaseMatch match;
    /**
     * Survives between pushes: updateMessageScore replaces it only when a push carries a phase,
     * and minuteTicker reads it on every tick.
     */
    private String phaseName = "";
    /**
     * The no-argument Handler posts to the looper of the thread that builds the holder, so
     * minuteTicker runs there and may touch stateText.
     */
    Handler timeHandler = new Handler();
    private long elapsedMinutes;
    /**
     * Each run adds one minute and reposts itself 60 seconds later. For example, with phaseName
     * "H2" and elapsedMinutes 45, a run shows "H2 46'". It stops only when cancelTimer removes it.
     */
    Runnable minuteTicker = new Runnable() {
        @Override
        public void run() {
            elapsedMinutes++;
            stateText.setText(phaseName + " " + elapsedMinutes + "'");
            timeHandler.postDelayed(this, 60_000);
        }
    };

    /**
     * isTeam picks which subtree is found or inflated. Only that subtree's fields are assigned and
     * the rest stay null, so team-layout methods need a holder built with isTeam true, and
     * bindVariousMatch/bindVariousMatchView need one built with false.
     */
    public MatchDetailHeaderInfoHolder(View itemView, boolean isTeam) {
        super(itemView);
        if (isTeam) {
            View teamSub = findOrInflateView(itemView, R.id.match_detail_team_sub, R.id.match_detail_team_subTree);

            leftScoreSwitcher = (TextSwitcher) teamSub.findViewById(R.id.tv_score_left);
            rightScoreSwitcher = (TextSwitcher) teamSub.findViewById(R.id.tv_score_right);
            leftPenaltySwitcher = (TextSwitcher) teamSub.findViewById(R.id.tv_penalty_score_left);
            rightPenaltySwitcher = (TextSwitcher) teamSub.findViewById(R.id.tv_penalty_score_right);
            scoreLine = (TextView) teamSub.findViewById(R.id.tv_score_line);
            scoreLayout = (RelativeLayout) teamSub.findViewById(R.id.rl_score);
            timeText = (TextView) teamSub.findViewById(R.id.tv_time);
            stateText = (TextView) teamSub.findViewById(R.id.tv_state);
            leftBadge = (ImageView) teamSub.findViewById(R.id.iv_left_term);
            rightBadge = (ImageView) teamSub.findViewById(R.id.iv_right_term);
            leftNameText = (TextView) teamSub.findViewById(R.id.tv_left_name);
            rightNameText = (TextView) teamSub.findViewById(R.id.tv_right_name);
            vsText = (TextView) teamSub.findViewById(R.id.tv_vs);

            // setFactory makes the switcher call makeView twice to build the two children it swaps
            // between, so both must share one style.
            leftScoreSwitcher.setFactory(createScoreViewFactory());
            rightScoreSwitcher.setFactory(createScoreViewFactory());

            // Penalty switchers get the smaller 10sp factory so the penalty tally sits below the
            // 24sp main score.
            leftPenaltySwitcher.setFactory(createPenaltyViewFactory());
            rightPenaltySwitcher.setFactory(createPenaltyViewFactory());

            // The vs label uses the same condensed asset font and 24sp size as the score views, so
            // it matches them when it replaces the scores.
            Typeface typeface = Typeface.createFromAsset(vsText.getContext().getAssets(), "fonts/DIN Condensed Bold simple.ttf");
            vsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            vsText.setTypeface(typeface);
            // All four name and badge views route to onClick, which tells left from right by view
            // id.
            leftBadge.setOnClickListener(this);
            rightBadge.setOnClickListener(this);
            leftNameText.setOnClickListener(this);
            rightNameText.setOnClickListener(this);
        } else {
            View variousSub = findOrInflateView(itemView, R.id.match_detail_various_sub, R.id.match_detail_various_subTree);
            variousTitleText = (TextView) variousSub.findViewById(R.id.tv_title);
            variousStateText = (TextView) variousSub.findViewById(R.id.tv_time_or_state);
        }
    }

    // Returns the already inflated view, or inflates the stub if it has not been inflated yet
    private static View findOrInflateView(View itemView, int stubId, int viewId) {
        // A ViewStub disappears from the tree after inflation, so the inflated id is looked up
        // first; a second lookup on the same row then returns the existing subtree instead of
        // inflating again. If neither id is found, null is returned.
        View view = itemView.findViewById(viewId);
        if (view == null) {
            ViewStub stub = (ViewStub) itemView.findViewById(stubId);
            if (stub != null) {
                view = stub.inflate();
            }
        }
        return view;
    }

    /**
     * Null sides are skipped and keep whatever a previous bind put into those views.
     */
    public void bindTeamMatch(BaseMatch baseMatch, TeamInfo left, TeamInfo right) {
        this.match = baseMatch;
        Typeface typeface = Typeface.createFromAsset(scoreLayout.getContext().getAssets(), "fonts/DIN Condensed Bold simple.ttf");
        scoreLine.setTypeface(typeface);
        if (left != null) {
            leftNameText.setText(left.getName() + " ");
            ImageLoader.getInstance().displayImage(left.getBadge(), R.drawable.ic_default_hot_live, leftBadge);
        }

        if (right != null) {
            ImageLoader.getInstance().displayImage(right.getBadge(), R.drawable.ic_default_hot_live, rightBadge);
            rightNameText.setText(right.getName() + " ");
        }
        // Puts the header into its live form: no start time, score block and state line shown.
        timeText.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.VISIBLE);
        stateText.setVisibility(View.VISIBLE);
        if (left != null) {
            leftScoreSwitcher.setCurrentText(left.getScore() + "");
        }
        if (right != null) {
            rightScoreSwitcher.setCurrentText(right.getScore() + "");
        }

        CurrentPhase phase = baseMatch.getCurrentPhase();
        String name = "";
        if (phase != null) {
            name = phase.getName();
        }
        // An empty or missing phase name falls back to a fixed literal label; the other methods
        // use R.string.state_live for this case.
        if (!TextUtils.isEmpty(name)) {
            stateText.setText(name);
        } else {
            stateText.setText("进行中");
        }

        // With no score, vs replaces both numbers and the divider. Nothing in this method makes
        // them visible again.
        if (baseMatch.getHasScore() == 0) {
            leftScoreSwitcher.setVisibility(View.GONE);
            rightScoreSwitcher.setVisibility(View.GONE);
            scoreLine.setVisibility(View.GONE);
            vsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same phase-name-or-fallback rule as bindTeamMatch, applied to the single state line of the
     * various layout.
     */
    public void bindVariousMatch(MatchVarious match) {
        variousTitleText.setText(match.getTitle());
        CurrentPhase phase = match.getCurrentPhase();
        String name = "";
        if (phase != null) {
            name = phase.getName();
        }
        if (!TextUtils.isEmpty(name)) {
            variousStateText.setText(name);
        } else {
            variousStateText.setText("进行中");
        }
    }

    public void updateMessageScore(BaseMatch baseMatch, MessageScoreItem scoreItem) {
        // Cancelling before the null check means a previous ticker is stopped even when the push
        // is dropped, and at most one ticker is ever running.
        cancelTimer();
        if (baseMatch == null || scoreItem == null) {
            return;
        }
        LogUtils.log("MatchHeader", "SuS --- updateMessageScoreItem()比赛详情页收到比分刷新消息");
        CurrentPhase phase = scoreItem.getCurrentPhase();
        if (phase != null) {
            phaseName = phase.getName();
        }

        // Football shows a live minute clock and penalty tallies. Other event types show an m:ss
        // game time taken from the push.
        if (baseMatch.getEtype().equals("football")) {
            // Penalties appear only when the push flags them and the phase name equals the
            // localized penalty-shootout string; a push in any other phase hides them.
            if (scoreItem.isHasPenalty()
                    && App.getInstance().getString(R.string.penalty_shootout).equals(phaseName)) {
                leftPenaltySwitcher.setVisibility(View.VISIBLE);
                rightPenaltySwitcher.setVisibility(View.VISIBLE);
                String text_left = scoreItem.getTeam1PenaltyScore() + "";
                String text_right = scoreItem.getTeam2PenaltyScore() + "";
                TextView viewLeft = (TextView) leftPenaltySwitcher.getCurrentView();
                // TextSwitcher.setText animates to the other child, so comparing with the shown
                // text first keeps repeated pushes of the same tally from replaying the animation.
                if (!text_left.equals(viewLeft.getText().toString())) {
                    leftPenaltySwitcher.setText(text_left);
                }
                TextView viewRight = (TextView) rightPenaltySwitcher.getCurrentView();
                if (!text_right.equals(viewRight.getText().toString())) {
                    rightPenaltySwitcher.setText(text_right);
                }
            } else {
                leftPenaltySwitcher.setVisibility(View.GONE);
                rightPenaltySwitcher.setVisibility(View.GONE);
            }
            // With no phase in the push, the football state line keeps its previous text.
            if (phase != null) {
                int stopwatch = phase.getStopwatch(); //Stopwatch: 0、走表开始；1、走表结束
                // Stopwatch values other than 0 and 1 leave the state line unchanged.
                if (stopwatch == 1) {//走表结束
                    if (!TextUtils.isEmpty(phaseName)) {
                        stateText.setText(phaseName);
                    } else {
                        stateText.setText(R.string.state_live);
                    }
                } else if (stopwatch == 0) {//走表开始
                    long absoluteTm = phase.getAbsoluteTm();
                    if (absoluteTm != 0) {
                        // Minutes played equal time since the phase start plus time already spent
                        // before it, in seconds, divided down to whole minutes. Example: now
                        // 10000, absoluteTm 8000, alreadySpent 600 gives 2600 / 60 = 43 after
                        // integer division, shown as "phaseName 43'".
                        long elapse = (TimeFormatter.currentTimeSeconds() - absoluteTm + phase.getAlreadySpent()) / 60;
                        this.elapsedMinutes = elapse;
                        stateText.setText(phaseName + " " + elapsedMinutes + "'");
                        // The first tick comes a full minute after this push, whatever the
                        // leftover seconds, so the clock can lag up to just under a minute between
                        // pushes.
                        timeHandler.postDelayed(minuteTicker, 60_000);
                    } else {
                        if (!TextUtils.isEmpty(phaseName)) {
                            stateText.setText(phaseName);
                        } else {
                            stateText.setText(R.string.state_live);
                        }
                    }
                }
            }
        } else {
            // scoreTm is in seconds. Example: 605 gives minutes "10" and seconds "5", padded to "
            // 10:05". A value of 0 or below adds no time, only the phase name.
            int scoreTm = scoreItem.getScoreTm();
            if (!TextUtils.isEmpty(phaseName)) {
                // Game time formatted as m:ss
                String scoreTime = "";
                if (scoreTm > 0) {
                    String minutes = String.valueOf(scoreTm / 60L);
                    String seconds = String.valueOf(scoreTm % 60L);
                    scoreTime = " " + minutes + ":" + (seconds.length() <= 1 ? "0" + seconds : seconds);
                }
                stateText.setText(phaseName + scoreTime);
            } else {
                stateText.setText(R.string.state_live);
            }
        }

        // Main scores use the same compare-before-set rule as penalties, so unchanged scores do
        // not animate.
        String text_left = scoreItem.getTeam1Score() + "";
        TextView viewLeft = (TextView) leftScoreSwitcher.getCurrentView();
        if (!text_left.equals(viewLeft.getText().toString())) {
            leftScoreSwitcher.setText(text_left);
        }
        String text_right = scoreItem.getTeam2Score() + "";
        TextView viewRight = (TextView) rightScoreSwitcher.getCurrentView();
        if (!text_right.equals(viewRight.getText().toString())) {
            rightScoreSwitcher.setText(text_right);
        }

        // Rechecked on every push because the score views may have been shown by an earlier bind.
        if (baseMatch.getHasScore() == 0) {
            leftScoreSwitcher.setVisibility(View.GONE);
            rightScoreSwitcher.setVisibility(View.GONE);
            scoreLine.setVisibility(View.GONE);
            vsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The match is stored before the type check, so a various match is stored and then returns
     * early. Match types other than the three handled leave item null and bind nothing.
     */
    public void bindMatch(BaseMatch baseMatch) {
        this.match = baseMatch;
        MatchViewItem item = null;
        if (baseMatch instanceof MatchTeam) {
            item = ((MatchTeam) baseMatch).toMatchViewItem();
        } else if (baseMatch instanceof MatchVarious) {
            return;
        } else if (baseMatch instanceof MatchPlayer) {
            item = ((MatchPlayer) baseMatch).toMatchViewItem();
        }

        if (item != null) {
            String status = item.getStatus();
            Typeface typeface = Typeface.createFromAsset(scoreLayout.getContext().getAssets(),
                    "fonts/DIN Condensed Bold simple.ttf");
            scoreLine.setTypeface(typeface);
            leftNameText.setText(item.getLeftName() + " ");
            ImageLoader.getInstance().displayImage(item.getLeftPic(), R.drawable.ic_default_hot_live, leftBadge);
            ImageLoader.getInstance().displayImage(item.getRightPic(), R.drawable.ic_default_hot_live, rightBadge);

            rightNameText.setText(item.getRightName() + " ");

            // Penalty switchers are shown only when either side scored a penalty; otherwise their
            // visibility is left as an earlier bind set it.
            if (TextUtils.equals(status, "finished")) {//已完赛
                leftScoreSwitcher.setCurrentText(item.getLeftScore() + "");
                rightScoreSwitcher.setCurrentText(item.getRightScore() + "");
                if (item.getLeftPenaltyScore() > 0 || item.getRightPenaltyScore() > 0) {
                    leftPenaltySwitcher.setVisibility(View.VISIBLE);
                    rightPenaltySwitcher.setVisibility(View.VISIBLE);
                    leftPenaltySwitcher.setCurrentText(item.getLeftPenaltyScore() + "");
                    rightPenaltySwitcher.setCurrentText(item.getRightPenaltyScore() + "");
                }
                timeText.setVisibility(View.GONE);
                scoreLayout.setVisibility(View.VISIBLE);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText(R.string.state_end);
            } else if (TextUtils.equals(status, "notstarted")) {//未开始
                timeText.setVisibility(View.VISIBLE);
                scoreLayout.setVisibility(View.GONE);
                stateText.setVisibility(View.GONE);
                // startTm is in seconds and is scaled to milliseconds for the formatter.
                timeText.setText(TimeFormatter.formatMatchTime(item.getStartTm() * 1000L));
            } else if (TextUtils.equals(status, "ongoing")) {//进行中
                timeText.setVisibility(View.GONE);
                scoreLayout.setVisibility(View.VISIBLE);
                stateText.setVisibility(View.VISIBLE);
                leftScoreSwitcher.setCurrentText(item.getLeftScore() + "");
                rightScoreSwitcher.setCurrentText(item.getRightScore() + "");

                // The phase comes from the match itself, not the view item, and uses the same
                // empty-name fallback as the push path.
                CurrentPhase phase = baseMatch.getCurrentPhase();
                String name = "";
                if (phase != null) {
                    name = phase.getName();
                }
                if (!TextUtils.isEmpty(name)) {
                    stateText.setText(name);
                } else {
                    stateText.setText(R.string.state_live);
                }
            } else if (TextUtils.equals(status, "postponed")) {//延期
                timeText.setVisibility(View.GONE);
                scoreLayout.setVisibility(View.VISIBLE);
                stateText.setVisibility(View.VISIBLE);
                leftScoreSwitcher.setCurrentText(item.getLeftScore() + "");
                rightScoreSwitcher.setCurrentText(item.getRightScore() + "");
                stateText.setText(R.string.state_post_poned);
            } else if (TextUtils.equals(status, "cancelled")) {//取消
                timeText.setVisibility(View.GONE);
                scoreLayout.setVisibility(View.VISIBLE);
                stateText.setVisibility(View.VISIBLE);
                leftScoreSwitcher.setCurrentText(item.getLeftScore() + "");
                rightScoreSwitcher.setCurrentText(item.getRightScore() + "");
                stateText.setText(R.string.state_cancel);
            } else {
                leftScoreSwitcher.setVisibility(View.GONE);
                rightScoreSwitcher.setVisibility(View.GONE);
                scoreLine.setVisibility(View.GONE);
                vsText.setVisibility(View.VISIBLE);
            }

            // The not-started case is excluded because its whole score block is already hidden
            // there.
            if (baseMatch.getHasScore() == 0 &&
                    !TextUtils.equals(status, "notstarted")) {
                leftScoreSwitcher.setVisibility(View.GONE);
                rightScoreSwitcher.setVisibility(View.GONE);
                scoreLine.setVisibility(View.GONE);
                vsText.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The title is always set when an item exists. An unknown status leaves the state text as it
     * was, and non-various matches change nothing.
     */
    public void bindVariousMatchView(BaseMatch baseMatch) {
        MatchViewItem item = null;
        if (baseMatch instanceof MatchVarious) {
            item = ((MatchVarious) baseMatch).toMatchViewItem();
        }

        if (item != null) {
            String status = item.getStatus();
            variousTitleText.setText(item.getTitle());
            if (TextUtils.equals(status, "finished")) {//已完赛
                variousStateText.setText(R.string.state_end);
            } else if (TextUtils.equals(status, "notstarted")) {//未开始
                variousStateText.setText(TimeFormatter.formatMatchTime(item.getStartTm() * 1000L));
            } else if (TextUtils.equals(status, "ongoing")) {//进行中
                variousStateText.setText(R.string.state_live);
            } else if (TextUtils.equals(status, "postponed")) {//延期
                variousStateText.setText(R.string.state_post_poned);
            } else if (TextUtils.equals(status, "cancelled")) {//取消
                variousStateText.setText(R.string.state_cancel);
            }
        }
    }

    /**
     * The factory builds each switcher child: single line, at most three ems, ellipsized at the
     * end, centered, 24sp asset font, text color from R.color.ffffff, sized to fill the switcher's
     * width. It uses the application context, not the switcher's.
     */
    private ViewSwitcher.ViewFactory createScoreViewFactory() {
        return new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                Typeface typeface = Typeface.createFromAsset(App.getInstance().getAssets(), "fonts/DIN Condensed Bold simple.ttf");
                TextView textView = new TextView(App.getInstance());
                textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                textView.setTypeface(typeface);
                textView.setMaxLines(1);
                textView.setMaxEms(3);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextColor(App.getInstance().getResources().getColor(R.color.ffffff));
                textView.setGravity(Gravity.CENTER);
                return textView;
            }
        };
    }

    /**
     * Same as the score factory but at 10sp, for the penalty tallies under the main scores.
     */
    private ViewSwitcher.ViewFactory createPenaltyViewFactory() {
        return new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                Typeface typeface = Typeface.createFromAsset(App.getInstance().getAssets(), "fonts/DIN Condensed Bold simple.ttf");
                TextView textView = new TextView(App.getInstance());
                textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                textView.setTypeface(typeface);
                textView.setMaxLines(1);
                textView.setMaxEms(3);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextColor(App.getInstance().getResources().getColor(R.color.ffffff));
                textView.setGravity(Gravity.CENTER);
                return textView;
            }
        };
    }

    /**
     * A null token removes every pending callback and message on this handler, which includes the
     * self-reposting minuteTicker.
     */
    public void cancelTimer() {
        timeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // Badge and name clicks on the same side share one branch. Clicks from any other id are
        // ignored.
        switch (v.getId()) {
            case R.id.iv_left_term:
            case R.id.tv_left_name:
                openTeamOrPlayerPage(true);
                break;
            case R.id.iv_right_term:
            case R.id.tv_right_name:
                openTeamOrPlayerPage(false);
                break;
        }

    }

    /**
     * Reporting happens here as a side effect, so each call sends one click report before the item
     * is returned. The match id fills both location and content id. It reads match without a
     * check, so callers must have confirmed match is non-null.
     */
    private DTClickParaItem buildStatisticsItem() {
        DTClickParaItem dtClickParaItem = new DTClickParaItem();
        dtClickParaItem.setChannel("separatepage");//分页
        dtClickParaItem.setPage("matchdetail");
        dtClickParaItem.setFiratype("content");
        dtClickParaItem.setSecatype("content");
        dtClickParaItem.setLocation(String.valueOf(match.getId()));
        dtClickParaItem.setContenttype("match");
        dtClickParaItem.setContentid(String.valueOf(match.getId()));

        StatisticsTracker.reportClick(App.getInstance(), dtClickParaItem);
        return dtClickParaItem;
    }

    /**
     * left selects team1 or player1, otherwise team2 or player2. A report is sent and the page
     * opened only when that side exists, and the page kind string follows the match type.
     */
    private void openTeamOrPlayerPage(boolean left) {
        if (match != null) {
            if (match instanceof MatchTeam) {
                TeamInfo info;
                if (left) {
                    info = ((MatchTeam) match).getTeam1();
                } else {
                    info = ((MatchTeam) match).getTeam2();
                }
                if (info != null) {
                    DTClickParaItem dt = buildStatisticsItem();
                    WebTeamPlayerActivity.start(leftBadge.getContext(), String.valueOf(info.getId()), "team", dt);
                }
            } else if (match instanceof MatchPlayer) {
                Player player;
                if (left) {
                    player = ((MatchPlayer) match).getPlayer1();
                } else {
                    player = ((MatchPlayer) match).getPlayer2();
                }
                if (player != null) {
                    DTClickParaItem dt = buildStatisticsItem();
                    WebTeamPlayerActivity.start(leftBadge.getContext(), String.valueOf(player.getId()), "player", dt);
                }
            }
        }
    }
}
