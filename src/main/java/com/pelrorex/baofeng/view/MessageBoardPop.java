/*
 * Shows a match's message history in a PopupWindow that drops below an anchor view and fills the
 * rest of the screen height. show2 resets the list and starts the first loadHistory(true). Each
 * later page is fetched backwards using the seq in pagingCursor as the "before" parameter, and is
 * triggered by pull-to-refresh or by scrolling to the top. The loadingHistory flag prevents
 * overlapping requests, and noMoreHistory stops loads triggered by scrolling. With listType 4,
 * addMessage appends live messages and keeps an unread counter shown in a tip that scrolls to the
 * newest item. Clicks on adapter items open activities or a bet dialog, or are forwarded to the
 * Callback.
 */
package com.pelrorex.baofeng.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.adapter.MatchLiveDetailAdapter;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.SubjectItem;
import com.pelrorex.baofeng.bean.SubjectOptionItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterAdMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterNewsMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterTopicMessage;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.ui.DismissablePopup;
import com.pelrorex.baofeng.ui.DismissablePopupAlt;
import com.pelrorex.baofeng.ui.DividerItemDecoration;
import com.pelrorex.baofeng.ui.GuessBetDialog;
import com.pelrorex.baofeng.utils.AppHelper;
import com.pelrorex.baofeng.utils.Base64Util;
import com.pelrorex.baofeng.utils.MatchMessageUtils;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.message.MessageItem;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class MessageBoardPop implements MatchLiveDetailAdapter.MatchAdapterListener {

    RecyclerView recyclerView;

    private Context context;
    private PopupWindow popupWindow;
    private View anchorView;

    private Callback callback;
    private View contentView;
    private TextView newMessageTips;

    MatchLiveDetailAdapter adapter;

    private BaseMatch match;

    /**
     * Collects every history page fetched since the last show2, which clears it.
     */
    private List<MessageItem> messages = new ArrayList<>();
    /**
     * Only its seq is used: the value is reset to 0 before each response is parsed and then handed
     * to MatchMessageUtils.parseHistory. Whatever it holds afterwards is sent as "before" on the
     * next request, and 0 means no "before" parameter at all.
     */
    private MessageItem pagingCursor = new MessageItem();

    private DismissablePopup secondaryPopup;
    private DismissablePopupAlt optionPopup;
    private GuessBetDialog subjectDialog;

    /**
     * Set before each request and cleared in onSuccess and onError; while it is set, further
     * loadHistory calls do nothing.
     */
    private boolean loadingHistory;
    /**
     * Set when a later page returns nothing; it blocks loads triggered by scrolling, but
     * pull-to-refresh still calls loadHistory.
     */
    private boolean noMoreHistory;

    /**
     * Count of live messages added while the list was scrolled away from the bottom; reset when
     * the list settles at the last item.
     */
    private int unreadCount;
    private int listType = 2;
    private boolean hostOnly;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Updated on every scroll-state change and used after a history page arrives to keep the
     * earlier view position.
     */
    private int lastVisiblePosition;

    public MessageBoardPop(Context context, View anchorView, BaseMatch match, Callback callback, int listType) {
        this.context = context;
        this.match = match;
        this.callback = callback;
        this.anchorView = anchorView;
        this.listType = listType;

        // Inflated with no parent because the view becomes the PopupWindow's content rather than
        // part of a layout tree.
        contentView = LayoutInflater.from(context).inflate(R.layout.activity_message_board, null);
        View closeBtn = contentView.findViewById(R.id.chat_message_board_close_btn);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        recyclerView = (RecyclerView) contentView.findViewById(R.id.message_board_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // listType 4 uses a transparent header, adds the new-message tip and adds no dividers.
        // newMessageTips is assigned only in this branch; addMessage also works only for listType
        // 4, and the scroll listener null-checks the tip.
        if (listType == 4) {
            contentView.findViewById(R.id.background_layout).setBackgroundResource(R.color.transparent);
            contentView.findViewById(R.id.activity_message_board).setBackgroundResource(R.color.common_bg);
            recyclerView.setPadding(0,0,0,20);
            newMessageTips = (TextView) contentView.findViewById(R.id.chat_new_message_tips_text);
            newMessageTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside landscape, jumps to the newest item after 500 ms. The jump is
                    // skipped while layout is being computed, while a smooth scroll is running, or
                    // when there is at most one item. The tip hides itself through the scroll
                    // listener once the list settles on the last item.
                    if (MessageBoardPop.this.context != null && MessageBoardPop.this.context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (recyclerView != null) {
                                    LinearLayoutManager localLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    if ((!recyclerView.isComputingLayout()) && (!localLinearLayoutManager.isSmoothScrolling()))
                                        if (adapter != null && adapter.getItemCount() > 1)
                                            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                                }
                            }
                        }, 500L);
                    }
                }
            });

            newMessageTips.setBackgroundResource(R.drawable.score_live_new_message_tips_bg);
            newMessageTips.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            contentView.findViewById(R.id.background_layout).setBackgroundResource(R.drawable.chat_list_top_bg);
            contentView.findViewById(R.id.activity_message_board).setBackgroundResource(R.drawable.match_live_bg);
            recyclerView.addItemDecoration(new DividerItemDecoration(context));
        }
        adapter = new MatchLiveDetailAdapter(context, true, listType);
        adapter.setAdapterListener(this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView1, int newState) {
                LinearLayoutManager localLinearLayoutManager = (LinearLayoutManager) recyclerView1.getLayoutManager();
                // Recorded before the state check, so it reflects the last position seen at any
                // state change, not only when scrolling stops.
                lastVisiblePosition = localLinearLayoutManager.findLastVisibleItemPosition();
                RecyclerView.LayoutManager layoutManager = recyclerView1.getLayoutManager();
                if ((layoutManager instanceof LinearLayoutManager))
                    if (newState == 0) {
                        int firstVisibleItemPos = ((LinearLayoutManager) recyclerView1.getLayoutManager()).findFirstVisibleItemPosition();
                        LogUtils.log("MessageBoardPop", "onScrollStateChanged，firstVisibleItemPos = " + firstVisibleItemPos);
                        // Stopping at the top item, while older history may still exist, shows the
                        // spinner and asks for the next older page; passing false means a failure
                        // shows a toast instead of the error view.
                        if (firstVisibleItemPos == 0 && !noMoreHistory) {
                            LogUtils.log("MessageBoardPop", "滑动到顶部，可以开始加载了");
                            refreshLayout.setRefreshing(true);
                            loadHistory(false);
                        }
                        // Stopping on the last item counts as having read everything, so the tip
                        // and the counter are cleared.
                        if (localLinearLayoutManager.findLastVisibleItemPosition() >= localLinearLayoutManager.getItemCount() - 1) {
                            if (newMessageTips != null)
                                newMessageTips.setVisibility(View.GONE);
                            unreadCount = 0;
                        }
                    }
            }
        });

        // Assigned after the scroll listener is registered; the listener reads the field only when
        // a scroll event arrives, by which point it is set.
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.match_live_MessageBoard_SwipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.Tomato, R.color.Yellow, R.color.Turquoise, R.color.Teal);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory(false);
            }
        });
    }

    /**
     * Each call resets the list, the history flags and the host filter. The popup height is
     * computed only on the first call: screen height minus the anchor's bottom edge. For example,
     * a 1920px screen with the anchor at y=400 and 100px tall gives 1420px. Later calls reuse that
     * size.
     */
    public final void show2(boolean aHostOnly) {
        messages.clear();
        adapter.clear();
        this.noMoreHistory = false;
        this.hostOnly = aHostOnly;
        adapter.setHostOnly(aHostOnly);

        if (popupWindow == null) {
            DisplayMetrics metrics = App.getInstance().getResources().getDisplayMetrics();
            int popupHeight = metrics.heightPixels;
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int anchorViewY = location[1];
            popupHeight = popupHeight - anchorViewY - anchorView.getHeight();

            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        }
        popupWindow.update();

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // PopupWindow closes on outside touches only when it has a background drawable, so this
        // empty drawable is needed for setOutsideTouchable to work.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation_BottomInOut);
        popupWindow.showAsDropDown(anchorView);
        // Clearing the adapter and the cursor on dismiss makes the next show2 start again from the
        // newest page.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                adapter.clear();
                pagingCursor.setSeq(0);
            }
        });

        showLoading();
        // true routes a failed first load to the network error or empty view instead of a toast.
        loadHistory(true);

        StatisticsTracker.reportUmengEventWithPara(context, "match_viewpage", "live1");
    }

    /**
     * Ignored unless listType is 4. The bottom check uses the item count from before the new
     * message is added.
     */
    public final void addMessage(MessageItem msg) {
        if (listType == 4 && msg != null && adapter != null) {
            hideNetErrorView();
            hideEmptyView();
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastPos = linearLayoutManager.findLastVisibleItemPosition();
            int itemCount = linearLayoutManager.getItemCount();
            LogUtils.log("MessageBoardPop", "addMessageToList msg = " + msg.getText() + ", lastPosition = " + lastPos + ", itemCount = " + itemCount);
            // within the last 5 items counts as being at the bottom
            boolean isBottom;
            if (lastPos == RecyclerView.NO_POSITION)
                isBottom = true;
            else {
                int visibleHeight = 5;
                isBottom = lastPos >= itemCount - visibleHeight;
            }

            adapter.addMessage(msg);
            LogUtils.log("MessageBoardPop", "addMessageToList isBottom = " + isBottom);
            if (isBottom) {
                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                unreadCount = 0;
            } else {
                unreadCount++;
                if (unreadCount > 0) {
                    // The displayed count is capped at "999+" once it reaches 999.
                    String countStr = unreadCount >= 999 ? "999+" : String.valueOf(unreadCount);
                    newMessageTips.setText(context.getString(R.string.new_message_count, countStr));
                    newMessageTips.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * There are three outcomes: offline, a request already running (silently ignored), or a new
     * request. showErrorView selects between the error or empty view and a toast, both when
     * offline and when the first page comes back empty.
     */
    final void loadHistory(final boolean showErrorView) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // When offline, the spinner is stopped first so it does not keep spinning after a pull
            // or a scroll to the top. With showErrorView, the header is hidden and the network
            // error view is shown; tapping it shows the loading view and retries the same way.
            refreshLayout.setRefreshing(false);
            if (showErrorView) {
                if (contentView != null) {
                    contentView.findViewById(R.id.match_live_msg_header).setVisibility(View.GONE);
                    ViewUtils.findOrInflateView(contentView, R.id.activity_net_error_stub, R.id.activity_net_error_subTree).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.activity_net_error_subTree).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.d("", "");
                            hideNetErrorView();
                            showLoading();// 切换到loading界面

                            loadHistory(true);
                        }
                    });
                }
            } else
                ToastUtils.show(context, R.string.net_error);
        } else if (!loadingHistory) {
            loadingHistory = true;

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", String.valueOf(match.getId()));
            // listType 4 asks for 20 items per page and sends only type_filter. Other list types
            // ask for 50, and also send host_filter when not limited to the host.
            if (listType == 4) {
                params.put("type_filter", Base64Util.encode("".getBytes()));
                params.put("limit", "20");
            }else {
                if (!hostOnly) {
                    params.put("host_filter", Base64Util.encode("".getBytes()));
                }
                params.put("type_filter", Base64Util.encode("".getBytes()));
                params.put("limit", "50");
            }
            // A seq of 0 means the first, newest page, so no "before" is sent; this is the case
            // after show2 via dismiss, or after dispose.
            if (pagingCursor.getSeq() > 0.0d)
                params.put("before", String.valueOf(pagingCursor.getSeq()));

            HttpClient3.request("http://chat.example/api/v4/history", params, new HttpClient3.HttpCallback() {

                @Override
                public Object parse(String content) {
                    List<MessageItem> messageItems = null;
                    try {
                        // The seq is reset before parsing, so a response that fails to parse
                        // leaves 0, and the next request fetches the newest page again.
                        pagingCursor.setSeq(0.0d);
                        List<MessageItem> result = MatchMessageUtils.parseHistory(context, content, match, pagingCursor);
                        if (result != null)
                            messageItems = result;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // null, whether from a JSONException or from a null result, is handled in
                    // onSuccess the same way as an empty page.
                    return messageItems;
                }

                @Override
                public void onSuccess(Object result) {
                    final List<MessageItem> items = (List<MessageItem>) result;

                    refreshLayout.setRefreshing(false);
                    loadingHistory = false;
                    // An empty first load goes through onError and shows the empty view. An empty
                    // later page shows a toast and sets noMoreHistory, which stops further loads
                    // triggered by scrolling.
                    if (items == null || items.size() == 0) {
                        if (showErrorView) {
                            onError("");
                        } else {
                            Toast.makeText(context, "没有更多历史消息了！", Toast.LENGTH_LONG).show();
                            noMoreHistory = true;
                        }
                    } else {
                        messages.addAll(items);
                        if (items.size() <= 0) {
                            hideNetErrorView();
                            showEmptyView();
                            hideLoading();
                        } else {
                            hideNetErrorView();
                            // Checked before the new items are added: an empty adapter means this
                            // is the first page, so no position needs restoring.
                            final boolean isFirstLoad = adapter.getItemCount() == 0;
                            adapter.addMessages(items);
                            ((LinearLayoutManager) recyclerView.getLayoutManager()).setStackFromEnd(true);
                            if (!isFirstLoad) {
                                // Shifts the earlier last-visible index by the page size minus
                                // one. For example, 20 items with lastVisiblePosition 5 scroll to
                                // position 24.
                                recyclerView.scrollToPosition(items.size() - 1 + lastVisiblePosition);
                            }
                            hideLoading();
                            hideEmptyView();
                            final ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
                            if (null != viewTreeObserver) {
                                // A one-shot listener: after the next layout, if the first item is
                                // visible, stacking from the end is turned off so a short list
                                // starts from the top. It then removes itself, using the older
                                // method name below JELLY_BEAN.
                                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                                            ((LinearLayoutManager) recyclerView.getLayoutManager()).setStackFromEnd(false);
                                        }
                                        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                                                viewTreeObserver.removeGlobalOnLayoutListener(this);
                                            else
                                                viewTreeObserver.removeOnGlobalLayoutListener(this);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onError(String e) {
                    refreshLayout.setRefreshing(false);
                    loadingHistory = false;
                    hideLoading();
                    hideNetErrorView();
                    showEmptyView();
                }
            });
        }
    }

    @Override
    public void onClickTopicMessageItem(PresenterTopicMessage content) {
        // The click is reported before curstatus is set to "live", and the same item is then
        // passed to the topic screen.
        DTClickParaItem dtClickParaItem = new DTClickParaItem("separatepage", "matchdetail", "content", "content", "thread", content.getId() + "");
        StatisticsTracker.reportClickItem(context, dtClickParaItem);
        dtClickParaItem.setCurstatus("live");
        TopicDetailNewActivity.start(context, content.getId(), content.getTitle(), content.getCount(), dtClickParaItem);
    }

    @Override
    public void onClickNewsMessageItem(PresenterNewsMessage content) {
        if (content != null) {
            // Builds a news NewsItem from the presenter's fields so the web news screen can open
            // it directly.
            NewsItem tmp = new NewsItem(content.getNews_id(), "news", content.getTitle(), content.getImage(), content.getLarge_image());
            tmp.setPublishTm(content.getPublish_tm());
            DTClickParaItem dtClickParaItem = new DTClickParaItem("separatepage", "matchdetail", "content", "content", "news", content.getNews_id() + "");
            dtClickParaItem.setCurstatus("live");
            StatisticsTracker.reportClickItem(context, dtClickParaItem);
            WebNewsViewActivity.startWithNewsItem(context, tmp, null, dtClickParaItem);
        }
    }

    @Override
    public final void onClickAdMessageItem(PresenterAdMessage content) {

    }

    @Override
    public final void onItemAction() {
        callback.onPopupAction();
    }

    /**
     * On success, shows a toast and stores nowGold as the user's gold count. On failure, a nowGold
     * of -10003 is passed to callback.onLoginRequired; any other value shows the failure toast.
     */
    @Override
    public final void onBetResult(boolean betResult, int nowGold, String tips) {
        if (betResult) {
            ToastUtils.show(context, R.string.guess_bet_succ_tip);
            // update user gold count
            PreferenceStore.getInstance(context).setUserGoldCount((float) nowGold);
        } else {
            if (nowGold == -10003)
                callback.onLoginRequired();
            else
                ToastUtils.show(context, R.string.guess_bet_fail_tip);
        }
    }

    @Override
    public final void onClickSubjectOption(SubjectItem subject, SubjectOptionItem option, GuessBetDialog.BetListener betListener) {
        // Kept in a field so dismiss() can close it along with the popup.
        subjectDialog = new GuessBetDialog(context, subject, option, betListener, SubjectItem.FROM_PAGE_MATCH_LIVE_CHAT_LIST);
        subjectDialog.show();
    }

    @Override
    public final void onNeedLogin() {
        // The cast requires the context passed to the constructor to be an Activity.
        AppHelper.requireLogin((Activity) context);
    }

    /**
     * onPopupAction is forwarded from the adapter's onItemAction, and onLoginRequired from a
     * failed bet carrying the -10003 code.
     */
    public interface Callback {

        void onPopupAction();

        void onLoginRequired();
    }

    protected final void showLoading() {
        if (contentView != null) {
            View loadingStub = ViewUtils.findOrInflateView(contentView, R.id.fragment_loading_stub, R.id.fragment_loading_subTree);
            if (loadingStub != null) {
                // The tag combines the class name and contentView's identity hash in hex, for
                // example "MessageBoardPop_1b2c3d". hideLoading rebuilds the same string to find
                // this view, so it finds nothing if showLoading never ran.
                loadingStub.setTag(getClass().getSimpleName() + "_" + Integer.toHexString(System.identityHashCode(contentView)));
                loadingStub.setVisibility(View.VISIBLE);
                LoadingView loadingView = (LoadingView) loadingStub.findViewById(R.id.loading_view);
                if (loadingView != null) {
                    loadingView.startLoading();
                }
            }
        }
    }

    protected final void hideLoading() {
        if (contentView != null) {
            View loadingStub = contentView.findViewWithTag(getClass().getSimpleName() + "_" + Integer.toHexString(System.identityHashCode(contentView)));
            if (loadingStub != null) {
                loadingStub.setVisibility(View.GONE);
                LoadingView loadingView = (LoadingView) loadingStub.findViewById(R.id.loading_view);
                if (loadingView != null) {
                    loadingView.stopLoading();
                }
            }
        }
    }

    /**
     * Also shows the header; hideEmptyView and hideNetErrorView both hide it again.
     */
    private void showEmptyView() {
        if (contentView != null) {
            contentView.findViewById(R.id.match_live_msg_header).setVisibility(View.VISIBLE);
            ViewUtils.findOrInflateView(contentView, R.id.activity_empty_stub, R.id.activity_empty_subTree).setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (contentView != null) {
            contentView.findViewById(R.id.match_live_msg_header).setVisibility(View.GONE);
            View emptyView = contentView.findViewById(R.id.activity_empty_subTree);
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
        }
    }

    final void hideNetErrorView() {
        if (contentView != null) {
            contentView.findViewById(R.id.match_live_msg_header).setVisibility(View.GONE);
            View loadingErrView = contentView.findViewById(R.id.activity_net_error_subTree);
            if (loadingErrView != null)
                loadingErrView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the cursor so the next load starts from the newest page, but leaves the popup window
     * open; dismiss() closes it.
     */
    public final void dispose() {
        if (secondaryPopup != null && secondaryPopup.isShowing()) {
            secondaryPopup.dismiss();
        }
        if (optionPopup != null && optionPopup.isShowing()) {
            optionPopup.dismiss();
        }
        pagingCursor.setSeq(0);
    }

    public final void dismiss() {
        // Dismissing the popup runs its OnDismissListener, which clears the adapter and the
        // cursor.
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        if (subjectDialog != null) {
            subjectDialog.dismiss();
            subjectDialog = null;
        }
    }
}
