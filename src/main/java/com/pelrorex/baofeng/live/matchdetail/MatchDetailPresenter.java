/*
 * Loads a match detail page in rounds and gives the view one merged result per round. A refresh
 * round starts three requests at once: state blocks, the first page of related news, and feed ads.
 * A load-more round starts only the next related page and ads. The inner merger stores each answer
 * as it arrives. Once every part its mode waits for is in, it splices the ads into the groups,
 * clears the loading guard and calls the view. Each round gets a fresh random token that travels
 * with the ad request, and an ad answer whose first entry carries another token is dropped.
 */
package com.pelrorex.baofeng.live.matchdetail;

import android.text.TextUtils;

import com.pelrorex.baofeng.ads.AdManager;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.ads.bean.InfoStreamAdInfo;
import com.pelrorex.baofeng.bean.ViewGroupItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.live.BasePresenter;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class MatchDetailPresenter extends BasePresenter<MatchDetailContract.ItemListView<ViewItem>> implements
        AdManager.AdEventListener {

    private MatchDetailContract.ItemListView<ViewItem> view;

    private String matchId;

    private MatchDetailContract.StateLoader stateLoader;

    private RelatedNewsLoader relatedLoader;

    private String status;

    /**
     * Guards refresh, loadMore and onStart. It is cleared when the round's parts have all arrived
     * and go to the view, so no answer of one round counts for the next.
     */
    private boolean loading;

    private AdMerger merger;

    /**
     * The two loader callbacks read the merger field only when a load finishes, so building the
     * merger last here works as long as no load starts before the constructor returns.
     */
    public MatchDetailPresenter(String matchId, String status, MatchDetailContract.ItemListView<ViewItem> view) {
        this.matchId = matchId;
        this.view = view;
        this.status = status;
        this.stateLoader = new StateBlockLoader(this.matchId, this.status, new MatchDetailContract.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                ViewGroupItem vgi = (ViewGroupItem) result;
                merger.onStateGroup(vgi);
            }

            @Override
            public void onFailure() {
                merger.onStateGroup(null);
            }
        });
        this.relatedLoader = new RelatedNewsLoader(this.matchId, new MatchDetailContract.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                ViewGroupItem vgi = (ViewGroupItem) result;
                merger.onRelatedGroup(vgi);
            }

            @Override
            public void onFailure() {
                merger.onRelatedGroup(null);
            }
        });
        this.merger = new AdMerger();
    }

    public final synchronized void refresh() {
        if (!loading) {
            loading = true;
            // Reset has to come before the loads. With no network a loader calls back at once,
            // inside this call, and a reset placed after it would wipe the flag that answer set.
            merger.reset(true);
            stateLoader.load();
            // An empty ts sends no after parameter, so this asks for the first related page.
            relatedLoader.load("");
            // The token travels with the ad request so onAdParseComplete can match the response to
            // this round.
            InfoStreamAdInfo adInfo = new InfoStreamAdInfo("502742134264",
                    matchId,
                    merger.token,
                    new AdInfo.AdDTPart("separatepage", "matchdetail"));
            adInfo.pull = 2;
            AdManager.getInstance().loadAdWithEvents(adInfo, this);
        }
    }

    public final synchronized void loadMore(String ts) {
        if (!loading) {
            loading = true;
            // False makes the merger ignore the state flag, so this round finishes on ads and
            // related news alone and leaves the state group untouched.
            merger.reset(false);
            relatedLoader.load(ts);
            InfoStreamAdInfo adInfo = new InfoStreamAdInfo("502742134264",
                    matchId,
                    merger.token,
                    new AdInfo.AdDTPart("separatepage", "matchdetail"));
            adInfo.pull = 1;
            AdManager.getInstance().loadAdWithEvents(adInfo, this);
        }
    }

    @Override
    public void onStart() {
        // Loading is shown only when no round is running. This check reads loading outside the
        // lock, and refresh checks it again under the lock before it starts anything.
        if (!loading) {
            view.showLoading();
            refresh();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResDownloadComplete(AdInfo adInfo) {

    }

    @Override
    public void onResDownloadError(AdInfo adInfo) {

    }

    @Override
    public void onAdParseComplete(boolean b, ArrayList<AdInfo> arrayList) {
        LogUtils.debug("advertisement", "onAdParseComplete result = " + b + "\t ads = " + arrayList);
        if (arrayList != null && arrayList.size() > 0) {
            InfoStreamAdInfo adInfo = (InfoStreamAdInfo) arrayList.get(0);
            // Only the first ad's startIdx is compared with the current token. A match hands over
            // the whole list, and a mismatch drops it as an answer to an earlier round.
            if (adInfo != null && TextUtils.equals(adInfo.startIdx, merger.token)) {
                merger.onAds(arrayList);
            }
        } else {
            // A null or empty answer still counts as the ad part, as an empty list, so the round
            // can finish without ads.
            merger.onAds(new ArrayList<AdInfo>());
        }
    }

    /**
     * Collects the up to three answers of one round. Each on* method stores its part, marks its
     * flag and then tries to finish the round.
     */
    private final class AdMerger {
        private List<AdInfo> ads;
        private ViewGroupItem stateGroup;
        private ViewGroupItem relatedGroup;
        // [0] ads, [1] state blocks, [2] related news
        private boolean[] readyFlags;

        private boolean stateMode = false;
        private String token;

        public final void reset(boolean state) {
            ads = null;
            readyFlags = new boolean[3];
            stateMode = state;
            stateGroup = null;
            relatedGroup = null;
            token = UUID.randomUUID().toString();
        }

        public final void onAds(ArrayList<AdInfo> ads) {
            this.ads = ads;
            readyFlags[0] = true;
            mergeAndDispatch();
        }

        public final void onStateGroup(ViewGroupItem group) {
            stateGroup = group;
            readyFlags[1] = true;
            mergeAndDispatch();
        }

        public final void onRelatedGroup(ViewGroupItem group) {
            relatedGroup = group;
            readyFlags[2] = true;
            mergeAndDispatch();
        }

        private void mergeAndDispatch() {
            if (stateMode) {
                if (readyFlags[0] && readyFlags[1] && readyFlags[2]) {
                    // in states mode, there is another ViewGroupItem to be merged into
                    int stateSize = 0, relateSize = 0;
                    if (stateGroup != null) {
                        stateSize = stateGroup.getChildListSize();
                    }

                    if (relatedGroup != null) {
                        relateSize = relatedGroup.getChildListSize();
                    }

                    // An ad's location counts across the state items first and then the related
                    // items. Example: with stateSize 4 and relateSize 6, location 3 goes to state
                    // index 3, location 5 goes to related index 1, and location 10 or more is
                    // dropped. Walking the list from its end means that, when ads are listed by
                    // ascending location, later positions are filled first and the positions still
                    // to come are not shifted.
                    for (int i = ads.size() - 1; i >= 0; i--) {
                        InfoStreamAdInfo adInfo = (InfoStreamAdInfo) ads.get(i);
                        if (adInfo != null && adInfo.location < (stateSize + relateSize)) {
                            ViewItem item = InfoStreamAdInfo.toViewItem(adInfo);
                            if (item != null) {
                                if (adInfo.location >= stateSize) {
                                    relatedGroup.insertChildList(adInfo.location - stateSize, item);
                                } else {
                                    stateGroup.insertChildList(adInfo.location, item);
                                }
                            }
                        }
                    }

                    // Loading is cleared before the view is called, so a refresh or loadMore
                    // started from inside the view's callback is accepted.
                    loading = false;
                    view.onDetailLoaded(stateGroup, relatedGroup);
                }

            } else {
                if (readyFlags[0] && readyFlags[2]) {
                    int relateSize = 0;

                    if (relatedGroup != null) {
                        relateSize = relatedGroup.getChildListSize();
                    }

                    for (int i = ads.size() - 1; i >= 0; i--) {
                        InfoStreamAdInfo adInfo = (InfoStreamAdInfo) ads.get(i);
                        // Here locations index the related group alone. With relateSize 10,
                        // locations 0 to 9 are inserted and any higher one is dropped.
                        if (adInfo != null && adInfo.location < (relateSize)) {
                            ViewItem item = InfoStreamAdInfo.toViewItem(adInfo);
                            if (item != null) {
                                relatedGroup.insertChildList(adInfo.location, item);
                            }
                        }
                    }

                    loading = false;
                    view.onItemListChanged(relatedGroup);
                }
            }


        }
    }
}
