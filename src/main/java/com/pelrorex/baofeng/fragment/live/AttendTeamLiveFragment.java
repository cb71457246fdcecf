/*
 * Shows the live schedule for the user's followed teams in a sticky-header list with
 * pull-to-refresh and load-more. AttendTeamPresenter reports results through the EntryPageListener
 * callbacks. Those callbacks store today's entries and the full schedule in fields and post a
 * numeric code to a WeakHandler, and dispatchHandlerMsg updates the views for each code. The first
 * load triggers a refresh. The refresh result locates today's entry, keeps the scroll position
 * near the previous first entry, and drives the up and down buttons that jump toward today.
 * requestData restarts this whole sequence.
 */
package com.pelrorex.baofeng.fragment.live;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.MatchFollowListActivity;
import com.pelrorex.baofeng.adapter.LiveScheduleAdapter;
import com.pelrorex.baofeng.bean.match.LiveEntry;
import com.pelrorex.baofeng.database.TeamDao;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.live.BaseLiveFragment;
import com.pelrorex.baofeng.live.BasePresenter;
import com.pelrorex.baofeng.live.presenter.AttendTeamPresenter;
import com.pelrorex.baofeng.live.presenter.LiveContract;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.view.stickylistheaders.StickyListHeadersListView;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnLoadMoreListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.OnRefreshListener;
import com.pelrorex.baofeng.view.swipetoloadlayout.SwipeToLoadLayout;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AttendTeamLiveFragment extends BaseLiveFragment implements LiveContract.EntryPageListener<LiveEntry>, OnRefreshListener, OnLoadMoreListener, IHandlerMessage {
private static final String TAG = AttendTeamLiveFragment.class.getSimpleName();
private StickyListHeadersListView listView;

private ImageView enterTeamIcon;
Button upButton;
Button downButton;
SwipeToLoadLayout swipeLayout;
LiveScheduleAdapter adapter;
private WeakHandler<AttendTeamLiveFragment> handler;
/**
 * Today's entries as handed over by the presenter; null after a load means the user follows no
 * team, which case 2007 turns into code 2000.
 */
private List<LiveEntry> entries;
/**
 * The full schedule list shown in the adapter and scanned by locateToday.
 */
private List<LiveEntry> scheduleEntries;
/**
 * Head of the schedule from the latest result; on each refresh its old value moves to
 * previousFirstEntry so the list can be repositioned.
 */
private LiveEntry firstEntry;
private LiveEntry previousFirstEntry;
/**
 * Set by requestData so that only the first refresh result after a load or reload computes
 * todayPosition.
 */
private boolean firstLoad;
private String fromTag;

/**
 * Index of today's entry in scheduleEntries, shifted by locateToday's flag; -1 until located, and
 * while it stays -1 both jump buttons are hidden.
 */
int todayPosition = -1;

public AttendTeamLiveFragment() {
}

@Override
protected final BasePresenter createPresenter() {
    return new AttendTeamPresenter(this);
}

public static AttendTeamLiveFragment newInstance(String from) {
    AttendTeamLiveFragment fragment = new AttendTeamLiveFragment();
    Bundle args = new Bundle();
    args.putString("from", from);
    fragment.setArguments(args);
    return fragment;
}

@Override
public void onCreate(Bundle savedInstanceState) {
    LogUtils.info(TAG, "SuS AttendTeamLiveFragment onCreate");
    // fromTag must be read here because onCreateView passes it to the adapter.
    if (getArguments() != null) {
        fromTag = getArguments().getString("from");
    }
    super.onCreate(savedInstanceState);
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LogUtils.info(TAG, "SuS AttendTeamLiveFragment onCreateView");
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_sub_hot_live, container, false);
    // The handler must exist before requestData runs, because every presenter callback in this
    // class posts through it.
    handler = new WeakHandler<>(this);
    listView = (StickyListHeadersListView) view.findViewById(R.id.swipe_target);
    enterTeamIcon = (ImageView) view.findViewById(R.id.iv_enter_attend_team);
    enterTeamIcon.setOnClickListener(this);
    enterTeamIcon.setVisibility(View.VISIBLE);
    upButton = (Button) view.findViewById(R.id.btn_today_index_up);
    downButton = (Button) view.findViewById(R.id.btn_today_index_down);
    upButton.setOnClickListener(this);
    downButton.setOnClickListener(this);
    swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
    // The adapter starts with no entries; showEntries fills it later.
    adapter = new LiveScheduleAdapter(getActivity(), null, fromTag);
    listView.setAdapter(adapter);
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            // State 0 is SCROLL_STATE_IDLE: when the list rests on its last item and cannot scroll
            // further down, load-more starts as if the user had pulled up.
            if (scrollState == 0) {// 停止滑动
                if (view.getLastVisiblePosition() == view.getCount() - 1 && !ViewCompat.canScrollVertically(view, 1)) {
                    // "加载更多"
                    swipeLayout.setLoadingMore(true);
                }
            }
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: with todayPosition 5, a first visible item of 7 means today is above, so
            // only the up button shows. First item 0 with 4 visible (last index 3) means today is
            // below, so only the down button shows. Any window containing 5 hides both.
            if (todayPosition >= 0) {
                if (firstVisibleItem > todayPosition) {
                    upButton.setVisibility(View.VISIBLE);
                    downButton.setVisibility(View.GONE);
                } else if (firstVisibleItem + visibleItemCount - 1 < todayPosition) {
                    upButton.setVisibility(View.GONE);
                    downButton.setVisibility(View.VISIBLE);
                } else {
                    upButton.setVisibility(View.GONE);
                    downButton.setVisibility(View.GONE);
                }
            } else {
                upButton.setVisibility(View.GONE);
                downButton.setVisibility(View.GONE);
            }
        }
    });
    swipeLayout.setOnRefreshListener(this);
    swipeLayout.setOnLoadMoreListener(this);
    requestData();
    return view;
}

private void requestData() {
    // Marks the next refresh result (code 2008) as the first one so it locates today; prepare is
    // called before loadAttendTeams.
    firstLoad = true;
    ((AttendTeamPresenter) presenter).prepare();
    ((AttendTeamPresenter) presenter).loadAttendTeams();
}

/**
 * Codes 2000 to 2009 each match a case in dispatchHandlerMsg; these helpers let those cases queue
 * further codes instead of acting inline.
 */
private void sendNoAttendTeam() {
    handler.sendEmptyMessage(2000);
}

private void sendDismissEmpty() {
    handler.sendEmptyMessage(2001);
}

private void sendDismissNetError() {
    handler.sendEmptyMessage(2002);
}

@Override
public void dismissLoadingView() {
    handler.sendEmptyMessage(2004);
}

@Override
public void showLoadingView() {
    handler.sendEmptyMessage(2005);
}

@Override
public final void showError(int type, String errorInfo) {
    // The error type and text travel in arg1 and obj because case 2006 reads them from there.
    Message msg = new Message();
    msg.what = 2006;
    msg.arg1 = type;
    msg.obj = errorInfo;
    handler.sendMessage(msg);
}

@Override
public final void onEntriesLoaded(List<LiveEntry> todayEntries, List<LiveEntry> entries) {
    // Each callback stores both lists before posting its code, because the message carries no
    // data; the handler case reads the fields instead.
    this.entries = todayEntries;
    this.scheduleEntries = entries;
    handler.sendEmptyMessage(2007);
}

@Override
public final void onEntriesRefreshed(List<LiveEntry> todayEntries, List<LiveEntry> entries) {
}

@Override
public final void onEntriesUpdated(List<LiveEntry> todayEntries, List<LiveEntry> entries) {
    this.entries = todayEntries;
    this.scheduleEntries = entries;
    handler.sendEmptyMessage(2008);
}

@Override
public final void onEntriesLoadedMore(List<LiveEntry> todayEntries, List<LiveEntry> entries) {
    this.entries = todayEntries;
    this.scheduleEntries = entries;
    handler.sendEmptyMessage(2009);
}

@Override
protected void dispatchHandlerMsg(Message msg) {
    switch (msg.what) {
        case 2000: {
            // no followed team
            EventBus.getDefault().post(new OnEventBusInterface.NoAttendTeamDataEvent());
        }
        break;
        case 2001: {
            super.dismissContentEmptyView();
        }
        break;
        case 2002: {
            super.dismissNetErroView();
        }
        break;
        case 2003: {
            int type = msg.arg1;
            super.showNetErroView(type, R.drawable.ic_net_error);
        }
        break;
        case 2004: {
            super.dismissLoadingView();
        }
        break;
        case 2005: {
            super.showLoadingView();
        }
        break;
        case 2006: {
            // load error: error view when the list is empty, toast otherwise
            int type = msg.arg1;
            String errorInfo = (String) msg.obj;
            // An empty adapter gets a full-screen error view picked by type (-1 or -2, -3, 10001,
            // anything else). When entries are already shown, a toast is used instead so the list
            // stays visible, and server text is preferred for unknown types when present.
            if (adapter.getCount() == 0) {
                if (type == -1 || type == -2) {
                    showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                } else if (type == -3) {
                    showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
                } else if (type == 10001) {
                    showNetErroView(R.string.tips_net_date_error, R.drawable.ic_no_net);
                } else {
                    showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                }
            } else {
                if (type == -1 || type == -2) {
                    ToastUtils.show(getContext(), R.string.date_json_error);
                } else if (type == -3) {
                    ToastUtils.show(getContext(), R.string.no_net);
                } else if (!TextUtils.isEmpty(errorInfo)) {
                    ToastUtils.show(getContext(), errorInfo);
                } else {
                    ToastUtils.show(getContext(), R.string.error_no);
                }
            }
            // Both spinners are stopped because the error may come from either a refresh or a
            // load-more.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
        break;
        case 2007: {
            // initial data loaded
            if (entries == null) {
                sendNoAttendTeam();
            } else {
                if (entries.size() == 0) {
                    sendDismissEmpty();
                    sendDismissNetError();
                    ((AttendTeamPresenter) presenter).refresh();
                } else {
                    sendDismissEmpty();
                    sendDismissNetError();
                    // firstEntry is seeded only when today's list is non-empty, giving the
                    // following refresh an old head to find again.
                    if (scheduleEntries != null && scheduleEntries.size() > 0) {
                        firstEntry = scheduleEntries.get(0);
                    }
                    ((AttendTeamPresenter) presenter).refresh();
                }
            }
        }
        break;
        case 2009: {
            // more data loaded
            swipeLayout.setLoadingMore(false);
            showEntries(scheduleEntries);
        }
        break;
        case 2008: {
            // refreshed data loaded
            if (scheduleEntries != null && scheduleEntries.size() > 0) {
                // The old head is kept before being replaced so that its new index can be looked
                // up below.
                previousFirstEntry = firstEntry;
                firstEntry = scheduleEntries.get(0);
            }
            if (firstLoad) {
                // flag 0 without scrolling only records todayPosition for the jump buttons.
                locateToday(0, false);
                firstLoad = false;
            }
            swipeLayout.setRefreshing(false);
            if (scheduleEntries == null || scheduleEntries.size() == 0) {
                sendNoAttendTeam();
            } else {
                showEntries(scheduleEntries);
                if (previousFirstEntry != null) {
                    // Example: if a refresh puts three new entries ahead of the old head, indexOf
                    // returns 3 and the selection goes to 2, one row above the old head; if the
                    // old head is gone, -1 - 1 is clamped to 0.
                    int index = scheduleEntries.indexOf(previousFirstEntry) - 1;
                    listView.setSelection(index < 0 ? 0 : index);
                } else {
                    // Without an earlier head the list jumps to its last item.
                    listView.setSelection(adapter.getCount() - 1);
                }
            }
        }
        break;
    }
}

private void showEntries(List<LiveEntry> entries) {
    // The adapter count, not the list size, decides between posting the no-team event and clearing
    // the empty and error views.
    adapter.setEntries(entries);
    if (adapter.getCount() == 0) {
        sendNoAttendTeam();
    } else {
        sendDismissEmpty();
        sendDismissNetError();
    }
}

/**
 * Scans scheduleEntries for the first entry whose start time (seconds, hence the ×1000), formatted
 * as yyyy-MM-dd, is accepted by TimeFormatter.isToday. flag 0 stores that index, flag 1 the one
 * before it (clamped to 0), and flag 2 the one after it (clamped to size-1); today at index 4
 * gives 4, 3 or 5. With no match, todayPosition keeps its previous value. deleteKeyboard only
 * controls whether the list scrolls there.
 */
private void locateToday(int flag, boolean deleteKeyboard) {
    int size = scheduleEntries == null ? 0 : scheduleEntries.size();
    for (int i = 0; i < size; i++) {
        LiveEntry entry = scheduleEntries.get(i);
        String date = TimeFormatter.formatMillis(entry.getStartTime() * 1000L, "yyyy-MM-dd");
        boolean today = TimeFormatter.isToday(date);
        if (today) {
            LogUtils.debug(TAG, "today" + i);
            if (flag == 0) {
                todayPosition = i;
            } else if (flag == 1) {
                todayPosition = i - 1;
                todayPosition = todayPosition < 0 ? 0 : todayPosition;
            } else if (flag == 2) {
                todayPosition = i + 1;
                todayPosition = todayPosition < size ? todayPosition : size - 1;
            }
            break;
        } else {
            LogUtils.debug(TAG, "not today" + i);
        }
    }
    if (todayPosition != -1 && deleteKeyboard) {
        listView.scrollToItem(todayPosition);
    }
}

@Override
public final void onLoadMore() {
    ((AttendTeamPresenter) presenter).loadMore();
}

@Override
public final void onRefresh() {
    ((AttendTeamPresenter) presenter).refresh();
}

@Override
public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
        // Tapping the network-error view restarts the whole load.
        case R.id.fragment_net_error_subTree: {
            requestData();
        }
        break;
        case R.id.btn_today_index_up:
        case R.id.btn_today_index_down: {
            // Both buttons scroll to the item one before today's entry.
            locateToday(1, true);
        }
        break;
        case R.id.iv_enter_attend_team: {
            MatchFollowListActivity.start(getActivity());
        }
        break;
    }
}

@Override
protected void onAppointmentStateChanged(String id) {
    // Only the rows are redrawn; no data is reloaded.
    adapter.notifyDataSetChanged();
}

@Override
protected void onRefreshAttendTeam() {
    // 刷新
    if (TeamDao.getInstance(App.getContext()).countFollowsByUser(LoginUtils.getLoginString(App.getContext(), "login_user_user_id")) != 0) {
        requestData();
    }
}

@Override
public void onResume() {
    super.onResume();
    LogUtils.info(TAG, "SuS AttendTeamLiveFragment onResume");
}

@Override
public void onPause() {
    super.onPause();
    LogUtils.info(TAG, "SuS AttendTeamLiveFragment onPause");
}

@Override
public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    LogUtils.info(TAG, "SuS AttendTeamLiveFragment isVisibleToUser=" + isVisibleToUser);
}

}
