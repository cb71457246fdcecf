/*
 * A two-team match that can be turned into a MatchViewItem for display and can take live score
 * updates keyed by team id. toMatchViewItem copies the match fields plus each team's id, name,
 * badge and score, while setNewScore changes the status and the TeamInfo objects in place, so a
 * later conversion shows the updated values.
 */
package com.pelrorex.baofeng.bean.match;

import android.text.TextUtils;

import com.pelrorex.baofeng.adapter.holder.MatchViewItem;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.domain.BaseMatch;

import java.util.Map;

/**
 * an team match
 */
public class MatchTeam extends BaseMatch implements MatchViewItem.LiveMatch {

    private static final String TAG = "MatchTeam";
    TeamInfo team1;
    TeamInfo team2;

    public TeamInfo getTeam1() {
        return team1;
    }

    public void setTeam1(TeamInfo team1) {
        this.team1 = team1;
    }

    public TeamInfo getTeam2() {
        return team2;
    }

    public void setTeam2(TeamInfo team2) {
        this.team2 = team2;
    }

    @Override
    public MatchViewItem toMatchViewItem() {
        MatchViewItem matchViewItem = null;
        // Gives null when either team is missing; the team badge fills the image slot.
        if (team1 != null && team2 != null) matchViewItem = new MatchViewItem(this).setMatchId(id).setStatus(status).setStartTime(startTm).setBrief(brief).setBrief2(brief2)
                .setFirstId(team1.getId()).setFirstName(team1.getName()).setFirstImage(team1.getBadge()).setFirstScore(team1.getScore()).setSecondId(team2.getId()).setSecondName(team2.getName())
                .setSecondImage(team2.getBadge()).setSecondScore(team2.getScore());
        return matchViewItem;
    }

    /**
     * @see com.pelrorex.baofeng.bean.match.MatchPlayer#setNewScore(Map, String)
     */
    @Override
    public void setNewScore(Map<Long, Integer> map, String status) {
        // A null or empty status leaves the stored status unchanged.
        if (!TextUtils.isEmpty(status)) {
            this.status = status;
        }
        // With a null map only the status step has run.
        if (map == null) return;
        setNewScore(team1, map);
        setNewScore(team2, map);
    }

    private void setNewScore(TeamInfo team, Map<Long, Integer> map) {
        if (team == null) return;
        long id = team.getId();
        // Teams whose id is absent from the map keep their score: with map {3=1}, only a team with
        // id 3 changes, to 1; the id is boxed to Long for the lookup.
        if (map.containsKey(id)) {
            int score = map.get(id);
            team.setScore(score);
        }
    }
}
