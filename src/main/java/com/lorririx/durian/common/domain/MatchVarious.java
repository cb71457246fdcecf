/*
 * Maps a many-sided match onto the shared MatchViewItem and takes live updates back from it.
 * toMatchViewItem copies fields inherited from BaseMatch into a fresh view item. setNewScore
 * copies only status and phase back, so an update never touches the result list.
 */
package com.lorririx.durian.common.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A match of many players or teams at once (a race, a tournament round): no two sides, a title
 * and, once it has one, the result list.
 */
public class MatchVarious extends BaseMatch implements MatchViewItem.IMatchViewParse, Serializable {
    private List<ResultItem> result;

    public List<ResultItem> getResult() {
        return result;
    }

    public void setResult(List<ResultItem> result) {
        this.result = result;
    }

    /** The view item carries the title, state and times; it has no sides. */
    @Override
    public MatchViewItem toMatchViewItem() {
        // A missing lottery object becomes 0, the same value as has left unset.
        int hasLottery = lottery == null ? 0 : lottery.getHas();
        return new MatchViewItem(this)
                .setMatchID(id).setStatus(status).setStartTm(startTm)
                .setTitle(getTitle()).setBrief(brief).setBrief2(brief2)
                .setHasLottery(hasLottery).setCurrentPhase(currentPhase)
                .setHasScore(hasScore).setLiveStreamTm(liveStreamTm);
    }

    @Override
    public void setNewScore(MatchViewItem item) {
        if (item == null) {
            return;
        }
        // An empty status or a null phase in the update leaves the stored value as it was, so a
        // partial update cannot blank either field.
        if (!TextUtils.isEmpty(item.getStatus())) {
            this.status = item.getStatus();
        }
        if (item.getCurrentPhase() != null) {
            this.currentPhase = item.getCurrentPhase();
        }
    }
}
