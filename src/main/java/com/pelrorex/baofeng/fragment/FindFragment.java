/*
 * Shows a pull-to-refresh, auto-paging list of topic entries and lets a logged-in user start
 * creating a topic from a floating button. TopicPresenterImpl loads data and reports back through
 * the TopicListUpdater methods, each of which only posts a message code to a WeakHandler.
 * handlerCallback then updates topicItems, the adapter and the loading, empty or error views.
 * Paging sends the key of the last loaded thread, kept in lastKey, to loadMoreTopics. The create
 * button first asks the server whether creation is allowed, and the requesting flag blocks repeat
 * taps until an answer or failure arrives.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.BaseActivity;
import com.pelrorex.baofeng.activity.FollowTopicActivity;
import com.pelrorex.baofeng.activity.TopicCreateActivity;
import com.pelrorex.baofeng.activity.TopicListActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.adapter.TopicAdapter;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.TopicItem.TopicItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.topic.presenter.TopicPresenter;
import com.pelrorex.baofeng.fragment.topic.presenter.TopicPresenterImpl;
import com.pelrorex.baofeng.fragment.topic.TopicListUpdater;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.ui.TipsDialog;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TopicListHelper;
import com.pelrorex.baofeng.view.LoadingView;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.navigation.ActivityNavigator;
import com.lorririx.durian.common.domain.Net;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is the click listener for both floating views and the XListView listener, and its
 * onEventMainThread handlers reload the list on follow, login and read-topic events.
 */
public class FindFragment extends BaseLoginFragment implements ViewPager.OnPageChangeListener, TopicAdapter.AdapterCallback, TopicListUpdater, OnEventBusInterface.OnLoginListener, OnEventBusInterface.OnReadTopicRefreshListener, OnEventBusInterface.OnTopicRefreshListener, XListView.XListViewListener, IHandlerMessage {
    /**
     * Created empty in the constructor so the size checks in onActivityCreated, onRefresh and
     * showErrorCode never see null. SHOW_TOPIC replaces it with the new list, and APPEND_TOPIC
     * adds to it.
     */
    private ArrayList<TopicItem> topicItems;
    private TopicAdapter adapter;
    private View rootView;
    /**
     * Created in onActivityCreated, and every presenter callback and create-check response posts
     * through it, so none of them may arrive before that point.
     */
    WeakHandler<FindFragment> handler;

    private TopicPresenter presenter;
    private XListView listView;
    private TipsDialog tipsDialog;

    private FloatingActionButton floatingButton;
    private ImageView floatingIcon ;

    /**
     * Message codes for handlerCallback, each naming one UI update; the values only need to be
     * distinct from one another.
     */
    private final int SHOW_TOPIC = 2002;
    private final int APPEND_TOPIC = 2004;
    private final int REFRESH_TOPIC = 2005;
    private final int NETWORK_ERROR = 2006;
    private final int REFRESH_ADAPTER = 2007;
    private final int NO_MORE_TOPIC = 2008;
    private final int REQURST_ERROR = 2001;
    private final int CRATE_THREAD_SUCCESS = 2010;
    private final int CRATE_THREAD_FAIL = 2011;

    public FindFragment() {
        topicItems = new ArrayList<>();
    }

    public static FindFragment newInstance() {
        return new FindFragment();
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists; the presenter reports results through this fragment's
        // TopicListUpdater methods.
        presenter = new TopicPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // The inflated view is kept across onCreateView calls and rebuilt only after onDestroyView
        // clears rootView, so the listeners and list settings are applied once per inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_find,container, false);
            listView = (XListView) rootView.findViewById(R.id.lv_find);
            floatingButton = (FloatingActionButton) rootView.findViewById(R.id.floatingbutton);
            floatingIcon = (ImageView) rootView.findViewById(R.id.iv_floatingbutton);

            // Pull-down calls onRefresh, while pull-up and automatic loading at the end of the
            // list call onLoadMore.
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(true);
            listView.setAutoLoadEnable(true);
            listView.setXListViewListener(this);

            floatingButton.setOnClickListener(this);
            floatingIcon.setOnClickListener(this);
        }
        
        return rootView;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        handler = new WeakHandler<>(this);
        // A new adapter is made on each onActivityCreated, so it starts without data until one of
        // the branches below fills it.
        adapter = new TopicAdapter(getActivity(), this, "FindFragment");
        listView.setAdapter(adapter);

        // After the loading view is shown, there are three ways to start: online loads fresh
        // topics, offline with topicItems already held shows them again, and offline with nothing
        // held shows the no-network view.
        showLoadingView(rootView);
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            showLoadingView();
            presenter.loadTopics(getActivity());
        }else if(topicItems.size()>0){
            adapter.setData(topicItems);
            dismissLoadingView();
            listView.stopLoading();
        }else{
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
        }
    }

    @Override
    protected void showLoadingView(@Nullable View parentView) {
        // A null stub result means nothing is shown. The tag joins the class's simple name and the
        // hex identity hash of parentView, for example FindFragment_1a2b3c, to mark which view the
        // loading subtree belongs to.
        View viewStub = inflateSubView(parentView, R.id.fragment_loading_stub, R.id.fragment_loading_subTree);
        if(viewStub != null) {
            viewStub.setTag(getClass().getSimpleName() + "_" + Integer.toHexString(System.identityHashCode(parentView)));
            viewStub.setVisibility(View.VISIBLE);
            LoadingView loading = (LoadingView) viewStub.findViewById(R.id.loading_view);
            if(loading != null) {
                loading.startLoading();
            }
        }
    }

    @Override
    public void onAdapterCallback(int type, Object data) {
        // Type 0 opens the followed-topics screen. Type 1 opens a community's topic list only when
        // the tapped item is TYPE_TOPIC_TILTE_OTHER. Every other type does nothing.
        switch (type) {
            case 0:{

                StatisticsTracker.reportUmengEvent(getActivity(),"socialpage_click");
                LogUtils.d("xqumeng","比赛频道点击  socialpage_click");

                StatisticsTracker.reportClickFields(getActivity(), "found", "thread", "position", "position", "", "");
                ActivityNavigator.startActivity(getActivity(), FollowTopicActivity.class,null,false);
                break;
            }
            case 1:{
                TopicItem item = (TopicItem) data;
                if (item.getType() == ViewItem.TYPE_TOPIC_TILTE_OTHER) {

                    StatisticsTracker.reportUmengEvent(getActivity(),"socialpage_click");
                    LogUtils.d("xqumeng","比赛频道点击  socialpage_click");

                    // For this item type getOther holds a ColumnItem. Its community id, name, icon
                    // and thread count go to TopicListActivity, together with the same click
                    // record that was just reported.
                    ColumnItem columnItem = (ColumnItem) item.getOther();
                    DTClickParaItem dtClickParaItem = new DTClickParaItem("found","thread","content","content","community",columnItem.getId()+"");
                    StatisticsTracker.reportClickItem(getActivity(),dtClickParaItem);
                    TopicListActivity.start(getActivity(), columnItem.getCommunity_id(), columnItem.getCommunity_name(), columnItem.getCommunity_icon(), columnItem.getCommunity_thread_count() ,columnItem.getCommunity_name(), dtClickParaItem);
                }
            }
                break;
            default:
                break;
        }
    }

    @Override
    public final void showTopics(List<TopicItem> topicSum) {
        // Only queues the list as msg.obj; handlerCallback does the UI work. Because SHOW_TOPIC
        // casts it, the list must be an ArrayList.
        handler.obtainMessage(SHOW_TOPIC, topicSum).sendToTarget();
    }

    @Override
    public final void appendTopics(List<TopicItem> topicSum) {
        handler.obtainMessage(APPEND_TOPIC, topicSum).sendToTarget();
    }

    @Override
    public final void refreshTopics() {
        handler.obtainMessage(REFRESH_TOPIC).sendToTarget();
    }

    @Override
    public final void showErrorCode(int code) {
        // With nothing loaded yet, a full-screen error is shown: code -3 goes to REQURST_ERROR and
        // every other code to NETWORK_ERROR, and both show the same view. Once topics exist they
        // stay on screen, and only loading stops, with a toast.
        if (topicItems == null || topicItems.size() == 0) {
            if (code == -3) {
                handler.obtainMessage(REQURST_ERROR).sendToTarget();
            } else {
                handler.obtainMessage(NETWORK_ERROR).sendToTarget();
            }
        } else {
            handler.obtainMessage(NO_MORE_TOPIC).sendToTarget();
        }
    }

    private void reloadAdapter(){
        handler.obtainMessage(REFRESH_ADAPTER).sendToTarget();
    }
    
    private String lastKey ="";
    boolean requesting =false;
    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case SHOW_TOPIC://---------SHOW_TOPIC
                List<TopicItem> columnData = (List<TopicItem>) msg.obj;
                // An empty result shows the empty-content view and leaves topicItems, lastKey and
                // the adapter unchanged.
                if(columnData.size() <= 0){
                    showContentEmptyView();
                }else {
                    // lastKey updates only when the last item wraps a ThreadItem, so a trailing
                    // item of another type keeps the previous key.
                    if (columnData.get(columnData.size() - 1).getOther() instanceof ThreadItem)
                        lastKey = ((ThreadItem) columnData.get(columnData.size() - 1).getOther()).getKey();
                    // Duplicates are checked from index 0 because the whole list is new. The list
                    // itself then becomes topicItems, which APPEND_TOPIC later adds to.
                    TopicListHelper.removeDuplicateThreads(getActivity(), columnData, 0);
                    topicItems = (ArrayList<TopicItem>) columnData;
                    adapter.setData(columnData);
                    dismissLoadingView();
                    dismissNetErroView();
                    listView.stopLoading();
                }
                break;
            case APPEND_TOPIC://---------APPEND_TOPIC
                List<TopicItem> columnData2 = (List<TopicItem>) msg.obj;
                // A null or empty page means no more data, and topicItems and lastKey stay as they
                // were.
                if (columnData2 == null || columnData2.size()==0) {
                    ToastUtils.show(getActivity(), R.string.no_more_data);
                } else {
                    // An appended page is expected to end with a ThreadItem, whose key becomes the
                    // cursor for the next onLoadMore.
                    lastKey = ((ThreadItem) columnData2.get(columnData2.size() - 1).getOther()).getKey();
                    // Only the new tail is checked for duplicates. With 20 items shown and 10
                    // appended, startPosition is 20, so checking starts at the first appended
                    // item.
                    int startPosition = topicItems.size();
                    topicItems.addAll(columnData2);
                    TopicListHelper.removeDuplicateThreads(getActivity(), topicItems, startPosition);
                    adapter.setData(topicItems);
                }
                // Loading stops in both branches so the list footer leaves its loading state.
                listView.stopLoading();
                break;
            case REFRESH_TOPIC://---------REFRESH_TOPIC
                dismissLoadingView();
                break;
            case NETWORK_ERROR://---------NETWORK_ERROR
                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
                break;
            case REQURST_ERROR://---------REQURST_ERROR
                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
                break;
            case REFRESH_ADAPTER://---------REFRESH_ADAPTER
                // Redraws the rows from the adapter's current data; reloadAdapter posts this after
                // login state changes.
                adapter.notifyDataSetChanged();
                break;
            case NO_MORE_TOPIC://---------NO_MORE_TOPIC
                listView.stopLoading();
                ToastUtils.show(getActivity(), R.string.error_no);
                break;
            // msg.obj holds thread_create_flag from the create-check response. A value of 1 clears
            // any dialog, then opens the rules page while the if_show_topic_rules preference is
            // unset or true, or else the create screen. Values 2 and 3 show different refusal
            // texts in a tips dialog, and 0 shows nothing.
            case CRATE_THREAD_SUCCESS://---------能否创建话题
                // Cleared first so that every outcome below leaves the button usable again.
                requesting = false;
                if (msg != null && msg.obj != null) {
                    int ifCanCreate = (int) msg.obj;
                    TipsDialog.TipsContent content = new TipsDialog.TipsContent();
                    if (ifCanCreate == 1) {
                        dismissTipsDialog();
                        PrefsHelper pres = PrefsHelper.getInstance(getActivity());
                        if (pres.getBoolean("if_show_topic_rules", true)) {
                            WebNewsViewActivity.startWithUrl(getActivity(), "http://m.sportsapp.example/app/topic-rules.html", getString(R.string.create_topic_rules), "newTopicRules", null);
                        } else {
                            TopicCreateActivity.start((BaseActivity) getActivity());
                        }
                        return;
                    } else if (ifCanCreate == 2) {
                        content.setContent(getResources().getString(R.string.unable_create_tips2));
                    } else if (ifCanCreate == 3) {
                        content.setContent(getResources().getString(R.string.unable_create_tips1));
                    } else if (ifCanCreate == 0) {
                        return;
                    }

                    content.setTitle(getString(R.string.tips_title));
                    content.setLeftText(getResources().getString(R.string.OK));

                    // An existing dialog is reused. onLeftClick dismisses it and clears
                    // tipsDialog, so the next refusal builds a new one. Back presses and outside
                    // taps cannot close it; only its button can.
                    if (tipsDialog == null) {
                        tipsDialog = new TipsDialog(getActivity(), content, (byte) 0);
                    }
                    tipsDialog.setButtonListener(new TipsDialog.ButtonClickListener() {
                        @Override
                        public void onLeftClick() {
                            dismissTipsDialog();
                        }

                        @Override
                        public void onRightClick() {

                        }
                    });
                    tipsDialog.setCancelable(false);
                    tipsDialog.setCanceledOnTouchOutside(false);
                    tipsDialog.show();
                }
                break;
            case CRATE_THREAD_FAIL://---------能否创建话题失败
                // Clears requesting so the button works again, then shows a generic error toast.
                requesting =false;
                ToastUtils.show(getActivity(),R.string.error_no);
                break;
        }
    }

    @Override
    public final void onRefresh() {

        // Offline with topics already shown, the topics stay and only the refresh indicator stops.
        // Offline with nothing shown, the no-network view appears.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            presenter.loadTopics(getActivity());
        } else {
            if (topicItems.size() > 0)  {
                ToastUtils.show(getActivity(), R.string.net_status_not_avavible);
                listView.stopLoading();
            }else {
                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            }
        }
    }

    @Override
    public final void onLoadMore() {
        Map<String, String> param = new HashMap<String, String>();

        // Paging needs the last item of the list to wrap a ThreadItem. Otherwise, or when nothing
        // is loaded, the method returns before any request is made.
        if (topicItems != null && topicItems.size()!=0
                && topicItems.get(topicItems.size() - 1).getOther() instanceof ThreadItem) {

            TopicItem lastItem = topicItems.get(topicItems.size() - 1);
            ThreadItem threadItem = (ThreadItem) lastItem.getOther();
            // lastKey, set by the last shown or appended page, takes precedence. The last item's
            // own key is used only while lastKey is still empty.
            if (lastKey.length() > 0 ){
                param.put("key", lastKey);
            }else {
                param.put("key", threadItem.getKey());
            }
        }else{
            return;
        }

        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            presenter.loadMoreTopics(getActivity(), param);
        } else {
            ToastUtils.show(getActivity(), R.string.net_status_not_avavible);
            listView.stopLoading();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
                // Taps on the empty view or the network-error view retry the first load.
                case R.id.fragment_empty_subTree:
                    reloadData();
                    break;
                case R.id.fragment_net_error_subTree:
                    reloadData();
                    break;
                case R.id.floatingbutton:
                case R.id.iv_floatingbutton:
                    // The attempt is reported before the login check, so taps by logged-out users
                    // are counted too.
                    StatisticsTracker.reportUmengEventWithPara(getActivity(),"trycreatetopic","1");
                    LogUtils.d("umeng","trycreatetopic "+" 计数一次 参数 "+" 1");
                    DTClickParaItem itemCreate = new DTClickParaItem("found","thread","function","trycreatetopic","","");
                    StatisticsTracker.reportClickItem(getActivity(),itemCreate);

                    // Logged-out users get the login window and no server check is made.
                    if (!LoginUtils.isLoggedIn(getActivity())) {
                        showLoginWindow();
                        return;
                    } else {
                        // ignore taps while a check is already in flight
                        if (!requesting) {
                            // Reset by CRATE_THREAD_SUCCESS or CRATE_THREAD_FAIL in
                            // handlerCallback, or directly on the response paths that post no
                            // message.
                            requesting = true;
                        } else return;

                        // The user id and token stored at login are sent so the server answers for
                        // this user.
                        HashMap<String,String> param = new HashMap<>();
                        String userId = LoginUtils.getLoginValue(getActivity(),"login_user_user_id");
                        param.put("user_id",userId);
                        String token = LoginUtils.getLoginValue(getActivity(),"login_user_token");
                        param.put("token",token);

                        HttpRequestHelper.sendRequest(getActivity(),"https://api.board.sportsapp.example/api/v1/android/board/thread/create/condition", param, new HttpRequestHelper.ResponseCallback() {
                            @Override
                            public void call(String object) {
                                try {
                                    // Success needs errno equal to Net.ErrorNo.SUCCESS and a
                                    // data.body object. A missing thread_create_flag throws inside
                                    // the try, which clears requesting without posting any
                                    // message, so nothing is shown.
                                    JSONObject jsonObject = new JSONObject(object);
                                    int errno = JsonUtils.getInt(jsonObject, "errno");
                                    JsonUtils.getString(jsonObject, "message");

                                    if (errno == Net.ErrorNo.SUCCESS) {
                                        JSONObject data = JsonUtils.getJSONObject(jsonObject, "data");
                                        JSONObject body = JsonUtils.getJSONObject(data, "body");
                                        if (body == null) {
                                            handler.obtainMessage(CRATE_THREAD_FAIL).sendToTarget();
                                            requesting = false;
                                            return;
                                        }

                                        int thread_create_flag = body.getInt("thread_create_flag");
                                        handler.obtainMessage(CRATE_THREAD_SUCCESS, thread_create_flag).sendToTarget();

                                    } else {
                                        handler.obtainMessage(CRATE_THREAD_FAIL).sendToTarget();
                                        requesting = false;
                                    }
                                } catch (Exception e) {
                                    requesting = false;
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void fail(String error) {
                                // Every failure posts CRATE_THREAD_FAIL, which clears requesting.
                                // The error string 10003 also calls showReLogin.
                                handler.obtainMessage(CRATE_THREAD_FAIL).sendToTarget();

                                if ("10003".equals(error)){
                                    showReLogin();
                                    requesting = false;
                                }
                            }
                        });
                    }
                // The floating-button case has no break and reaches default, which does nothing.
                default:
                    break;
            }
    }

    /**
     * Both fallback views are hidden before retrying, so a failed retry can show the no-network
     * view again.
     */
    private void reloadData() {
        dismissNetErroView();
        dismissContentEmptyView();
        if(NetworkUtils.isNetworkAvailable(getActivity())) {
            showLoadingView();
            presenter.loadTopics(getActivity());
        } else {
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cached view makes the next onCreateView inflate and wire a fresh layout.
        rootView = null;
    }

    /**
     * Does nothing when no dialog exists. Otherwise it dismisses the dialog and drops the
     * reference, so the next refusal builds a new one.
     */
    final void dismissTipsDialog() {

        if(tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog = null;
        }
    }

    @Override
    protected void onLoginSuccess() {
        // Redraws the rows for the new login state before the base class handles the login.
        reloadAdapter();
        super.onLoginSuccess();
    }

    @Override
    protected void onLoginOut() {
        reloadAdapter();
        super.onLoginOut();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
            // Unregistering from EventBus stops the onEventMainThread handlers from receiving
            // events after destruction.
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counted on every resume, not only on the first display.
        StatisticsTracker.reportUmengEvent(getActivity(),"bbs_channel_list_show");
        LogUtils.d("umeng","bbs_channelList_show "+" 计数一次");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onEventMainThread(OnEventBusInterface.FollowTopicRefreshEvent event) {
        // Ignored unless the fragment is attached, because onRefresh needs getActivity for the
        // network check and the toast.
        if(isAdded()){
            onRefresh();
        }
    }

    @Override
    public void onEventMainThread(OnEventBusInterface.LoginEvent event) {
        if(isAdded()){
            onRefresh();
        }
    }

    @Override
    public void onEventMainThread(OnEventBusInterface.ReadTopicRefreshEvent event) {
        if(isAdded()){
            LogUtils.d("xq","ReadTopicRefreshEvent");
            onRefresh();
        }
    }
}
