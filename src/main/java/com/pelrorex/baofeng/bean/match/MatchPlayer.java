/*
 * A two-player match that can be turned into a MatchViewItem for display and can take live score
 * updates keyed by player id. toMatchViewItem copies the match fields plus each player's id, name,
 * photo and score, and setNewScore changes the status and the Player objects in place, so a later
 * toMatchViewItem shows the new values.
 */
package com.pelrorex.baofeng.bean.match;

import android.text.TextUtils;

import com.pelrorex.baofeng.adapter.holder.MatchViewItem;
import com.lorririx.durian.common.domain.Player;
import com.lorririx.durian.common.domain.BaseMatch;

import java.util.Map;

/**
 * match player
 */
public class MatchPlayer extends BaseMatch implements MatchViewItem.LiveMatch {

    private static final String TAG = "MatchPlayer";
    Player player1;
    Player player2;

    public Player getPlayer1() {
        return player1;
    }

    public void setPlayer1(Player player1) {
        this.player1 = player1;
    }

    public Player getPlayer2() {
        return player2;
    }

    public void setPlayer2(Player player2) {
        this.player2 = player2;
    }

    @Override
    public MatchViewItem toMatchViewItem() {
        MatchViewItem matchViewItem = null;
        // Gives null when either player is missing, so callers must handle a null result.
        if (player1 != null && player2 != null) matchViewItem = new MatchViewItem(this).setMatchId(id).setStatus(status).setStartTime(startTm).setBrief(brief)
                .setBrief2(brief2).setFirstId(player1.getId()).setFirstName(player1.getName()).setFirstImage(player1.getPhoto()).setFirstScore(player1.getScore()).setSecondId(player2.getId())
                .setSecondName(player2.getName()).setSecondImage(player2.getPhoto()).setSecondScore(player2.getScore());
        return matchViewItem;
    }

    @Override
    public void setNewScore(Map<Long, Integer> map, String status) {
        // A null or empty status keeps the current one; scores are still applied.
        if (!TextUtils.isEmpty(status)) {
            this.status = status;
        }
        // A null map skips the scores, but a non-empty status has already been stored.
        if (map == null) return;
        setNewScore(player1, map);
        setNewScore(player2, map);
    }

    private void setNewScore(Player player, Map<Long, Integer> map) {
        if (player == null) return;
        long id = player.getId();
        // Only a player whose id is a key gets a new score: with map {7=2}, a player with id 7
        // gets score 2 and the other keeps its score; the long id is boxed to Long to match the
        // key type.
        if (map.containsKey(id)) {
            int score = map.get(id);
            player.setScore(score);
        }
    }
}
