/*
 * A MatchLiveDetailFragment whose match travels in the arguments under "matchInfo". updateEtype
 * and updateStats let a caller fill in the sport and the data entrance after creation. A tapped
 * guess message is turned into a NoLiveChatEvent on EventBus, overriding the parent's handler.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;

import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterGuessMessage;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.UmengParaItem;

import de.greenrobot.event.EventBus;

/**
 * The chat tab of a match going on without a video stream: the live chat room inside the match
 * detail pager. A tapped guess on the message board asks the pager for its quiz tab
 * (NoLiveChatEvent).
 */
public class MatchNoLiveChatFragment extends MatchLiveDetailFragment {

    public static MatchNoLiveChatFragment newInstance(BaseMatch match, UmengParaItem intentFrom) {
        MatchNoLiveChatFragment fragment = new MatchNoLiveChatFragment();
        Bundle args = new Bundle();
        args.putSerializable("matchInfo", match);
        args.putSerializable("intent_from", intentFrom);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The sport of the match, once its extra information has arrived.
     */
    public void updateEtype(String etype) {
        // The match object taken from the arguments is changed in place; no new bundle is stored.
        BaseMatch match = (BaseMatch) getArguments().getSerializable("matchInfo");
        if (match != null) {
            match.setEtype(etype);
        }
    }

    /**
     * Shows (or leaves) the match data entrance for the stats page of the extra information.
     */
    public void updateStats(MatchMoreItem item, boolean show) {
        // A call made before the fragment is attached, or without an item, is dropped rather than
        // remembered.
        if (isAdded() && item != null) {
            showDataEntrance(item, show);
        }
    }

    @Override
    public void onClickGuessBoardMessageItem(PresenterGuessMessage item) {
        EventBus.getDefault().post(new NoLiveChatEvent());
    }

    /**
     * The event carries no data; subscribers only need to know that a guess was tapped.
     */
    public static class NoLiveChatEvent {
    }
}
