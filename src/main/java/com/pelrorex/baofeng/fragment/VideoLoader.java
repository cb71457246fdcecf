/*
 * Wraps a StateBlockLoader built from a match's id and status and adapts its result callback to
 * the video tab's Listener. load starts the loader. A result is cast to ViewGroupItem and passed
 * to onDetailLoaded with null as the second argument, and a failure becomes onError with code -1
 * and no message.
 */
package com.pelrorex.baofeng.fragment;

import com.pelrorex.baofeng.bean.ViewGroupItem;
import com.pelrorex.baofeng.live.matchdetail.MatchDetailContract;
import com.pelrorex.baofeng.live.matchdetail.StateBlockLoader;
import com.lorririx.durian.common.domain.BaseMatch;

/**
 * Loads the blocks shown above a match's videos (the match's state blocks for its current status)
 * and hands them to the video tab.
 */
public class VideoLoader {

    /** The video tab: the detail view plus an error callback for a failed load. */
    public interface Listener extends MatchDetailContract.ItemListView<ViewGroupItem> {
        void onError(int code, String error);
    }

    private final StateBlockLoader loader;

    public VideoLoader(BaseMatch match, final Listener view) {
        // The id and status are read once here, so every later load uses these values.
        loader = new StateBlockLoader(String.valueOf(match.getId()), match.getStatus(),
                new MatchDetailContract.ResultCallback<ViewGroupItem>() {
                    @Override
                    public void onSuccess(Object result) {
                        view.onDetailLoaded((ViewGroupItem) result, null);
                    }

                    @Override
                    public void onFailure() {
                        view.onError(-1, null);
                    }
                });
    }

    public void load() {
        loader.load();
    }
}
