/*
 * Presents a match's quiz list in a RecyclerView inside a popup, with a swipe-to-refresh layout
 * and a coin header at the top. GuessDataManager reports results through the MatchGuessListener
 * callbacks, which only post message codes to the WeakHandler. handlerCallback then hides the
 * loading state and either updates the adapter or shows a toast. EventBus events place bets,
 * update the coin count after an exchange and reload the list. Position 0 of the manager's item
 * list is expected to hold the AccountCoin header.
 */
package com.pelrorex.baofeng.view;

import android.content.Context;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.itemview.GuessItemView;
import com.pelrorex.baofeng.bean.SubjectItem;
import com.pelrorex.baofeng.bean.viewmodel.AccountCoin;
import com.pelrorex.baofeng.bean.viewmodel.RecyclerStatusItem;
import com.pelrorex.baofeng.mine.MyGoldExchangeActivity;
import com.pelrorex.baofeng.activity.MyGuessActivity;
import com.pelrorex.baofeng.mine.listener.MatchGuessListener;
import com.pelrorex.baofeng.mine.manager.GuessDataManager;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.ToastUtils;

import io.nlopez.smartadapters.adapters.RecyclerMultiAdapter;

import java.util.ArrayList;
import java.util.List;

public class MatchLiveGuessPop implements MatchGuessListener, IHandlerMessage {
    protected RecyclerMultiAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    protected GuessDataManager guessManager;
    /**
     * When true, the next hideLoading leaves the swipe indicator untouched; hideLoading always
     * resets this flag afterwards.
     */
    protected boolean silentRefresh;
    private Context context;
    private BaseMatch match;
    private View loadingContainer;
    /**
     * Carries the listener callbacks to handlerCallback as message codes 2102, 2106 and 2008.
     */
    private WeakHandler<MatchLiveGuessPop> handler;
    PopupWindow popupWindow;

    public final class GuessPopTag {
    }

    @Override
    public void handlerCallback(Message msg) {
        // 2008 comes from onLoadFailed, 2102 from onGuessDataLoaded and 2106 from onLoadMore.
        switch (msg.what) {
            case 2008:
                hideLoading();
                // A failure shows a toast only when items already exist; an empty list fails
                // silently.
                if (this.guessManager.getItems().size() != 0) {
                    ToastUtils.showToast(this.context, R.string.fail_to_load);
                    return;
                }
                return;
            case 2102:
                hideLoading();
                this.guessManager.prepareItems(false, SubjectItem.FROM_PAGE_MATCH_LIVE_GUESS_POP, this.match.getId());
                // only the coin header is present: append the empty-state item
                if (this.guessManager.getItems().size() == 1 && (this.guessManager.getItems().get(0) instanceof AccountCoin)) {
                    // The empty-state item goes into a copy, so the manager's own list keeps only
                    // the coin header.
                    List<Object> items = new ArrayList<>();
                    items.addAll(this.guessManager.getItems());
                    items.add(new RecyclerStatusItem(2, this.context.getResources().getString(R.string.match_guess_is_empty), R.drawable.icon_sofa));
                    this.adapter.setItems(items);
                } else {
                    this.adapter.setItems(this.guessManager.getItems());
                }
                // Starts the manager's scheduled task after each successful load.
                this.guessManager.getScheduler().schedule(this.guessManager.getSchedule());
                return;
            case 2106:
                hideLoading();
                // The toast needs more than the header in the list and the last row on screen.
                // With 5 adapter rows and a last visible position of 4, it shows.
                if (this.guessManager.getItems().size() != 1 && ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findLastVisibleItemPosition() == this.adapter.getItemCount() - 1 && this.adapter.getItemCount() > 1) {
                    ToastUtils.showToast(this.context, R.string.no_more_data);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void onEvent(GuessItemView.GuessBetEvent event) {
        // Bets from other pages use the same event type, so only events tagged with this page are
        // handled here.
        if (SubjectItem.FROM_PAGE_MATCH_LIVE_GUESS_POP.equals(event.pageName)) {
            this.guessManager.placeBet(event.optionItem, String.valueOf(event.betGoldCount), event.isAdd);
            DTClickParaItem p = new DTClickParaItem();
            p.setChannel("separatepage");
            p.setPage("matchdetail");
            p.setFiratype("function");
            p.setSecatype("interact");
            p.setSubPage("quiz");
            p.setCurstatus("live1");
            p.setLocation("" + this.match.getId());
            p.setObjId(event.subjectID);
            // raise marks an added bet and quiz a first bet.
            p.setThiratype(event.isAdd ? "raise" : "quiz");
            p.resetObjCt();
            StatisticsTracker.reportClickItem(this.context, p);
        }
    }

    @Override
    public final void refreshGuessList() {
        // The second argument tells the manager whether the match has finished.
        this.guessManager.loadGuessList("" + this.match.getId(), "finished".equals(this.match.getStatus()), true);
    }

    public void onEvent(MyGoldExchangeActivity.GoldExchangeEvent event) {
        // Position 0 must hold the AccountCoin header; the new count is written into it and the
        // whole list is redrawn.
        AccountCoin coin = (AccountCoin) this.guessManager.getItems().get(0);
        if (coin != null) {
            coin.coinNum = Float.valueOf(event.getGoldCount());
            this.guessManager.getItems().set(0, coin);
        }
        this.adapter.notifyDataSetChanged();
    }

    public void onEvent(MyGuessActivity.GuessRefreshEvent event) {
        refreshGuessList();
    }

    @Override
    public final void onGuessDataLoaded() {
        this.handler.obtainMessage(2102).sendToTarget();
    }

    @Override
    public final void onEmptyData() {
    }

    @Override
    public final void onLoadMore() {
        this.handler.obtainMessage(2106).sendToTarget();
    }

    @Override
    public final void onLoadFailed() {
        this.handler.obtainMessage(2008).sendToTarget();
    }

    private void hideLoading() {
        if (this.loadingContainer != null) {
            // The tag must match the one set when the loading view was shown: the class simple
            // name plus the container's identity hash in hex.
            View loadingTree = this.loadingContainer.findViewWithTag(getClass().getSimpleName() + "_" + Integer.toHexString(System.identityHashCode(this.loadingContainer)));
            if (loadingTree != null) {
                loadingTree.setVisibility(View.GONE);
                LoadingView loadingView = (LoadingView) loadingTree.findViewById(R.id.loading_view);
                if (loadingView != null) {
                    loadingView.stopLoading();
                }
            }
        }
        if (!this.silentRefresh) {
            this.refreshLayout.setRefreshing(false);
        }
        this.silentRefresh = false;
    }

    /**
     * pop must be assigned before a click arrives; the popup is dismissed, but popupWindow is not
     * cleared.
     */
    static class DismissClickListener implements android.view.View.OnClickListener {
        MatchLiveGuessPop pop;

        DismissClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (this.pop.popupWindow != null) {
                this.pop.popupWindow.dismiss();
            }
        }
    }
}
