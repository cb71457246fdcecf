/*
 * Binds one list row that shows two matches side by side, each in its own container holding the
 * same child ids. bindData takes a BaseMatch array, marks a "notstarted" match as "ongoing" once
 * its live-stream time or, lacking one, its start time has passed, and converts each side into a
 * MatchViewItem. bindTeamSide fills that side's names and logos and registers its score view with
 * the polling state machine; each poll result updates the scores and status and calls bindStatus
 * again. Child views are looked up once per side and cached, and a tap on either container opens
 * the match stored in its tag.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class MatchTwoHolder extends ViewItemHolder implements View.OnClickListener {
    private static final String TAG = MatchTwoHolder.class.getSimpleName();

    /**
     * Per-side caches from view id to the child found in that side's container, filled lazily by
     * findViewCached.
     */
    private SparseArray<View> leftViews = new SparseArray<>();
    private SparseArray<View> rightViews = new SparseArray<>();
    private View dividerLine;

    private View leftContainer;
    private View rightContainer;

    public MatchTwoHolder(View convertView) {
        super(convertView);
        leftContainer = convertView.findViewById(R.id.in_left);
        rightContainer = convertView.findViewById(R.id.in_right);
        dividerLine = convertView.findViewById(R.id.v_line_h);
        // Both containers share this listener; onClick tells them apart by the match stored in
        // each tag.
        rightContainer.setOnClickListener(this);
        leftContainer.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem item) {
        // A null item or payload returns early and leaves the previous binding on screen.
        if (item == null || item.getObject() == null) {
            return;
        }

        // The payload must be a BaseMatch array with at least two entries: index 0 fills the left
        // side and index 1 the right.
        BaseMatch[] leftMatch = (BaseMatch[]) item.getObject();
        int itemTag = item.getTag();
        BaseMatch leftItem = leftMatch[0];
        BaseMatch rightItem = leftMatch[1];
        // The tags carry each match to onClick; they are set even for a match that cannot be
        // parsed.
        rightContainer.setTag(rightItem);
        leftContainer.setTag(leftItem);

        if (leftItem instanceof MatchViewItem.IMatchViewParse) {
            // Promotion example: with no live-stream time (0) and a start time of 1000, the status
            // becomes "ongoing" at second 1001; with a live-stream time of 900 it changes at 901
            // whatever the start time is. The change is written back into the match.
            if (TextUtils.equals(leftItem.getStatus(), "notstarted")) {
                if (leftItem.getLiveStreamTm() == 0 && TimeFormatter.currentTimeSeconds() > leftItem.getStart_tm()) {
                    leftItem.setStatus("ongoing");
                } else if (leftItem.getLiveStreamTm() != 0 && TimeFormatter.currentTimeSeconds() > leftItem.getLiveStreamTm()) {
                    leftItem.setStatus("ongoing");
                }
            }
            MatchViewItem leftBinder = (((MatchViewItem.IMatchViewParse) leftItem).toMatchViewItem());
            bindTeamSide(leftBinder, true);
        }

        // The divider below the row is hidden only for the item tagged as the end of its group.
        if (rightItem instanceof MatchViewItem.IMatchViewParse) {
            if (TextUtils.equals(rightItem.getStatus(), "notstarted")) {
                if (rightItem.getLiveStreamTm() == 0 && TimeFormatter.currentTimeSeconds() > rightItem.getStart_tm()) {
                    rightItem.setStatus("ongoing");
                } else if (rightItem.getLiveStreamTm() != 0 && TimeFormatter.currentTimeSeconds() > rightItem.getLiveStreamTm()) {
                    rightItem.setStatus("ongoing");
                }
            }
            bindTeamSide(((MatchViewItem.IMatchViewParse) rightItem).toMatchViewItem(), false);
        }
        // 分割线
        dividerLine.setVisibility(itemTag == ViewItem.TAG_GROUP_END ? View.GONE : View.VISIBLE);
    }

    //绑定比赛的某一方
    private void bindTeamSide(MatchViewItem matchItem, boolean isLeftSide) {
        // Both sides use the same child ids, so the side flag decides which container the view is
        // looked up in.
        ImageView ivLeft = findViewCached(isLeftSide, R.id.iv_left_term);
        ImageView ivRight = findViewCached(isLeftSide, R.id.iv_right_term);
        TextView tvLeft = findViewCached(isLeftSide, R.id.tv_left_name);
        TextView tvRight = findViewCached(isLeftSide, R.id.tv_right_name);
        TextView tvScore = findViewCached(isLeftSide, R.id.tv_score);
        // The score font is loaded from assets on every call.
        Typeface face = Typeface.createFromAsset(tvScore.getContext().getAssets(), "fonts/DIN Condensed Bold simple.ttf");
        tvScore.setTypeface(face);

        bindStatus(matchItem, isLeftSide);

        tvLeft.setText(matchItem.getLeftName());
        tvRight.setText(matchItem.getRightName());
        ImageLoader.getInstance().displayImage(matchItem.getLeftPic(), R.drawable.ic_default_hot_live, ivLeft);
        ImageLoader.getInstance().displayImage(matchItem.getRightPic(), R.drawable.ic_default_hot_live, ivRight);

        //绑定比分
        PollingStateMachine.getInstance().register(tvScore, new PollingCallback(matchItem.getMatchID()) {
            @Override
            public final void onPollResult(View view, Object result) {
                // The result is cast to a ScoreItem, and scores are looked up by the two team ids;
                // a map of {leftID: 2, rightID: 1} shows "2 : 1", while a result that lacks either
                // team changes nothing.
                ScoreItem item = (ScoreItem) result;
                if (matchItem != null) {
                    Map<Long, Integer> scoresMap = item.getScore();
                    Integer lScore = scoresMap.get(matchItem.getLeftID());
                    Integer rScore = scoresMap.get(matchItem.getRightID());
                    if (lScore != null && rScore != null) {
                        // The polled status replaces the item's status before the side is redrawn.
                        matchItem.setLeftScore(lScore).setRightScore(rScore).setStatus(item.getStatus());
                        bindStatus(matchItem, isLeftSide);
                        // The match that this view item was parsed from, if any, receives the new
                        // score as well.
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

    //绑定比赛的状态
    private void bindStatus(MatchViewItem matchItem, boolean isLeftSide) {
        TextView tvStatus = findViewCached(isLeftSide, R.id.tv_status);
        TextView tvTime = findViewCached(isLeftSide, R.id.tv_time);
        TextView tvScore = findViewCached(isLeftSide, R.id.tv_score);
        TextView tvVs = findViewCached(isLeftSide, R.id.tv_vs);

        // The start time is in seconds; multiplying by 1000L turns it into milliseconds in long
        // arithmetic.
        String time = TimeFormatter.formatMatchTime(matchItem.getStartTm() * 1000L);
        boolean isLive = false;
        String statss = tvTime.getContext().getString(R.string.state_no_start);
        int bgColor = R.color._d1d1d1;
        // finished shows the score with the end label on grey, and ongoing shows it with the live
        // label on red. A notstarted match whose start time has passed is shown as live too, even
        // when bindData did not promote it.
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
            // Postponed and cancelled leave isLive false, so their label is set but hidden, and
            // the time and "vs" are shown instead.
            statss = "延迟";
        } else if (TextUtils.equals(matchItem.getStatus(), "cancelled")) {
            statss = "取消";
        }
        // Live and finished matches show the score and status label, and every other state shows
        // "vs" and the start time.
        tvVs.setVisibility(isLive ? View.GONE : View.VISIBLE);
        tvTime.setVisibility(isLive ? View.GONE : View.VISIBLE);
        tvScore.setVisibility(isLive ? View.VISIBLE : View.GONE);
        tvStatus.setVisibility(isLive ? View.VISIBLE : View.GONE);
        tvStatus.setText(statss);
        tvStatus.setBackgroundResource(bgColor);
        tvScore.setText(matchItem.getLeftScore() + " : " + matchItem.getRightScore());
        tvTime.setText(time);
    }


    /**
     * Returns the cached child of the chosen side, typed as the caller's variable.
     */
    private <T> T findViewCached(boolean isLeft, int viewId) {
        View v = null;
        if (isLeft) {
            v = leftViews.get(viewId);
        } else {
            v = rightViews.get(viewId);
        }
        // A miss searches that side's container and caches the result; a null result is stored
        // too, and since it reads back as null the next call searches again.
        if (v == null) {
            if(isLeft) {
                v = leftContainer.findViewById(viewId);
            }else {
                v = rightContainer.findViewById(viewId);
            }
            if (isLeft) {
                leftViews.put(viewId, v);
            } else {
                rightViews.put(viewId, v);
            }
        }
        // Unchecked cast: if the found view is not the type the caller expects, the
        // ClassCastException arises at the caller's assignment.
        return (T) v;
    }

    @Override
    public void onClick(View v) {
        // The tag was set in bindData, so this is the match shown in the tapped container.
        BaseMatch match = (BaseMatch) v.getTag();
        MatchJumpUtils.jumpToMatch(v.getContext(), match,new UmengParaItem(getPageName(),""));
        // The match click listener inherited from ViewItemHolder is told after the jump, but only
        // if one is set.
        if (matchClickListener != null) {
            match.getType();
            matchClickListener.onMatchClick(match);
        }
    }
}
