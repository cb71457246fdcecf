/*
 * Inflates view_match_header into the given container in the constructor and keeps its views, so
 * each instance owns one header. setMatchInfo fills both teams through bindTeam, then fills the
 * time line, the score and the status from the match's status text. setOnLikeClickListener and
 * setListener only wire up click targets. addLeftLike and addRightLike play the "+1" float on one
 * side, and init cancels any float and hides both, which resets the header for reuse.
 */
package com.pelrorex.baofeng.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

/**
 * The header of a match drawn into a given container: both teams with badge, name and likes, and
 * between them the start time, the score ("VS" before the start) and the status. A like on a team
 * floats a "+1" over its side.
 */
public class MatchHeaderView {

    private final View rootView;
    private final View leftLayout;
    private final View rightLayout;
    private final ImageView leftBadge;
    private final ImageView rightBadge;
    private final TextView leftName;
    private final TextView rightName;
    private final TextView leftLikes;
    private final TextView rightLikes;
    private final TextView leftAddLike;
    private final TextView rightAddLike;
    private final TextView timeText;
    private final TextView scoreText;
    private final TextView statusText;

    public MatchHeaderView(Context context, View container) {
        // Inflated with the container as parent but not attached, so the layout params come from
        // the container. The view is then added explicitly.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_match_header, (ViewGroup) container, false);
        ((ViewGroup) container).addView(rootView);
        leftLayout = rootView.findViewById(R.id.rl_left);
        rightLayout = rootView.findViewById(R.id.rl_right);
        leftBadge = (ImageView) rootView.findViewById(R.id.iv_left_term);
        rightBadge = (ImageView) rootView.findViewById(R.id.iv_right_term);
        leftName = (TextView) rootView.findViewById(R.id.tv_left_name);
        rightName = (TextView) rootView.findViewById(R.id.tv_right_name);
        leftLikes = (TextView) rootView.findViewById(R.id.match_left_likes);
        rightLikes = (TextView) rootView.findViewById(R.id.match_right_likes);
        leftAddLike = (TextView) rootView.findViewById(R.id.match_left_addlike);
        rightAddLike = (TextView) rootView.findViewById(R.id.match_right_addlike);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        scoreText = (TextView) rootView.findViewById(R.id.tv_score);
        statusText = (TextView) rootView.findViewById(R.id.tv_status);
    }

    /** Back to a header with no "+1" showing. */
    public void init() {
        // Running floats are stopped before both "+1" views are hidden.
        leftAddLike.clearAnimation();
        rightAddLike.clearAnimation();
        leftAddLike.setVisibility(View.INVISIBLE);
        rightAddLike.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as setMatchInfo.
     */
    public void setMatch(MatchInfo match) {
        setMatchInfo(match);
    }

    /** Shows the match; null leaves the header as it is. */
    public void setMatchInfo(MatchInfo match) {
        if (match == null) {
            return;
        }
        // A null team skips its side, so that side keeps its earlier badge, name and likes.
        bindTeam(match.getTeam1(), leftBadge, leftName, leftLikes);
        bindTeam(match.getTeam2(), rightBadge, rightName, rightLikes);
        // The start time is in seconds. Multiplying by 1000L turns it into milliseconds in long
        // arithmetic, so 90 becomes 90000 and a large value cannot overflow an int.
        String time = TimeFormatter.formatMillis(match.getStart_tm() * 1000L, "MM-dd HH:mm");
        // With a brief, the line reads the brief, a space, then the time. A null or empty brief
        // leaves just the time.
        timeText.setText(TextUtils.isEmpty(match.getBrief()) ? time : match.getBrief() + " " + time);
        String status = match.getStatus();
        // "VS" shows when the match has not started or when either team is missing, which also
        // keeps getScore from running on a null team.
        if (TextUtils.equals(status, "notstarted") || match.getTeam1() == null || match.getTeam2() == null) {
            scoreText.setText("VS");
        } else {
            // Scores of 2 and 1 show as "2 : 1". Any status other than "notstarted", null
            // included, shows the score.
            scoreText.setText(match.getTeam1().getScore() + " : " + match.getTeam2().getScore());
        }
        // "finished" and "ongoing" get their own texts. Any other status, null included, shows
        // state_no_start, because TextUtils.equals handles null.
        if (TextUtils.equals(status, "finished")) {
            statusText.setText(R.string.state_end);
        } else if (TextUtils.equals(status, "ongoing")) {
            statusText.setText(R.string.state_live);
        } else {
            statusText.setText(R.string.state_no_start);
        }
    }

    private static void bindTeam(TeamInfo team, ImageView badge, TextView name, TextView likes) {
        if (team == null) {
            return;
        }
        // team_default_big is passed as the default image for the badge.
        ImageLoader.getInstance().displayImage(team.getBadge(), R.drawable.team_default_big, badge);
        name.setText(team.getName());
        likes.setText(String.valueOf(team.getLikes()));
    }

    /** Liking a team: a tap on its side, its likes or its "+1". */
    public void setOnLikeClickListener(View.OnClickListener listener) {
        // One listener is set on six views, so it can tell the two sides apart only from the view
        // it receives.
        leftLayout.setOnClickListener(listener);
        leftLikes.setOnClickListener(listener);
        leftAddLike.setOnClickListener(listener);
        rightLayout.setOnClickListener(listener);
        rightLikes.setOnClickListener(listener);
        rightAddLike.setOnClickListener(listener);
    }

    /** A tap on the header as a whole. */
    public void setListener(View.OnClickListener listener) {
        // Taps on children that have their own listeners, such as the like targets, stay with
        // those children.
        rootView.setOnClickListener(listener);
    }

    public void addLeftLike() {
        floatAddLike(leftAddLike);
    }

    public void addRightLike() {
        floatAddLike(rightAddLike);
    }

    /** The "+1" rises and fades out, then hides again. */
    private static void floatAddLike(final View addLike) {
        // Passing true makes the translation and the fade share one interpolator, so they move in
        // step.
        AnimationSet set = new AnimationSet(true);
        // The float rises 30 dp: density times 30 gives 90 pixels at a density of 3, and the minus
        // sign moves it upward.
        set.addAnimation(new TranslateAnimation(0, 0, 0, -addLike.getResources().getDisplayMetrics().density * 30));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(800);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden at the end because, without fillAfter, a view animation
                // returns the view to its laid-out, visible state when it ends.
                addLike.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The view is made visible before the animation starts, so the float can be seen from the
        // first frame.
        addLike.setVisibility(View.VISIBLE);
        addLike.startAnimation(set);
    }
}
