/*
 * Looks up the views of a match row once, in the constructor, so binding a reused row needs no
 * further lookups. bindData fills both sides from a MatchTeam or a MatchPlayer and always sets the
 * brief as the state text. setStatusColor is a separate call that hides or shows the scores and
 * colours the state text, so the caller decides the state itself. A row is complete only after
 * both calls.
 */
package com.pelrorex.baofeng.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

/**
 * Binds the match_end_team row: both sides with logo, name and score, and the match state
 * between them. A match that has not started shows its brief instead of a score.
 */
public class MatchEndViewHolder {

    private ImageView leftLogo;
    private ImageView rightLogo;
    private TextView leftName;
    private TextView rightName;
    private TextView leftScore;
    private TextView rightScore;
    private TextView statusView;

    public MatchEndViewHolder(View view) {
        leftLogo = (ImageView) view.findViewById(R.id.iv_left_logo);
        rightLogo = (ImageView) view.findViewById(R.id.iv_right_logo);
        leftName = (TextView) view.findViewById(R.id.tv_left_name);
        rightName = (TextView) view.findViewById(R.id.tv_right_name);
        leftScore = (TextView) view.findViewById(R.id.tv_left_score);
        rightScore = (TextView) view.findViewById(R.id.tv_right_score);
        statusView = (TextView) view.findViewById(R.id.tv_status);
    }

    public void bindData(BaseMatch match) {
        // The team branch loads both badges; the player branch sets only names and scores.
        if (match instanceof MatchTeam) {
            MatchTeam matchTeam = (MatchTeam) match;
            leftName.setText(matchTeam.getTeam1().getName());
            rightName.setText(matchTeam.getTeam2().getName());
            leftScore.setText(String.valueOf(matchTeam.getTeam1().getScore()));
            rightScore.setText(String.valueOf(matchTeam.getTeam2().getScore()));
            // ic_default_hot_live is passed as the default image for each badge.
            ImageLoader.getInstance().displayImage(matchTeam.getTeam1().getBadge(), R.drawable.ic_default_hot_live, leftLogo);
            ImageLoader.getInstance().displayImage(matchTeam.getTeam2().getBadge(), R.drawable.ic_default_hot_live, rightLogo);
        } else if (match instanceof MatchPlayer) {
            MatchPlayer matchPlayer = (MatchPlayer) match;
            leftName.setText(matchPlayer.getPlayer1().getName());
            rightName.setText(matchPlayer.getPlayer2().getName());
            // Scores are shown as plain numbers, so a score of 0 reads "0".
            leftScore.setText(String.valueOf(matchPlayer.getPlayer1().getScore()));
            rightScore.setText(String.valueOf(matchPlayer.getPlayer2().getScore()));
        }
        // The brief is set for any BaseMatch, including one that is of neither subtype.
        statusView.setText(match.getBrief());
    }

    /**
     * notStarted hides the scores; color is the state text colour.
     */
    public void setStatusColor(boolean notStarted, int color) {
        // INVISIBLE instead of GONE keeps the space of the score slots, so names and state stay in
        // place between started and unstarted rows.
        leftScore.setVisibility(notStarted ? View.INVISIBLE : View.VISIBLE);
        rightScore.setVisibility(notStarted ? View.INVISIBLE : View.VISIBLE);
        statusView.setTextColor(color);
    }
}
