/*
 * Drives a live match chat screen: a RecyclerView of chat and presenter messages, a row of
 * expandable buttons, red-dot hints, an emoticon panel, a property (gift) panel and a floating
 * prop entrance. onCreate builds a MatchLiveDetailPresenter from the serialized match,
 * onViewCreated wires the views and starts it, and the presenter then calls back through the
 * MessageView methods to fill, replace or extend the list and to show props, boards and errors.
 * User actions flow out through onClick and the keyboard callbacks, either to the presenter
 * (sending messages, creating and paying property orders, refreshing balances) or to the
 * MatchLiveListener host given to newInstance. Gold and diamond balances are read from and written
 * to PreferenceStore and pushed into the prop entrance after each change. The loggedIn flag gates
 * every send path, and presenterProp, userProp and latestProp are state shared by
 * updatePropEntrance, onPropertySentWithFlag and the entrance callbacks.
 */
package com.pelrorex.baofeng.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.adapter.MatchLiveDetailAdapter;
import com.pelrorex.baofeng.adapter.itemview.GuessCoinHeader;
import com.pelrorex.baofeng.adapter.itemview.GuessItemView;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.SubjectItem;
import com.pelrorex.baofeng.bean.SubjectOptionItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.IPresentMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.MessagePresenterItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterActiveEventMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterAdMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterGuessMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterLuckDrawAfterMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterNewsMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterPropMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterTopicMessage;
import com.pelrorex.baofeng.emoticon.EmoticonManager;
import com.pelrorex.baofeng.emoticon.StockPaths;
import com.pelrorex.baofeng.emoticon.dao.PropertyDao;
import com.pelrorex.baofeng.emoticon.bean.CustomEmojiBean;
import com.pelrorex.baofeng.emoticon.bean.PropertyBean;
import com.pelrorex.baofeng.emoticon.bean.QuickReplyBean;
import com.pelrorex.baofeng.emoticon.keyboard.EmoticonKeyBoard;
import com.pelrorex.baofeng.emoticon.keyboard.EmoticonPopupWindow;
import com.pelrorex.baofeng.fragment.message.MessageView;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.match.MatchSocketManager;
import com.pelrorex.baofeng.match.events.MatchLiveDetailPresenter;
import com.pelrorex.baofeng.mine.MyGoldExchangeActivity;
import com.pelrorex.baofeng.mine.MyWalletActivity;
import com.pelrorex.baofeng.mine.manager.GuessDataManager;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.property.DiamondPropertyAnim;
import com.pelrorex.baofeng.property.PropertyKeyBoard;
import com.pelrorex.baofeng.property.PropertyKeyboardPopup;
import com.pelrorex.baofeng.ui.DismissablePopup;
import com.pelrorex.baofeng.ui.DismissablePopupAlt;
import com.pelrorex.baofeng.ui.DividerItemDecoration;
import com.pelrorex.baofeng.ui.GuessBetDialog;
import com.pelrorex.baofeng.ui.TipsDialog;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.MatchMessageUtils;
import com.pelrorex.baofeng.view.LoginDialog;
import com.pelrorex.baofeng.view.MatchLiveBoardPop;
import com.pelrorex.baofeng.view.MessageBoardPop;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.ChatUser;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.message.MessageItem;
import com.lorririx.durian.common.domain.message.MessageNormalItem;
import com.lorririx.durian.common.domain.message.MessagePropItem;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.view.PropEntranceView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Views across the layout call setOnClickListener(this), so taps land in the onClick override
 * below. The other interfaces are the callback channels from the Handler, the refresh layout, the
 * adapter, the two keyboards, the presenter, the account refresh event, the presenter board and
 * the prop entrance.
 */
public class MatchLiveDetailFragment extends BaseLoginFragment implements
        Handler.Callback,
        SwipeRefreshLayout.OnRefreshListener,
        MatchLiveDetailAdapter.MatchAdapterListener,
        EmoticonKeyBoard.EmoticonSendListener,
        MessageView,
        OnEventBusInterface.OnRefreshAccountListener,
        PropertyKeyBoard.Listener, MatchLiveBoardPop.OnClickPresenterMessageItemListener, PropEntranceView.entranceClickListener {
    /**
     * Cached from LoginUtils when the view is created and set to true again by onLoginSuccess; no
     * method here sets it back to false. Every send path checks it first and shows the login
     * dialog instead when it is false.
     */
    private boolean loggedIn;
    /**
     * Created in onCreate, so it exists before any view callback. It is started in onViewCreated,
     * stopped in onDestroyView and registered with the socket manager singleton on each onResume.
     */
    MatchLiveDetailPresenter matchController;

    /**
     * The value is read only once, in onCreate, and handed to the presenter as its message type
     * filter, so a change after that has no effect; null here.
     */
    protected List<Integer> getEventTypes() {
        return null;
    }

    /**
     * Host callbacks. The listener lives only in a field, and every call site checks it for null
     * before use.
     */
    interface MatchLiveListener {
        void onPresenterLiveClicked();
        void onPresenterMessage3rdClicked();
        void onPresenterClicked();
        void onPropertyMessageReceived(MessageItem messageItem);
        void onGiftMessageReceived(MessageItem messageItem);
        void onMessageForwarded(MessageItem messageItem);
        void onPropertyVisibilityChanged(boolean hidden);
        void onRefreshRequested();
        void onGuessClicked();
        void onShortVideoClicked();
        void onMessageDisplayed(MessageItem messageItem);
        void onDataUrlSelected(String dataUrl);
    }

    /**
     * presenterProp is the slot 1 prop and userProp the slot 2 prop of the entrance. latestProp is
     * the last prop sent with fromSend set. They are read by doubleHit 0 and 1 respectively.
     */
    private PropertyBean presenterProp = null;
    /**
     * Filled only by updatePropEntrance when a presenter message carries two known properties; no
     * method here resets it, so slot 2 prices keep its last value.
     */
    private PropertyBean userProp = null;
    /**
     * Set only inside the fromSend branch of onPropertySentWithFlag; onReshowLatestProperty can
     * copy it into presenterProp when the entrance reports its path.
     */
    private PropertyBean latestProp = null;

    private RecyclerView recyclerView;
    private MatchLiveDetailAdapter adapter;

    /**
     * Mode value checked in several places: anything but 4 gets divider lines and the lottery
     * prize check, while 4 gets bottom padding, error handling in clearMessages and a history
     * reload on the net-error retry. It is also handed to the presenter, the adapter and each
     * PropEntranceView.
     */
    protected int getListMode() {
        return 2;
    }

    /**
     * Read from the "matchInfo" argument in onCreate. Click tracking, login tracking, message
     * sending and the presenter board call match.getId() without a null check, so the arguments
     * must carry a match.
     */
    private BaseMatch match;
    /**
     * Read from the "intent_from" argument, which newInstance does not put, so it stays null
     * unless a caller adds that key to the Bundle.
     */
    protected UmengParaItem intentFrom;
    /**
     * Built in onViewCreated with this fragment as its Handler.Callback, so messages with codes
     * 1002 and 1003 reach handleMessage. It also runs the delayed runnables for scrolling,
     * collapsing and balance refreshes, and onDestroyView clears all of them.
     */
    private Handler handler;
    /**
     * A new popup is built on each emoticon press; closePanels dismisses and nulls it, while its
     * own dismiss listener only sets isKeyboardDismissed.
     */
    private EmoticonPopupWindow emoticonPanel;
    /**
     * Same lifecycle as emoticonPanel, built on each gift press; the right button of the
     * insufficient-balance dialog also dismisses and nulls it.
     */
    private PropertyKeyboardPopup propertyPanel;
    private DismissablePopupAlt messageOverlay;
    private DismissablePopup panelOverlay;
    /**
     * Banner with the unread count; tapping it scrolls toward the end in portrait, and the idle
     * scroll state at the last item hides it.
     */
    private TextView newMessageTips;
    /**
     * Inflated lazily from chat_prop_info_stub by updatePropEntrance, showPropAnim or
     * onPropertySentWithFlag; it is null until one of them runs, hence the null checks elsewhere.
     */
    private PropEntranceView propEntrance;

    /**
     * Created on the first presenter item shown in portrait and reused afterwards; dismissed on
     * rotation and by hidePresenterBoard.
     */
    private MatchLiveBoardPop presenterBoard;
    private MessageBoardPop messageBoard;
    private View rootView;
    SwipeRefreshLayout swipeRefresh;
    private Button expandButton;
    private View dataArea, guessArea;
    private View dataButton;

    /**
     * Each dot is shown only while its preference value is empty; using its area saves "NOT_SHOW"
     * under a red-dot key and hides the dot.
     */
    private View dataRedDot, expandRedDot, guessRedDot;

    /**
     * Switched only through setVRMode; while true, the gift button is not set up and the prop
     * entrance and coin animations are skipped.
     */
    private boolean isVR = false;

    /**
     * Set by loadMore; while it is false, reaching the top of the list triggers another history
     * load.
     */
    boolean historyLoaded;
    /**
     * Set through setSportType. "football" and "basketball" load team and common properties,
     * "synthesis" only common ones, and any other value leaves the gift button untouched. It is
     * also passed to both keyboards.
     */
    private String sportType;

    private MatchLiveListener listener;

    /**
     * Order matters: index 0 is the expand toggle that stays visible and does not move, while
     * entries 1 and 2 start invisible and fan out upward. collapseButtons hides indices 1 and 2 by
     * position, so the array needs exactly these three ids in this order.
     */
    private int[] buttonIds = new int[]{R.id.expand_button, R.id.chat_message_presenter_img, R.id.short_video_btn};

    /**
     * Filled by initPropertyButtons in buttonIds order, so expandButtons.get(i) is the view for
     * buttonIds[i].
     */
    private List<Button> expandButtons = new ArrayList<>();
    private View moreOperationLayout;
    private View prizeView;
    /**
     * True between an expand click and the next collapseButtons call.
     */
    private boolean expanded;

    /**
     * The match travels in the arguments Bundle, but the listener is assigned directly, so a
     * fragment the system recreates from its Bundle has no listener.
     */
    public static MatchLiveDetailFragment newInstance(BaseMatch match, MatchLiveListener listener) {
        MatchLiveDetailFragment fragment = new MatchLiveDetailFragment();
        fragment.listener = listener;
        Bundle b = new Bundle();
        b.putSerializable("matchInfo", match);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * The presenter is built and configured here, before any view exists; it starts only in
     * onViewCreated, so both filters are set before start is called.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        match = (BaseMatch) getArguments().getSerializable("matchInfo");
        intentFrom = (UmengParaItem) getArguments().getSerializable("intent_from");
        matchController = new MatchLiveDetailPresenter(this, this, match);
        matchController.setMessageTypeFilter(getEventTypes());
        matchController.setFilterType(getListMode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_live_detail, container, false);
    }

    /**
     * The handler and rootView come first because later steps and callbacks use them; the adapter
     * is attached before matchController.start so presenter callbacks find a list to fill.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new Handler(this);
        rootView = view;
        loggedIn = LoginUtils.isLoggedIn(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.match_live_detail_recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Mode 4 gets a 20-pixel bottom padding instead of divider lines.
        if (getListMode() != 4) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        } else {
            recyclerView.setPadding(0,0,0,20);
        }
        // Reacts only when scrolling settles, and only with a LinearLayoutManager.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The first idle state after either panel was dismissed is skipped and the
                        // flag cleared; the same flag makes closePanels report nothing closed
                        // until then.
                        if (isKeyboardDismissed) {
                            isKeyboardDismissed = false;
                            LogUtils.log("MatchLiveDetailFragment", "onScrollStateChanged isKeyBoardPopDismiss is true!");
                            return;
                        }
                        LogUtils.log("MatchLiveDetailFragment", "onScrollStateChanged");

                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                                .findFirstVisibleItemPosition();
                        // Reaching item 0 before loadMore has marked history done starts another
                        // history load with the spinner shown; refreshData then stops the spinner
                        // at once when the network is up.
                        if (firstVisibleItemPosition == 0 && !historyLoaded) {
                            LogUtils.log("MatchLiveDetailFragment", "滑动到顶部，可以开始加载了");
                            swipeRefresh.setRefreshing(true);
                            matchController.loadHistory(false);
                            refreshData();
                        }

                        // Example: with 20 items, a last visible index of 19 counts as the end, so
                        // the unread banner hides and the count restarts from 0.
                        if (linearLayoutManager.findLastVisibleItemPosition() >= linearLayoutManager.getItemCount() - 1) {
                            newMessageTips.setVisibility(View.GONE);
                            unreadCount = 0;
                        }
                    }
                }
            }
        });
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.match_live_detail_SwipeRefreshLayout);
        // Subclasses may swap or wrap the layout through this hook; the returned one is kept and
        // receives the colors and the listener.
        swipeRefresh = wrapRefreshLayout(swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.Tomato, R.color.Yellow, R.color.Turquoise, R.color.Teal);
        swipeRefresh.setOnRefreshListener(this);
        // The adapter gets the presenter as well as this fragment as its listener, so item views
        // report clicks and bets back here.
        adapter = new MatchLiveDetailAdapter(getActivity(), false, getListMode());
        adapter.setPresenter(matchController);
        recyclerView.setAdapter(adapter);
        adapter.setAdapterListener(this);

        expandButton = (Button) view.findViewById(R.id.expand_button);
        moreOperationLayout = view.findViewById(R.id.more_operation_layout);
        prizeView = view.findViewById(R.id.iv_match_prize);
        guessArea = view.findViewById(R.id.chat_guess_area);
        dataArea = view.findViewById(R.id.chat_data_area);

        expandRedDot = view.findViewById(R.id.tips_red_dot_expand);
        dataRedDot = view.findViewById(R.id.tips_red_dot_data);
        guessRedDot = view.findViewById(R.id.tips_red_dot_guess);

        dataButton = view.findViewById(R.id.chat_messag_data_btn);

        //有新消息
        newMessageTips = (TextView) view.findViewById(R.id.chat_new_message_tips_text);
        newMessageTips.setOnClickListener(this);

        view.findViewById(R.id.chat_message_presenter_img).setOnClickListener(this);
        prizeView.setOnClickListener(this);

        view.findViewById(R.id.chat_guess_entrance).setOnClickListener(this);

        // Must run before any expand click, because onClick and collapseButtons index
        // expandButtons by position.
        initPropertyButtons(view);

        // Handshake with showGuessArea: whichever of the two runs second applies the guess area.
        // If showGuessArea came first it only set hasPresenter and initialized, so this branch
        // shows the area; if the view came first, the else branch sets initialized and
        // showGuessArea later shows it. A recreated view finds initialized already true and
        // reapplies the stored hasPresenter state.
        if (initialized) {
            if (hasPresenter) {
                moreOperationLayout.setVisibility(View.VISIBLE);
                guessArea.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(
                        PreferenceStore.getInstance(getActivity()).getShowGuessRedDot())) {
                    guessRedDot.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(
                        PreferenceStore.getInstance(getActivity()).getShowExpandRedDot())) {
                    expandRedDot.setVisibility(View.VISIBLE);
                }
            } else {
                expandRedDot.setVisibility(View.GONE);
                moreOperationLayout.setVisibility(View.GONE);
                guessArea.setVisibility(View.GONE);
            }
        } else {
            initialized = true;
        }
        this.rootView.findViewById(R.id.iv_start_chat_btn_in_chat_page_bottom).setOnClickListener(this);

        onChatViewInit(view);
        if (getListMode() != 4) {
            // The prize icon is shown only when the lottery flag is 1 and hidden for any other
            // value; with no lottery data it keeps its layout visibility.
            if (match != null && match.getLottery() != null) {
                if (match.getLottery().getHas() == 1) {
                    prizeView.setVisibility(View.VISIBLE);
                } else {
                    prizeView.setVisibility(View.GONE);
                }
            }
        }
        // Started only after the adapter and views exist.
        matchController.start();
        // setSportType may have run before the view existed; repeating the setup here applies it
        // to the new rootView.
        if (!TextUtils.isEmpty(sportType)) {
            initPropertyButton();
        }
        refreshData();
    }

    /**
     * Stops the presenter and drops pending handler work, so delayed scrolls, collapses and
     * balance updates never run against a destroyed view.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        matchController.stop();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override public void onResume() {
        super.onResume();
        registerNetWorkReceiver();
        if (matchController != null) {
            MatchSocketManager.getInstance().registerListener(matchController);
        }
        // In landscape the host is told hidden=false; in portrait the entrance gets
        // clearAnim(false). onPause sends true along the same two paths.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(listener!=null)
                listener.onPropertyVisibilityChanged(false);
        } else {
            if (propEntrance != null) {
                propEntrance.clearAnim(false);
            }
        }
    }

    @Override public void onPause() {
        super.onPause();
        unRegisterNetWorkReceiver();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(listener!=null)
                listener.onPropertyVisibilityChanged(true);
        } else {
            if (propEntrance != null) {
                propEntrance.clearAnim(true);
            }
        }
    }


    @Override protected void onNetChanged(int type) {
        super.onNetChanged(type);
    }

    /**
     * Back is consumed when dismissPopups closed one of its overlays; otherwise the base class
     * handles it.
     */
    @Override
    public void onBackClicked() {
        boolean showWindow = dismissPopups();
        if (!showWindow) {
            super.onBackClicked();
        }
    }

    /**
     * Rotation closes every popup, panel and board and the bet dialog; guessDialog is also nulled
     * so a later rotation does not dismiss it again. Then the diamond animation switches to full
     * screen in landscape, and the entrance gift animation resumes in portrait and pauses in
     * landscape.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopups();
        closePanels();

        if (presenterBoard != null) {
            presenterBoard.dismiss();
        }
        if (messageBoard != null) {
            messageBoard.dismiss();
        }
        if (guessDialog != null) {
            guessDialog.dismiss();
            guessDialog = null;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DiamondPropertyAnim.getInstance(getActivity()).setFullScreen(false);
            if (propEntrance != null) {
                LogUtils.trace("zry", " >>> onConfigurationChanged");
                propEntrance.resumeGift(); //竖屏， 礼物动画恢复
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DiamondPropertyAnim.getInstance(getActivity()).setFullScreen(true);
            if (propEntrance != null) {
                propEntrance.pauseGift(false);
            }

        }
    }

    /**
     * Public entry for hosts; returns closePanels' result, which is false right after a user
     * dismissed a panel even if one was closed now.
     */
    public final boolean dismissOverlays() {
        return closePanels();
    }

    private void hideKeyboard() {
        if (emoticonPanel != null) {
            emoticonPanel.dismissIfShowing();
        }
    }

    /**
     * EventBus main-thread subscriber by naming convention: a closed soft keyboard also dismisses
     * the emoticon panel, and an opened one makes it remeasure the keyboard height.
     */
    public void onEventMainThread(OnEventBusInterface.OnSoftKeyboardEvent event) {
        if (!event.open) {
            hideKeyboard();
        } else {
            if (emoticonPanel != null) {
                emoticonPanel.refreshSoftInputHeight();
            }
        }
    }

    /**
     * The message board is disposed on every call but never counts as dismissed. At most one
     * overlay is closed per call: panelOverlay is tried only when messageOverlay was not showing,
     * so two back presses close both.
     */
    public final boolean dismissPopups() {
        boolean dismissed = false;
        if (messageBoard != null) {
            messageBoard.dispose();
        }
        if (messageOverlay != null) {
            if (messageOverlay.isShowing()) {
                messageOverlay.dismiss();
                dismissed = true;
            }
        }
        if (!dismissed && panelOverlay != null) {
            if (panelOverlay.isShowing()) {
                panelOverlay.dismiss();
                dismissed = true;
            }
        }
        return dismissed;
    }

    @Override public void onClick(View view) {
        switch (view.getId()){
            case R.id.chat_new_message_tips_text:
                scrollToBottom2();
                break;
            // The retry tap hides the error view and shows the spinner; only mode 4 reloads
            // history here.
            case R.id.fragment_net_error_subTree:
                dismissNetErroView();
                swipeRefresh.setRefreshing(true);
                if (getListMode() == 4) {
                    matchController.loadHistory(true);
                    refreshData();
                }
                MatchSocketManager.getInstance();
                break;
            case R.id.iv_match_prize:
            	EventBus.getDefault().post(new OnEventBusInterface.ShowPublicViewEvent());
                break;
            case R.id.iv_start_chat_btn_in_chat_page_bottom:
                onEmoticonPressed();
                break;
            case R.id.chat_message_gift_imagview://赛中道具
                onPropertyPressed();
                break;
            // Tracks the tab click, saves "NOT_SHOW" under the guess red-dot key and hides the dot
            // before handing the click to the host.
            case R.id.chat_guess_entrance:
                DTClickParaItem item = new DTClickParaItem("separatepage", "matchdetail", "function", "click_tab", null, null);
                item.setSubPage("quiz");
                item.setLocation(String.valueOf(match.getId()));
                item.setCurstatus("live");
                StatisticsTracker.trackClick(getActivity(), item);
                PreferenceStore.getInstance(getActivity()).saveString("IS_SHOW_GUESS_RED_DOT", "NOT_SHOW");
                rootView.findViewById(R.id.tips_red_dot_guess).setVisibility(View.GONE);
                if(listener != null)
                    listener.onGuessClicked();
                break;
            case R.id.chat_message_presenter_img:
                StatisticsTracker.trackEvent(getActivity(), "match_MC_click");
                StatisticsTracker.trackLiveAction(getActivity(),
                        "" + match.getId(), "live", "presenter", "",0);
                    // Checked in order: an ongoing match whose live types have message 1 calls
                    // onPresenterLiveClicked; any sport other than football and basketball calls
                    // onPresenterClicked; for those two sports an ongoing match with message3rd 1
                    // calls onPresenterMessage3rdClicked, otherwise onPresenterClicked. Example: a
                    // finished football match ends at onPresenterClicked in the last branch.
                    if (TextUtils.equals(
                            match.getStatus(), "ongoing")
                && match.getLiveTypes() != null && match.getLiveTypes().getMessage() == 1) {
                        if(listener!=null)
                            listener.onPresenterLiveClicked();
                    } else if (!TextUtils.equals("football",match.getEtype()) && !TextUtils.equals("basketball",match.getEtype())){
                        if(listener!=null)
                            listener.onPresenterClicked();
                    } else {
                        if (TextUtils.equals(
                            match.getStatus(), "ongoing")
                            && match.getLiveTypes() != null && match.getLiveTypes().getMessage3rd()==1) {
                            if(listener!=null)
                                listener.onPresenterMessage3rdClicked();
                        }else {
                            if(listener!=null)
                                listener.onPresenterClicked();
                        }
                    }

                break;
            case R.id.short_video_btn:
                if(listener!=null)
                    listener.onShortVideoClicked();
                break;
            case R.id.expand_button:
                // The expand dot is hidden for good once tapped, whether the buttons open or
                // close.
                PreferenceStore.getInstance(getActivity()).saveString("IS_SHOW_EXPAND_RED_DOT",
                        "NOT_SHOW");
                if (rootView.findViewById(R.id.tips_red_dot_expand).getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.tips_red_dot_expand).setVisibility(View.GONE);
                }
                // Button i slides up by i times 50dp over i times 100ms: 0, 50dp and 100dp over 0,
                // 100 and 200ms, so the toggle itself stays put while the other two fan out.
                if (!expanded) {
                    float dis = DensityUtils.dp2px(getActivity(), 50.0F);
                    expanded = true;
                    for (int i = 0; i < buttonIds.length; i++) {
                        expandButtons.get(i).setVisibility(View.VISIBLE);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(
                                expandButtons.get(i), "translationY", 0, -i * dis);
                        animator.setInterpolator(new OvershootInterpolator());
                        animator.setDuration(i * 100);
                        animator.start();
                    }
                    expandButton.setBackgroundResource(R.drawable.close_more_selector);
                } else {
                    collapseButtons();
                    expandButton.setBackgroundResource(R.drawable.expand_more_selector);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Empty hook called after the chat views are wired and before the presenter starts; subclasses
     * add their own setup here.
     */
    protected void onChatViewInit(View view) {

    }

    protected SwipeRefreshLayout wrapRefreshLayout(SwipeRefreshLayout layout) {
        return layout;
    }

    /**
     * Every button gets this fragment as click listener; all but the first become INVISIBLE, which
     * keeps their layout space, until expanded.
     */
    private void initPropertyButtons(View view) {
        for (int i = 0; i < buttonIds.length; ++i) {
            Button button = (Button)view.findViewById(buttonIds[i]);
            button.setOnClickListener(this);
            if (i != 0) {
                button.setVisibility(View.INVISIBLE);
            }
            expandButtons.add(button);
        }
    }

    /**
     * Animates each button from its fanned-out offset back to 0 over i times 200ms (0, 200 and
     * 400ms) and hides buttons 1 and 2 after 130ms through the handler, which onDestroyView
     * clears.
     */
    private void collapseButtons() {
        float distance = DensityUtils.dp2px(getActivity(), 50.0F);
        expanded = false;
        for (int i = 0; i < buttonIds.length; ++i) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(expandButtons.get(i),
                    "translationY", -i * distance, 0);
            animator.setDuration(i * 200);
            animator.setInterpolator(new OvershootInterpolator());
            animator.start();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                expandButtons.get(1).setVisibility(View.INVISIBLE);
                expandButtons.get(2).setVisibility(View.INVISIBLE);
            }
        }, 130);
    }

    /**
     * Pull-to-refresh loads history with false, the same call the top-of-list scroll makes, then
     * lets refreshData settle the spinner.
     */
    @Override
    public void onRefresh() {
        matchController.loadHistory(false);
        refreshData();
    }

    /**
     * Acts only with a network: the spinner stops and an empty list gets the empty view. Offline
     * the spinner keeps running until a presenter callback such as removeMessages, addMessages or
     * loadMore stops it.
     */
    final void refreshData(){
        if(DensityUtils.checkNetState(App.getInstance())){
            swipeRefresh.setRefreshing(false);
            if (adapter.getItemCount() == 0) {
                showEmptyView();
            }
        }
    }

    /**
     * Reused across insufficient-balance prompts and nulled by either button, so the next prompt
     * builds a new one.
     */
    private TipsDialog tipsDialog;
    private boolean initialized = false;

    /**
     * Builds a fresh panel each time. Team ids stay 0 and badges null unless the match is a
     * MatchTeam, in which case both teams must be non-null.
     */
    private void onEmoticonPressed() {
        StatisticsTracker.trackEvent(getActivity(), "match_talk_click");
        emoticonPanel = new EmoticonPopupWindow(getActivity(), new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                isKeyboardDismissed = true;
            }
        });
        long teamId1 = 0;
        long teamId2 = 0;
        String icon1 = null;
        String icon2 = null;
        if (match != null && match instanceof MatchTeam) {
            TeamInfo team1 = ((MatchTeam) match).getTeam1();
            TeamInfo team2 = ((MatchTeam) match).getTeam2();
            icon1 = team1.getBadge();
            icon2 = team2.getBadge();
            teamId1 = team1.getId();
            teamId2 = team2.getId();
        }
        emoticonPanel.showPanel(sportType, teamId1, teamId2, icon1, icon2, this);
    }

    /**
     * Portrait only. The scroll is delayed 500ms and then skipped if the fragment is detached, a
     * layout pass or smooth scroll is running, or the list has one item or fewer.
     */
    private void scrollToBottom2() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    if (recyclerView == null || !isAdded()) {
                        return;
                    }
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (!recyclerView.isComputingLayout() && !manager.isSmoothScrolling()
                            && adapter != null && adapter.getItemCount() > 1)
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
            }, 500);
        }
    }

    /**
     * Tapping the gift button hides its red dot for good, then opens a fresh property panel with
     * the match's team ids, or 0 for both when the match is not a MatchTeam.
     */
    private void onPropertyPressed() {
        StatisticsTracker.trackEvent(getActivity(), "match_gift_click");
        LogUtils.debug("umeng","match_gift_click   赛中道具按钮点击");
        PreferenceStore.getInstance(getActivity()).saveString("IS_SHOW_PROPERTY_RED_DOT", "NOT_SHOW");
        rootView.findViewById(R.id.tips_red_dot).setVisibility(View.GONE);
        propertyPanel = new PropertyKeyboardPopup(getActivity(), new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                isKeyboardDismissed = true;
            }
        });
        long teamId1 = 0;
        long teamId2 = 0;
        if (match != null && match instanceof MatchTeam) {
            TeamInfo team1 = ((MatchTeam) match).getTeam1();
            TeamInfo team2 = ((MatchTeam) match).getTeam2();
            teamId1 = team1.getId();
            teamId2 = team2.getId();
        }
        propertyPanel.show(sportType, teamId1, teamId2, this);
    }

    /**
     * Does nothing when already logged in; otherwise tracks the login prompt and shows a new
     * LoginDialog on each call.
     */
    @Override
    public void showLoginWindow() {
        if (!loggedIn) {
            DTClickParaItem item = new DTClickParaItem("separatepage", "matchdetail", "function", "login", "", "");
            item.setCurstatus("live");
            item.setLocation("" + match.getId());
            StatisticsTracker.trackClick(getActivity(), item);
            LoginDialog dialog = new LoginDialog(getActivity());
            dialog.show();
        }
    }

    /**
     * resultCode 1001 is treated as a successful login whose extras carry img, name, userId and
     * token. A result without data stores nothing.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("MatchLiveDetailFragment",
                "SuS--> onActivityResult: requestCode=" + requestCode + "resultCode=" + resultCode);
        // Missing extras come back as null strings and are passed to saveLoginInfo as they are.
        if (1001 == resultCode && null != data) {// login success
            final Bundle bundle = data.getExtras();
            final String img = bundle.getString("img");
            final String name = bundle.getString("name");
            final String userIdString = bundle.getString("userId");
            final String tokenString = bundle.getString("token");
            LoginUtils.saveLoginInfo(getActivity(), img, name, userIdString, "", "", tokenString, "");
            LogUtils.log("MatchLiveDetailFragment", "SuS--> onActivityResult: img=" + img+"name="+name+"userId="+userIdString);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismisses and nulls both panels. The result is true only when a panel was open and no user
     * dismissal is pending; isKeyboardDismissed is read here but cleared only by the scroll
     * listener.
     */
    private boolean closePanels() {
        boolean dismissed = false;
        if (emoticonPanel != null) {
            emoticonPanel.dismissPopup();
            emoticonPanel = null;
            dismissed = true;
        }
        if (propertyPanel != null) {
            propertyPanel.dismiss();
            propertyPanel = null;
            dismissed = true;
        }
        // right after a panel was dismissed by the user, report nothing as closed
        if (isKeyboardDismissed) {
            dismissed = false;
        }
        return dismissed;
    }

    /**
     * Set by the dismiss listeners of both panels and cleared only in the scroll listener's first
     * idle state.
     */
    boolean isKeyboardDismissed;

    /**
     * Presenter items whose identity is "announcer" are dropped from the list and from live
     * handling while hasPresenter is true; the presenter board drops them even without a
     * presenter.
     */
    private static boolean isAnnouncer(MessagePresenterItem item) {
        return "announcer".equals(item.getIdentity());
    }

    /**
     * Ignores every message while detached. Code 1002 asks the host to refresh and 1003 loads
     * event results for msg.arg1; only these two return true.
     */
    @Override public boolean handleMessage(Message msg) {
        boolean returnVal = false;
        if (isAdded()) {
            switch (msg.what) {
                case 1002:
                    if (listener != null) {
                        listener.onRefreshRequested();
                    }
                    returnVal = true;
                    break;
                case 1003:
                    LogUtils.log("MatchLiveDetailFragment", "互动达人统计结果获取开始");
                    if (matchController != null) {
                        matchController.loadEventResult(msg.arg1);
                    }
                    returnVal = true;
                    break;
                default:
                    break;
            }
        }
        return returnVal;
    }

    /**
     * Marks the user logged in locally and in the presenter, then after 1s copies the stored gold
     * and diamond counts into the entrance if one exists by then.
     */
    @Override protected void onLoginSuccess() {
        loggedIn = true;
        matchController.markLoggedIn();
        try{
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    if (propEntrance != null) {
                        LogUtils.debug("xq", PreferenceStore.getInstance(getActivity()).getUserGoldCount() + "");
                        propEntrance.setGoldCount((int) PreferenceStore.getInstance(getActivity()).getUserGoldCount(),(int) PreferenceStore.getInstance(getActivity()).getUserDiamondCount());
                    }
                }
            }, 1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only mode 4 reacts: the spinner stops, and a list that already has items gets a toast while
     * an empty one gets the no-network view. Other modes ignore the call.
     */
    @Override public final void clearMessages() {
        if (getListMode() == 4) {
            swipeRefresh.setRefreshing(false);
            if (adapter!= null && adapter.getItemCount() > 0) {
                ToastUtils.show(getActivity(), R.string.net_error);
            } else {
                super.showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            }
        }
    }

    /**
     * Only removes the loading view; the list position is untouched.
     */
    @Override public final void scrollToBottom() {
        super.dismissLoadingView();
    }

    /**
     * Only removes the empty-chat view.
     */
    @Override public final void hideList() {
        super.dismissChatInfoEmptyView();
    }

    // 未读的新消息数
    int unreadCount = 0;

    /**
     * Presenter items are filtered first: a type 7 item is dropped while an entrance exists that
     * the presenter does not hold, and announcer items are dropped while hasPresenter is true; a
     * dropped item is neither forwarded nor listed. An open guess the user has answered (answer
     * above 0) refreshes the balance. In landscape the message also goes to the host but is still
     * added to the list.
     */
    @Override public final void showMessage(MessageItem msg) {
        if(null != msg && msg instanceof MessagePresenterItem ) {
            MessagePresenterItem presenterItem = (MessagePresenterItem) msg;
            if ((7 == presenterItem.getPresentType() && propEntrance != null && !propEntrance.isPresenterPropEntrance()) || hasPresenter && isAnnouncer((MessagePresenterItem) msg)) {
                return;
            }
            try {
                IPresentMessage iPresentMessage = presenterItem.getiPresentMessage();
                if((iPresentMessage instanceof PresenterGuessMessage) && iPresentMessage != null && ((PresenterGuessMessage)(iPresentMessage)).isOpen()){
                    LogUtils.debug("xq", "((PresenterGuessMessage) iPresentMessage)  "+((PresenterGuessMessage) iPresentMessage).getUserAnswer());
                    if ((((PresenterGuessMessage) iPresentMessage).getUserAnswer()) > 0 ) {
                        matchController.refreshBalance();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (listener != null) {
                listener.onMessageForwarded(msg);
            }
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        int itemCount = layoutManager.getItemCount();
        LogUtils.log("MatchLiveDetailFragment",
                "addMessageToList msg = " + msg.getText() + ", lastPosition = " + lastPosition
                        + ", itemCount = " + itemCount);
        final boolean isBottom;
        // The list counts as at the bottom when nothing is laid out (-1) or the last visible index
        // is within 5 of the end. Example: with 30 items a last visible index of 25 follows new
        // messages, while 24 does not and raises the unread count.
        if (lastPosition == -1 || lastPosition >= itemCount - 5) {
            isBottom = true;
        } else {
            isBottom = false;
        }
        // Added before scrolling so the target index covers the new item.
        adapter.addMessage(msg);
        dismissChatInfoEmptyView();
        LogUtils.log("MatchLiveDetailFragment", "addMessageToList isBottom = " + isBottom);
        if (isBottom) {
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
            unreadCount = 0;
        } else {
            // Own messages, matched by user id against the stored login id, never raise the count.
            if (msg.getUser()!= null && ("" + msg.getUser().getId()).equals(
                    LoginUtils.getLoginString(getActivity().getApplicationContext(), "login_user_user_id"))){
                //do nothing
            } else {
                unreadCount++;
                if (unreadCount > 0) {
                    // From 999 on the banner reads "999+".
                    String count = unreadCount >= 999 ? "999+" : String.valueOf(unreadCount);
                    newMessageTips.setText(getString(R.string.new_message_count, count));
                    newMessageTips.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Off by default; only subclasses can turn it on, and showPresenterItem shows nothing while it
     * is off.
     */
    private boolean presenterBoardEnabled = false;

    protected final void setPresenterBoardEnabled(boolean enabled) {
        presenterBoardEnabled = enabled;
    }

    protected final void hidePresenterBoard() {
        if (presenterBoard != null) {
            presenterBoard.dismiss();
        }
    }

    private boolean hasPresenter = false;
    /**
     * Marks that the match has a presenter, which from now on also filters announcer items;
     * onViewCreated holds the other half of the visibility handshake.
     */
    public final void showGuessArea() {
        hasPresenter = true;
        if (initialized) {
            moreOperationLayout.setVisibility(View.VISIBLE);
            guessArea.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(
                    PreferenceStore.getInstance(getActivity()).getShowGuessRedDot())) {
                guessRedDot.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(
                    PreferenceStore.getInstance(getActivity()).getShowExpandRedDot())) {
                expandRedDot.setVisibility(View.VISIBLE);
            }
        } else {
            initialized = true;
        }
    }

    /**
     * Returns the input itself for null or empty lists, otherwise a new list without type 107
     * items and, while hasPresenter is true, without announcer items. Example: [normal, type 107,
     * announcer] with a presenter gives [normal].
     */
    protected List<MessageItem> filterMessages(List<MessageItem> messageItems) {
        if (messageItems == null || messageItems.size() == 0) {
            return messageItems;
        }
        List<MessageItem> resultItem = new ArrayList<>();
        for (MessageItem item : messageItems) {
            if (item.getType() == 107) {
                continue;
            }
            if (!(item instanceof MessagePresenterItem)
                    || (!isAnnouncer((MessagePresenterItem) item) || !hasPresenter)) {
                resultItem.add(item);
            }
        }
        return resultItem;
    }

    /**
     * Appends a filtered history batch to what the adapter holds; the first batch into an empty
     * list jumps to the last item without animation. An empty batch into an empty list shows the
     * empty view instead. msgList must be non-null.
     */
    @Override public final void removeMessages(List<MessageItem> msgList) {
        LogUtils.log("MatchLiveDetailFragment", "addHistoryMessageToList size = " + msgList.size());
        swipeRefresh.setRefreshing(false);
        if (adapter.getItemCount() == 0 && msgList.size() == 0) {
            showEmptyView();
        } else {
            int originCount = adapter.getItemCount();
            adapter.addMessages(filterMessages(msgList));
            super.dismissLoadingView();
            dismissChatInfoEmptyView();
            if (originCount == 0) {
                LogUtils.log("MatchLiveDetailFragment", "addHistoryMessageToList scrollToPosition bottom");
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Replaces the list contents with the filtered batch. An empty batch clears a non-empty list
     * without showing the empty view; only an empty batch into an empty list shows it.
     */
    @Override public final void addMessages(List<MessageItem> msgList) {
        LogUtils.log("MatchLiveDetailFragment", "updateHistoryMessageToList size = " + msgList.size());
        swipeRefresh.setRefreshing(false);
        if (adapter.getItemCount() == 0 && msgList.size() == 0) {
            showEmptyView();
        } else {
            adapter.clear();
            adapter.addMessages(filterMessages(msgList));
            super.dismissLoadingView();
            dismissChatInfoEmptyView();
        }
    }

    /**
     * The board is shown only when enabled, the item is not an announcer's, and, for type 10, only
     * when the luck draw status is 1; type 10 items must carry a PresenterLuckDrawAfterMessage.
     * Landscape never shows it. The board is built once with the match id and reused.
     */
    @Override public final void showPresenterItem(MessagePresenterItem item) {
        boolean shouldShowBoard = presenterBoardEnabled;
        if (shouldShowBoard) {
            if (isAnnouncer(item)) {
                shouldShowBoard = false;
            } else if (item.getPresentType() == 10 && ((PresenterLuckDrawAfterMessage)item.getiPresentMessage()).getStatus() != 1) {
                shouldShowBoard = false;
            }
        }
        if (shouldShowBoard && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (presenterBoard == null) {
                presenterBoard = new MatchLiveBoardPop(this,match.getId(),this);
            }
            presenterBoard.show(rootView, item);
        }
    }

    /**
     * Board clicks reuse the list handlers, so tracking and navigation match; a guess on the board
     * goes to the host.
     */
    @Override
    public void onClickTopicBoardMessageItem(PresenterTopicMessage item) {
        onClickTopicMessageItem(item);
    }

    @Override
    public void onClickGuessBoardMessageItem(PresenterGuessMessage item) {
        if(listener!=null){
            listener.onGuessClicked();
        }
    }

    public void onClickNewsBoardMessageItem(PresenterNewsMessage item) {
        onClickNewsMessageItem(item);
    }

    /**
     * Ad popups and ad list items share openAdPage.
     */
    public void onClickAdMessagePopuItem(PresenterAdMessage message) {
        openAdPage(message);
    }

    /**
     * Without an ad URL nothing is tracked or opened.
     */
    private void openAdPage(PresenterAdMessage message) {
        if (message != null && !TextUtils.isEmpty(message.getAd_url())) {
            DTClickParaItem item = new DTClickParaItem("separatepage", "matchdetail", "content", "content", "ad", "");
            item.setCurstatus("live");
            item.setLocation("" + match.getId());
            StatisticsTracker.trackClick(getActivity(), item);
            StatisticsTracker.trackEventWithValue(getActivity(), "match_ad_click", "live");
            WebNewsViewActivity.startWithUrl(getActivity(), message.getAd_url(), "", "html",
                    null);
        }
    }

    /**
     * show=false leaves the area as it is. The click listener captures this item, so a later call
     * replaces it with the newer one.
     */
    public final void showDataEntrance(final MatchMoreItem item, boolean show) {
        if (show) {
            dataArea.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(PreferenceStore.getInstance(getActivity())
                    .getStringOrDefault("IS_SHOW_DATA_RED_DOT", ""))) {
                dataRedDot.setVisibility(View.VISIBLE);
            }
            dataArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDataEntryClicked(item);
                }
            });
        }
    }

    /**
     * Hides the data dot for good and hands the stats URL to the host before the click is tracked.
     */
    public final void onDataEntryClicked(MatchMoreItem item) {
        PreferenceStore.getInstance(getActivity()).saveString("IS_SHOW_DATA_RED_DOT", "NOT_SHOW");
        dataRedDot.setVisibility(View.GONE);
        String dataUrl = item.getStats_url();
        if (listener != null) {
            listener.onDataUrlSelected(dataUrl);
        }
        DTClickParaItem dtClickParaItem = new DTClickParaItem(
                "separatepage", "matchdetail",
                "function", "click_tab", null,
                null);
        dtClickParaItem.setSubPage("data");
        dtClickParaItem.setLocation(String.valueOf(match.getId()));
        dtClickParaItem.setCurstatus("live");
        StatisticsTracker.trackClick(getActivity(), dtClickParaItem);
        StatisticsTracker.trackEvent(getActivity(),
                "match_data_click");
        StatisticsTracker.trackEventWithValue(getActivity(), "match_datapage", "live1");
    }

    /**
     * Shows the gold-shortage prompt built from lack_of_money_property; showInsufficientDialog
     * picks its right button from that text.
     */
    @Override
    public final void onItemAction() {
        String msgString = getResources().getString(R.string.lack_of_money_property);
        String tipString = getResources().getString(R.string.lack_of_money_property);
        showInsufficientDialog(msgString);
    }

    @Override public final void onNeedLogin() {
        showLoginWindow();
    }

    /**
     * Kept in guessDialog so a rotation can dismiss it; each click replaces the reference with a
     * new dialog.
     */
    @Override
    public final void onClickSubjectOption(SubjectItem subjectItem, SubjectOptionItem optionItem,
            GuessBetDialog.BetListener callback) {
        guessDialog = new GuessBetDialog(getContext(), subjectItem, optionItem, callback,
                SubjectItem.FROM_PAGE_MATCH_LIVE_CHAT_LIST);
        guessDialog.show();
    }

    private GuessBetDialog guessDialog;

    @Override
    public final void onClickAdMessageItem(PresenterAdMessage message) {
        openAdPage(message);
    }

    /**
     * On success the returned balance becomes the stored gold count and the entrance shows it. A
     * failure with balance -10003 asks for a new login; other failures only toast. BetResultEvent
     * with the tips is posted in every case.
     */
    @Override
    public final void onBetResult(boolean success, int balance, String tips) {
        if (success) {
            ToastUtils.show(getActivity(), R.string.guess_bet_succ_tip);
            PreferenceStore.getInstance(getActivity()).setUserGoldCount((float) balance);
            if (propEntrance != null) {
                propEntrance.setGoldCount((int) PreferenceStore.getInstance(getActivity()).getUserGoldCount(),(int) PreferenceStore.getInstance(getActivity()).getUserDiamondCount());
            }
        } else {
            if (balance == -10003) {
                showReLogin();
            } else {
                ToastUtils.show(getActivity(), R.string.guess_bet_fail_tip);
            }
        }
        EventBus.getDefault().post(new BetResultEvent(tips));
    }

    /**
     * Tracks the topic click with the match and topic ids before opening the topic page.
     */
    @Override public void onClickTopicMessageItem(PresenterTopicMessage item) {
        DTClickParaItem para = new DTClickParaItem("separatepage", "matchdetail", "content", "content", "thread", "" + item.getId());
        para.setCurstatus("live");
        para.setLocation("" + match.getId());
        StatisticsTracker.trackClick(getActivity(), para);
        StatisticsTracker.trackEventWithValue(getActivity(), "match_topic_click", "live");
        TopicDetailNewActivity.start(getActivity(), item.getId(), item.getTitle(), item.getCount(),para);
    }

    /**
     * Converts the presenter message into a NewsItem carrying id, title, images and publish time,
     * tracks the click and opens it in the web news page.
     */
    @Override public void onClickNewsMessageItem(PresenterNewsMessage item) {
        NewsItem newsItem = new NewsItem(item.getNews_id(), "news",
                item.getTitle(), item.getImage(), item.getLarge_image());
        newsItem.setPublishTm(item.getPublish_tm());
        DTClickParaItem para = new DTClickParaItem("separatepage", "matchdetail", "content", "content", "news", "" + item.getNews_id());
        para.setLocation("" + match.getId());
        para.setCurstatus("live");
        StatisticsTracker.trackClick(getActivity(),para);
        WebNewsViewActivity.startWithNewsItem(getActivity(),newsItem,null,para);
    }

    /**
     * Always stops the spinner and loading view; the empty-chat stub is inflated only when the
     * adapter has no items.
     */
    @Override public final void showEmptyView() {
        swipeRefresh.setRefreshing(false);
        super.dismissLoadingView();

        if(this.adapter!=null){
            if(this.adapter.getItemCount() == 0) {
                super.showInflateSubView(R.id.fragment_no_chat_info_stub, R.id.fragment_no_chat_info_subTree);
                setupEmptyView(rootView);
            }
        }
    }

    /**
     * Hook styling the empty view; views absent from the layout are skipped.
     */
    protected void setupEmptyView(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_sofa);
        TextView textView = (TextView) view.findViewById(R.id.tv_sofa_hint);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.icon_sofa_grey);
        }
        if (textView != null) {
            textView.setTextColor(textView.getResources().getColor(R.color._999999));
        }
    }

    /**
     * Only turns the spinner on.
     */
    @Override public final void refreshMessages() {
        swipeRefresh.setRefreshing(true);
    }

    public final void onMessageDisplayedInFragment(MessageItem msgItem) {
        if(listener!=null){
            listener.onMessageDisplayed(msgItem);
        }
    }

    /**
     * Marks history as fully loaded, which stops the top-of-list scroll from loading more, and
     * stops the spinner.
     */
    @Override public final void loadMore() {
        historyLoaded = true;
        super.dismissLoadingView();
        swipeRefresh.setRefreshing(false);
    }

    // The presenter's names for the chat room's events, handled by the methods above: a live
    // event, a score for the header, live text for the board, a prop entrance, props sent by
    // others (coin, diamond) and a prop order that could not be placed.
    @Override public final void showActiveEvent(PresenterActiveEventMessage msg) {
        onActiveEventMessage(msg);
    }

    /**
     * Reports the item to the host as displayed; the list itself is not changed.
     */
    @Override public final void removeMessage(MessageItem msg) {
        onMessageDisplayedInFragment(msg);
    }

    /**
     * Forwards the item to the host's gift callback only.
     */
    @Override public final void addMessage(MessageItem msg) {
        dispatchGiftMessage(msg);
    }

    /**
     * msg must be a MessagePresenterItem whose message is a PresenterPropMessage or null, as
     * updatePropEntrance casts it.
     */
    @Override public final void updateMessage(MessageItem msg) {
        updatePropEntrance(msg);
    }

    /**
     * In portrait showPropMessage casts msg to MessagePropItem.
     */
    @Override public final void onMessageAction(MessageItem msg) {
        showPropMessage(msg);
    }

    @Override public final void onMessageClick(MessageItem msg) {
        showPropDiamondMsg(msg);
    }

    @Override public final void onPageFinished() {
        onChatSendFailed();
    }

    /**
     * Passes the event to the adapter, which owns its display.
     */
    public final void onActiveEventMessage(PresenterActiveEventMessage data) {
        if(adapter!=null){
            adapter.updateActiveEvent(data);
        }
    }

    /**
     * Sets the type and rebuilds the gift button at once; onViewCreated repeats the setup when the
     * view did not exist yet.
     */
    public final void setSportType(String type) {
        sportType = type;
        initPropertyButton();
    }

    /**
     * A call with the current value changes nothing. Entering VR hides the gift layout, tells the
     * host props are hidden and hides and stops the entrance; leaving VR rebuilds the gift button,
     * tells the host they are visible and restarts the entrance animation.
     */
    public final void setVRMode(boolean isVR) {
        if (isVR == this.isVR) {
            LogUtils.debug("xq", "isVR notchange " + isVR);
        } else {
            this.isVR = isVR;
            LogUtils.debug("xq", "isVR  " + isVR);
            if (isVR) {
                rootView.findViewById(R.id.chat_message_gift_layout).setVisibility(View.GONE);
                if(listener!=null)
                    listener.onPropertyVisibilityChanged(true);
                if (propEntrance != null){
                    propEntrance.hidePropEntrance(true);
                    propEntrance.clearAnim(true);
                }
            } else {
                initPropertyButton();
                if(listener!=null)
                    listener.onPropertyVisibilityChanged(false);
                if (propEntrance != null){
                    LogUtils.trace("zry", " >>> hidePropertyBtnForVR");
                    propEntrance.clearAnim(false);
                }
            }
        }
    }

    /**
     * Null messages are dropped.
     */
    public final void dispatchGiftMessage(MessageItem msg) {
        if (listener != null && msg != null) {
            listener.onGiftMessageReceived(msg);
        }
    }

    /**
     * Refreshes the balance whenever a presenter exists, even in VR. Outside VR it shows the gift
     * layout and listener when any stored property list is non-empty: for football and basketball
     * the lists of team 1 and team 2 (skipped for id 0) plus the common list under id "0"; for
     * "synthesis" only the common list. It only ever shows the layout; hiding is left to
     * setVRMode.
     */
    private void initPropertyButton() {
        if (matchController != null) {
            matchController.refreshBalance();
            LogUtils.debug("xq", "initPropertyButton isVR  " + isVR);
            if (!isVR) {
                if ("football".equals(sportType) || "basketball".equals(sportType)) {
                    ArrayList<PropertyBean> teamOneProperties = new ArrayList<>();
                    ArrayList<PropertyBean> teamTwoProperties = new ArrayList<>();
                    ArrayList<PropertyBean> commonProperties = new ArrayList<>();
                    if (match != null && match instanceof MatchTeam) {
                        TeamInfo team1 = ((MatchTeam) match).getTeam1();
                        TeamInfo team2 = ((MatchTeam) match).getTeam2();
                        long teamId1 = team1.getId();
                        long teamId2 = team2.getId();
                        if (teamId1 != 0) {
                            teamOneProperties = PropertyDao.getInstance()
                                    .getCompletedPropertyBeanListSortByTypeAndPrice(
                                            String.valueOf(teamId1), sportType);
                        }
                        if (teamId2 != 0) {
                            teamTwoProperties = PropertyDao.getInstance()
                                    .getCompletedPropertyBeanListSortByTypeAndPrice(
                                            String.valueOf(teamId2), sportType);
                        }
                    }
                    commonProperties = PropertyDao.getInstance()
                            .getCompletedPropertyBeanListSortByTypeAndPrice("0", sportType);
                    if (teamOneProperties.size() > 0 || teamTwoProperties.size() > 0
                            || commonProperties.size() > 0) {
                        LogUtils.debug("xq", "chat_message_gift_imagview");
                        rootView.findViewById(R.id.chat_message_gift_layout).setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(
                                PreferenceStore.getInstance(getActivity()).getShowPropertyRedDot())) {
                            rootView.findViewById(R.id.tips_red_dot).setVisibility(View.VISIBLE);
                        }
                        rootView.findViewById(R.id.chat_message_gift_imagview).setOnClickListener(this);
                    }
                } else if ("synthesis".equals(sportType)) {
                    ArrayList<PropertyBean> synthesisProperties = new ArrayList<>();
                    synthesisProperties = PropertyDao.getInstance()
                            .getCompletedPropertyBeanListSortByTypeAndPrice("0",
                                    sportType);
                    if (synthesisProperties.size() > 0) {
                        rootView.findViewById(R.id.chat_message_gift_layout).setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(
                                PreferenceStore.getInstance(getActivity()).getShowPropertyRedDot())) {
                            rootView.findViewById(R.id.tips_red_dot).setVisibility(View.VISIBLE);
                        }
                        rootView.findViewById(R.id.chat_message_gift_imagview).setOnClickListener(this);
                    }
                }
            }
        }
    }

    /**
     * Works only while attached and outside VR. msgItem must be a MessagePresenterItem whose
     * message, when present, is a PresenterPropMessage.
     */
    public final void updatePropEntrance(MessageItem msgItem) {
        if (isAdded()) {
            LogUtils.debug("xq", "updatePropEntrance isVR  " + isVR);
            if (!isVR) {
                // The entrance and its listener are set up on first use.
                if (propEntrance == null) {
                    View view = super.inflateSubView(rootView, R.id.chat_prop_info_stub,
                            R.id.chat_prop_info_stub_subTree);
                    propEntrance = new PropEntranceView(view, getListMode());
                }
                if (propEntrance.getEntranceListener() == null) {
                    propEntrance.setEntranceListener(this);
                }
                PresenterPropMessage propMessage = (PresenterPropMessage) ((MessagePresenterItem) msgItem).getiPresentMessage();

                // The entrance is dismissed for a null message, a "cancel" action, a duration of 0
                // or no property ids; it is then hidden only if the presenter holds it, leaving a
                // user-held entrance alone.
                boolean dismiss = false;
                if (propMessage == null) {
                    dismiss = true;
                } else {
                    if (!"cancel".equals(propMessage.getAction()) && propMessage.getDuration() != 0) {
                        if (propMessage.getProperty_ids() == null || propMessage.getProperty_ids().size() == 0) {
                            dismiss = true;
                        }
                    } else {
                        dismiss = true;
                    }
                }
                if (dismiss) {
                    if (propEntrance.isPresenterPropEntrance()) { //如果这个入口上的坑刚好是主播占着，就需要关闭
                        propEntrance.hidePropEntrance(false);
                    }
                } else {
                    float goldCount = PreferenceStore.getInstance(getContext()).getUserGoldCount();
                    List<Integer> propIds = propMessage.getProperty_ids();

                    // The id list is non-empty here, since an empty list took the dismiss branch.
                    String property1 = String.valueOf(propIds.get(0));
                    PropertyBean property = PropertyDao.getInstance()
                            .getPropertyBeanById(property1);
                    PropertyBean property2 = null;
                    // If a referenced property lacks its local file, the file is downloaded and
                    // this method runs again on success, so nothing is shown until then. A null
                    // bean counts as present in isPropertyMissing.
                    if (propIds.size() > 1) {
                        String property2String = String.valueOf(propIds.get(1));
                        property2 = PropertyDao.getInstance()
                                .getPropertyBeanById(property2String);
                        if (isPropertyMissing(property)) {
                            showPropertyAfterDownload(msgItem, property, 2);
                            return;
                        } else {
                            if (isPropertyMissing(property2)) {
                                showPropertyAfterDownload(msgItem, property2, 2);
                                return;
                            }
                        }
                    } else {
                        if (isPropertyMissing(property)) {
                            showPropertyAfterDownload(msgItem, property, 2);
                            return;
                        }
                    }
                    // Slot 1 shows the first property; when that one is unknown the second takes
                    // slot 1, and slot 2 is used only when both are known. Prices must be numeric
                    // strings.
                    if (property != null) {
                        String pathPropEntrance = StockPaths.getPropertyLocalPath(true,
                                property);
                        propEntrance.setPresenterPropEntrance(true);
                        presenterProp = property;
                        int price = Integer.parseInt(property.getPrice());
                        propEntrance.showPropEntrance1( pathPropEntrance, price,
                                getDensity(),true);
                    }
                    if (propIds.size() > 1 && property2 != null) {
                        propEntrance.setPresenterPropEntrance(true);
                        if (property == null) {
                            String pathPropEntrance = StockPaths.getPropertyLocalPath(true,
                                    property2);
                            presenterProp = property2;
                            int price = Integer.parseInt(property2.getPrice());
                            propEntrance.showPropEntrance1( pathPropEntrance,
                                    price, getDensity(),true);
                        } else {
                            String pathPropEntrance2 = StockPaths.getPropertyLocalPath(true,
                                    property2);
                            userProp = property2;
                            int price2 = Integer.parseInt(property2.getPrice());
                            propEntrance.showPropEntrance2( pathPropEntrance2,
                                    price2, getDensity());
                        }
                    }
                    // Prices and pay types come from the fields, not the locals, so slot values
                    // set by earlier calls still count.
                    int price1 = 0;
                    int price2 = 0;
                    String name1 = "";
                    String name2 = "";
                    if (presenterProp != null) {
                        price1 = Integer.valueOf(presenterProp.getPrice()).intValue();
                        LogUtils.debug("xq","price1 is "+price1);
                        name1 = presenterProp.getPayType();
                    }
                    if (userProp != null) {
                        price2 = Integer.valueOf(userProp.getPrice()).intValue();
                        name2 = userProp.getPayType();
                    }
                    propEntrance.setPropertiesPrice(price1, price2, name1, name2);
                    propEntrance.setGoldCount((int) PreferenceStore.getInstance(getActivity()).getUserGoldCount(),(int) PreferenceStore.getInstance(getActivity()).getUserDiamondCount());
                    // The entrance hides after the duration in seconds: 15 gives 15000ms.
                    propEntrance.delayHide(propMessage.getDuration() * 1000);
                }
            }
        }
    }

    /**
     * Attached only; msgItem must be a MessagePropItem, which is queued on the shared diamond
     * animation.
     */
    public final void showPropDiamondMsg(MessageItem msgItem) {
        if (isAdded() && msgItem != null) {
            MessagePropItem propMessage = (MessagePropItem)msgItem;
            LogUtils.trace("zry", " >>> showPropDiamondMsg");
            DiamondPropertyAnim.getInstance(getActivity()).addProp(propMessage);
        }
    }

    /**
     * In landscape the prop goes to the host unless in VR, and nothing is drawn here; in portrait
     * it plays on the entrance. An unknown property id shows nothing, and a missing local file is
     * downloaded first and this method replayed with type 1.
     */
    public final void showPropMessage(MessageItem msgItem) {
        if (isAdded() && msgItem != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (listener != null && !isVR) {
                    listener.onPropertyMessageReceived(msgItem);
                }
            } else {
                MessagePropItem propMessage = (MessagePropItem) msgItem;

                int propertyQuantity = propMessage.getPropertyQuantity();//道具的数量，比如送出了6个棒棒糖
                String logoString = String.valueOf(propMessage.getPropertyId());
                PropertyBean property = PropertyDao.getInstance()
                        .getPropertyBeanById(logoString);
                // Props arriving here are animated as not sent by this user.
                boolean isSender = false;
                if (property != null) {
                    String pathPropEntrance;
                    pathPropEntrance = StockPaths.getPropertyLocalPath(false, property);

                    if (isPropertyMissing(property)) {
                        showPropertyAfterDownload(msgItem, property, 1);
                        return;
                    }

                    showPropAnim(pathPropEntrance, propertyQuantity, isSender);
                }
            }
        }
    }

    /**
     * Null counts as not missing, so the callers' own null checks decide. Checks the path built
     * with false, the one showPropAnim plays.
     */
    private static boolean isPropertyMissing(PropertyBean emoji) {
        if (emoji == null) return false;
        boolean missing = false;
        String path = StockPaths.getPropertyLocalPath(false, emoji);
        if (!new File(path).exists()) {
            missing = true;
        }
        return missing;
    }

    /**
     * type selects what is replayed: 1 replays showPropMessage, 2 replays updatePropEntrance. The
     * replay runs only from onSuccess, on the UI thread, while the fragment is attached. onFailure
     * does nothing.
     */
    private void showPropertyAfterDownload(final MessageItem msgItem, PropertyBean property,
            final int type) {
        final MatchMessageUtils.EmojiLoadCallback callback = new MatchMessageUtils.EmojiLoadCallback() {
            @Override public void onFailure() {

            }

            @Override public void onSuccess() {
                if (isAdded()) {
                    // The replay is posted with runOnUiThread, so it runs on the UI thread
                    // whichever thread reports success.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override public void run() {
                            if (type == 1) {
                                showPropMessage(msgItem);
                            } else if (type == 2) {
                                updatePropEntrance(msgItem);
                            }
                        }
                    });
                }
            }
        };
        // Downloads only while the file is still absent; if it appeared meanwhile, nothing is
        // replayed.
        String path = StockPaths.getPropertyLocalPath(false, property);
        if (!new File(path).exists()) {
            EmoticonManager.getInstance().downloadPropertyWithCallback(property, callback);
        }
    }

    /**
     * VR skips the animation entirely; otherwise the entrance is inflated on first use, without
     * setting its listener.
     */
    private void showPropAnim( String pathPropEntrance,
            int propertyQuantity, boolean flag) {
        if (!isVR) {
            if (propEntrance == null) {
                View view = super.inflateSubView(rootView, R.id.chat_prop_info_stub,
                        R.id.chat_prop_info_stub_subTree);
                propEntrance = new PropEntranceView(view, getListMode());
            }
            propEntrance.showPropAnim(pathPropEntrance, propertyQuantity, flag);
        }
    }

    /**
     * Empty text is ignored. Logged-out users get the panels closed and the login prompt, and the
     * text is not kept for later. Tracking happens only after sending.
     */
    @Override public final void onTextSend(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (!loggedIn) {
                closePanels();
                showLoginWindow();
            } else {
                sendNormalMessage(msg, "input");
                StatisticsTracker.trackLiveAction(getContext(), String.valueOf(match.getId()), "live", "speak", "", 0);
            }
        }
    }

    /**
     * A null reply while logged in is ignored.
     */
    @Override public final void onQuickReplySend(QuickReplyBean message) {
        if (!loggedIn) {
            closePanels();
            showLoginWindow();
        } else {
            if (message!= null) {
                sendNormalMessage(message.getContent(), "text");
                StatisticsTracker.trackLiveAction(getContext(), String.valueOf(match.getId()), "live", "word", message.getId(), 0);
            }
        }
    }

    /**
     * An empty title falls back to default_gif_title and a non-numeric id to type 0, so the
     * message is still sent. Panels close and the list scrolls after sending.
     */
    @Override public final void onCustomEmojiSend(CustomEmojiBean emoticon) {
        if (!loggedIn) {
            closePanels();
            showLoginWindow();
        } else {
            String content;
            if (TextUtils.isEmpty(emoticon.getTitle())) {
                content = getString(R.string.default_gif_title);
            } else {
                content = emoticon.getTitle();
            }
            int typeId = 0;
            try {
                typeId = Integer.parseInt(emoticon.getId());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            MessageNormalItem item = MatchMessageUtils.createEmojiMessage(getContext(), content,
                    typeId, match.getId());
            item.setNormalType("gif");
            matchController.sendMessage(item);
            closePanels();
            scrollToBottom2();
            StatisticsTracker.trackLiveAction(getContext(), String.valueOf(match.getId()), "live", "expression",
                    String.valueOf(typeId), 0);
        }
    }

    /**
     * Text is trimmed, so whitespace-only input sends nothing. A send clears the saved draft,
     * closes the panels and scrolls to the end.
     */
    private void sendNormalMessage(String msg, String nType) {
        msg = msg.trim();
        if (!TextUtils.isEmpty(msg)) {
            MessageNormalItem item = MatchMessageUtils.createEmojiMessage(getContext(), msg, 0,
                    match.getId());
            item.setNormalType(nType);
            matchController.sendMessage(item);
            PrefsHelper.getInstance(getActivity()).setMatchLiveTempSendMsg("");
            closePanels();
            scrollToBottom2();
        }
    }

    /**
     * Panels close before the wallet opens; a failure there is logged and does not stop it.
     */
    @Override public final void onChargeDiamond() {
        try {
            closePanels();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatisticsTracker.trackEvent(getActivity(),
                "topup_click");
        LogUtils.debug("umeng","topup_click 直播中，点击道具弹框的充值按钮充值按钮时上报");
        MyWalletActivity.start(getActivity(), "live");
    }

    /**
     * Needs a login, a bean and a pay type, otherwise nothing happens, not even a prompt. The
     * order is created first, and the balance checks below only add a prompt afterwards, comparing
     * against one unit's price rather than count times price.
     */
    @Override public final void onPropertySentWithFlag(PropertyBean propertyBean, int count, boolean fromSend) {
        if (loggedIn && propertyBean != null && !TextUtils.isEmpty(propertyBean.getPayType())) {
            matchController.createPropertyOrder(propertyBean, count);
            LogUtils.debug("xq", "发送道具请求    count  "+count);
            LogUtils.debug("xq", "发送道具请求    propertyBean  "+propertyBean.getId());
            try{
                closePanels();
                scrollToBottom2();
            }catch (Exception e){
                e.printStackTrace();
            }
            String msgString = "";
            // Diamond props never touch the entrance; they only prompt when the stored diamonds
            // are below the price.
            if ("diamond".equals(propertyBean.getPayType())) {
                if (PreferenceStore.getInstance(getContext()).getUserDiamondCount() < Integer.valueOf(propertyBean.getPrice()).intValue()) {
                    msgString = getResources().getString(R.string.lack_of_diamond_property);
                    String tipString = getResources().getString(R.string.lack_of_money_property);
                    showInsufficientDialog(msgString);
                }
            } else {
                if (propEntrance == null) {
                    View view = super.inflateSubView(rootView, R.id.chat_prop_info_stub,
                            R.id.chat_prop_info_stub_subTree);
                    propEntrance = new PropEntranceView(view, getListMode());
                }
                if (propEntrance.getEntranceListener() == null) {
                    propEntrance.setEntranceListener(this);
                }
                String pathPropEntrance = StockPaths.getPropertyLocalPath(true, propertyBean);
                // With fromSend set, the bean becomes latestProp. It replaces presenterProp only when
                // there is none, or when the ids differ and the entrance is not held by the
                // presenter.
                if (fromSend) {
                    if (presenterProp == null) {
                        presenterProp = propertyBean;
                    } else {
                        if (!presenterProp.getId().equals(propertyBean.getId()) && !propEntrance.isPresenterPropEntrance()) {
                            presenterProp = propertyBean;
                        }
                    }
                    fromSend = true;
                    latestProp = propertyBean;
                }

                int price1 = 0;
                int price2 = 0;
                String name1 = "";
                String name2 = "";
                if (presenterProp != null) {
                    price1 = Integer.valueOf(presenterProp.getPrice()).intValue();
                    name1 = presenterProp.getPayType();
                }
                if (userProp != null) {
                    price2 = Integer.valueOf(userProp.getPrice()).intValue();
                    name2 = userProp.getPayType();
                }
                float goldCount = PreferenceStore.getInstance(getContext()).getUserGoldCount();//金豆总数
                // Slot 1 is redrawn only for coin props while the user, not the presenter, holds
                // the entrance.
                if (!propEntrance.isPresenterPropEntrance()) {
                    if ("coin".equals(propertyBean.getPayType())) {//发送了金豆道具
                        propEntrance.setPropertiesPrice(price1, price2, name1, name2);
                        if(!isVR){
                            propEntrance.setPresenterPropEntrance(false);
                            propEntrance.showPropEntrance1(
                                    pathPropEntrance, price1, getDensity(),
                                    fromSend);
                        }
                        propEntrance.setGoldCount((int) PreferenceStore.getInstance(getActivity()).getUserGoldCount(),(int) PreferenceStore.getInstance(getActivity()).getUserDiamondCount());
                    }
                }
                // Example: 250 gold and a latest price of 100 shows 2 more sends (250 / 100,
                // truncated); a price of 0 shows 0.
                if (latestProp != null) {//最近一次发送的道具
                    price1 = Integer.valueOf(latestProp.getPrice()).intValue();
                    name1 = latestProp.getPayType();
                    pathPropEntrance = StockPaths.getPropertyLocalPath(true, latestProp);
                    int balance = 0;
                    if (price1 > 0) {
                        balance = (int) (goldCount / price1);
                    }
                    propEntrance.setLatestUsedProperty(pathPropEntrance, balance, getDensity(), price1, name1);
                }
                if (propertyBean != null) {
                    // Compares one unit's price with the float gold count: 99.5 gold against a
                    // price of 100 prompts.
                    if (goldCount < Integer.valueOf(propertyBean.getPrice()).intValue()) {
                        msgString = getResources().getString(R.string.lack_of_money_property);
                        String tipString = getResources().getString(R.string.lack_of_money_property);
                        showInsufficientDialog(msgString);
                    }
                }
            }
        }
    }

    /**
     * Tracking splits by who holds the entrance. doubleHit 0 plays presenterProp and 1 plays
     * userProp; an id of "-1" or a missing bean is skipped. Both end in buyProperty, which only
     * runs the local animation after a balance check; no order is created here.
     */
    @Override
    public void onPropertyShowRightNow(int doubleHit, int count) {
        if (loggedIn) {
            if (propEntrance != null) {
                if (propEntrance.isPresenterPropEntrance()) {
                    StatisticsTracker.trackEvent(getActivity(), "MCgift_click");
                } else {
                    StatisticsTracker.trackEvent(getActivity(), "usergift_click");
                }
            }

            if (doubleHit == 0) {
                if (presenterProp != null && !"-1".equals(presenterProp.getId())) {
                    buyProperty(presenterProp, count);
                }
            }
            if (doubleHit == 1) {
                if (userProp != null && !"-1".equals(userProp.getId())) {
                    buyProperty(userProp, count);
                }
            }
        }
    }

    /**
     * Logged out closes the panels and prompts; logged in plays the local animation through
     * buyProperty.
     */
    @Override
    public final void onPropertySent(PropertyBean propertyBean, int count) {
        if (!loggedIn) {
            closePanels();
            showLoginWindow();
        } else {
            buyProperty(propertyBean, count);
        }
    }

    /**
     * Coin props need the truncated gold count to reach the price and diamond props the truncated
     * diamond count; other pay types pass both checks. Example: price 10 with 9.8 gold gives 9, so
     * nothing plays. Count is not part of the check. Outside VR coin props animate on the entrance
     * and diamond props join the diamond animation as the user's own.
     */
    private void buyProperty(PropertyBean propertyBean, int count) {
        if (!"coin".equals(propertyBean.getPayType()) ||
                (int) PreferenceStore.getInstance(getActivity()).getUserGoldCount() >= Integer.valueOf(
                        propertyBean.getPrice()).intValue()) {
            if (!"diamond".equals(propertyBean.getPayType()) ||
                    (int) PreferenceStore.getInstance(getActivity()).getUserDiamondCount() >= Integer.valueOf(
                            propertyBean.getPrice()).intValue()) {
                String pathPropEntrance = StockPaths.getPropertyLocalPath(false, propertyBean);
                if (!isVR) {
                    if ("coin".equals(propertyBean.getPayType())) {//金豆道具
                        showPropAnim(pathPropEntrance, count, true);

                    } else if ("diamond".equals(propertyBean.getPayType())) {//钻石道具
                        DiamondPropertyAnim.getInstance(getActivity()).addMySelfProp(propertyBean);
                    }
                }
            }
        }
    }

    /**
     * A count of 0 or less is ignored. When logged out, only the emoticon panel is closed before
     * the login prompt. fromSend is passed as false, so latestProp is not changed.
     */
    @Override
    public void onPropertyClickInEntrance(int doubleHit, int count) {
        if (count > 0) {
            if (!loggedIn) {
                hideKeyboard();
                showLoginWindow();
            } else {
                // Routed with fromSend false, so the order is placed while presenterProp and
                // latestProp keep their values.
                if (doubleHit == 0) {
                    if (presenterProp != null && !"-1".equals(presenterProp.getId())) {
                        onPropertySentWithFlag(presenterProp, count, false);
                    }
                }
                if (doubleHit == 1) {
                    if (userProp != null && !"-1".equals(userProp.getId())) {
                        onPropertySentWithFlag(userProp, count, false);
                    }
                }
            }
        }
    }

    /**
     * Returns early on an empty path or no latestProp id. When the path equals latestProp's
     * entrance path, latestProp becomes presenterProp. The entrance then gets latestProp's price
     * in slot 1 and 0 with "coin" in slot 2, plus fresh balances.
     */
    @Override
    public void onReshowLatestProperty(String presenterPropEntrance) {
        if (TextUtils.isEmpty(presenterPropEntrance) || latestProp == null
                || TextUtils.isEmpty(latestProp.getId())) {
            return;
        }

        String latestPropertyPath = StockPaths.getPropertyLocalPath(true, latestProp);
        if (presenterPropEntrance.equals(latestPropertyPath)) {
            presenterProp = latestProp;
        }

        if (propEntrance != null) {
            int priceLatest = 0;
            if (latestProp != null) {
                priceLatest = Integer.valueOf(latestProp.getPrice()).intValue();
                String nameLatest = latestProp.getPayType();
                String type = "coin";
                propEntrance.setPropertiesPrice(priceLatest, 0, nameLatest, type);
            }
            propEntrance.setGoldCount((int) PreferenceStore.getInstance(getActivity()).getUserGoldCount(),(int) PreferenceStore.getInstance(getActivity()).getUserDiamondCount());
        }
    }

    /**
     * The prompt is chosen by pay type; any other type shows nothing.
     */
    @Override
    public final void showProperty(PropertyBean property) {
        if ("coin".equals(property.getPayType())) {
            String msgString = getResources().getString(R.string.lack_of_money_property);
            String tipString = getResources().getString(R.string.lack_of_money_property);
            showInsufficientDialog(msgString);
        }
        if ("diamond".equals(property.getPayType())) {
            String msgString = getResources().getString(R.string.lack_of_diamond_property);
            String tipString = getResources().getString(R.string.lack_of_money_property);
            showInsufficientDialog(msgString);
        }
    }

    public final void onChatSendFailed() {
        ToastUtils.show(getActivity(), R.string.property_send_failed);
    }

    /**
     * Hands the order id, property and count straight to payPropertyOrder with true.
     */
    @Override
    public final void showPropertyFrom(String id, PropertyBean property, int count) {
        LogUtils.debug("xq", "道具订单支付失败，orderID"+id+" property "+property.getId()+"quantity  "+count);
        matchController.payPropertyOrder(id, property,
                count,true);
    }

    /**
     * Only a "finished" order is acted on, and orderString must be non-null. The stored balance
     * drops by price times count, e.g. 500 gold minus 20 times 3 leaves 440; if that would go
     * below 0 the stored value is left and the balance refreshed instead. A diamond order also
     * adds a self-sent prop message through showMessage.
     */
    @Override public final void showPropertyResult(PropertyBean property, int count,String orderString) {
        PreferenceStore pre = PreferenceStore.getInstance(getActivity());
        if(orderString.equals("finished")){
            StatisticsTracker.trackLiveAction(getContext(), String.valueOf(match.getId()), "live", "present", property.getId(), count);
            if ("coin".equals(property.getPayType())) {
                float balance = pre.getUserGoldCount() - Integer.valueOf(property.getPrice()).intValue() *  count;
                if (balance >= 0) {
                    pre.setUserGoldCount(balance);
                } else {
                    matchController.refreshBalance();
                }
            } else if ("diamond".equals(property.getPayType())) {
                StatisticsTracker.trackEventWithValue(getActivity(), "match_giftsucss", "diamond");
                LogUtils.debug("umeng","match_giftsucss   赛中道具发送成功，钻石道具");
                float diamondCount = pre.getUserDiamondCount() - Integer.valueOf(property.getPrice()).intValue() *  count;
                if (diamondCount >= 0) {
                    pre.setUserDiamondCount(diamondCount);
                } else {
                    matchController.refreshBalance();
                }
                MessagePropItem msgItem = createPropMessage(property);
                if(msgItem != null){
                    showMessage(msgItem);
                }
            }
            if (propEntrance != null) {
                propEntrance.setGoldCount((int) pre.getUserGoldCount(),(int) pre.getUserDiamondCount());
            }
        }
    }

    /**
     * The right button gets right_btn_txt_change for coin-shortage text and right_btn_txt_charge
     * for diamond-shortage text, matched by substring; other text gets no right text set. Any
     * failure building or showing the dialog is only logged, and the balance is refreshed in every
     * case.
     */
    private void showInsufficientDialog(final String msgString) {
        TipsDialog.TipsContent tipsContent = new TipsDialog.TipsContent();
        try {
            tipsContent.setLeftText(getResources().getString(R.string.dialog_cancel));
            if (msgString.contains(
                    getResources().getString(R.string.lack_of_money_type_coin))) {
                tipsContent.setRightText(
                        getResources().getString(R.string.right_btn_txt_change));
            } else if (msgString.contains(
                    getResources().getString(R.string.lack_of_money_type_diamond))) {
                tipsContent.setRightText(
                        getResources().getString(R.string.right_btn_txt_charge));
            }
            tipsContent.setContent(msgString);
            if (tipsDialog == null) {
                tipsDialog = new TipsDialog(getActivity(), tipsContent);
            } else {
                tipsDialog.setData(tipsContent);
            }
            // Left closes and drops the dialog. Right also drops the property panel, then for coin
            // text closes the panels, refreshes the balance and opens gold exchange, and for
            // diamond text opens the wallet.
            tipsDialog.setButtonListener(new TipsDialog.ButtonClickListener() {
                @Override
                public void onLeftClick() {
                    if (tipsDialog != null) {
                        tipsDialog.dismiss();
                        tipsDialog = null;
                    }
                }

                @Override
                public void onRightClick() {
                    if (propertyPanel != null) {
                        propertyPanel.dismiss();
                        propertyPanel = null;
                    }
                    if (tipsDialog != null) {
                        tipsDialog.dismiss();
                        tipsDialog = null;
                    }
                    if (msgString.contains(
                            getResources().getString(R.string.lack_of_money_type_coin))) {
                        try {
                            closePanels();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(matchController!=null)
                            matchController.refreshBalance();
                        MyGoldExchangeActivity.start(getActivity(), "separatepage",
                                "matchdetail");
                    } else if (msgString.contains(
                            getResources().getString(R.string.lack_of_money_type_diamond))) {
                        StatisticsTracker.trackEvent(getActivity(),
                                "topup_click");
                        LogUtils.debug("umeng","topup_click 直播中，点击道具弹框的余额不足弹框的充值按钮时上报");
                        MyWalletActivity.start(getActivity(), "live");
                    }
                }
            });
            // The prompt can be closed only through its buttons.
            tipsDialog.setCancelable(false);
            tipsDialog.setCanceledOnTouchOutside(false);
            tipsDialog.show();
        } catch (Exception e) {
            LogUtils.debug("xq", "e  " + e.getMessage());
        }
        matchController.refreshBalance();
    }

    // 自己送出的钻石道具消息
    private MessagePropItem createPropMessage(PropertyBean property){
        if(property == null){
            return null;
        }
        MessagePropItem item = new MessagePropItem();
        ChatUser chatUser = new ChatUser();
        chatUser.setId(LoginUtils.getLoginString(getActivity(), "login_user_user_id"));
        chatUser.setAvatar(LoginUtils.getLoginString(getActivity(), "login_user_head_img"));
        chatUser.setName(LoginUtils.getLoginString(getActivity(), "login_user_name"));
        item.setUser(chatUser);

        item.setType(105);
        item.setPropertyId(Integer.valueOf(property.getId()));
        int propertyQuantity = 1;//道具数量
        item.setPropertyQuantity(propertyQuantity);
        String type = "diamond";
        item.setPropertyType(type);
        item.setMySelf(true);//送礼物的人肯定是你自己

        return item;

    }

    /**
     * Subscriber for gold exchanges; after 1s the entrance shows the stored balances. Skipped when
     * no entrance exists when the event arrives.
     */
    public void onEvent(MyGoldExchangeActivity.GoldExchangeEvent event) {
        if (propEntrance != null) {
            try{
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        LogUtils.debug("xq", PreferenceStore.getInstance(getActivity()).getUserGoldCount() + "");
                        propEntrance.setGoldCount((int) PreferenceStore.getInstance(getActivity()).getUserGoldCount(),(int) PreferenceStore.getInstance(getActivity()).getUserDiamondCount());
                    }
                }, 1000);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The density is looked up once and cached in the shared ScreenConfig field, where 0 means not
     * yet known.
     */
    private int getDensity() {
        if (ScreenConfig.densityDpi == 0) {
            ScreenConfig.densityDpi = DensityUtils.getDensityDpi(getActivity());
        }
        return ScreenConfig.densityDpi;
    }

    /**
     * Same delayed balance refresh as the gold exchange event, for account display refreshes.
     */
    @Override public void onEventMainThread(OnEventBusInterface.RefreshAccountDisplay event) {
        if (propEntrance != null) {
            try{
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        LogUtils.debug("xq", PreferenceStore.getInstance(getActivity()).getUserGoldCount() + "");
                        propEntrance.setGoldCount((int) PreferenceStore.getInstance(getActivity()).getUserGoldCount(),(int) PreferenceStore.getInstance(getActivity()).getUserDiamondCount());
                    }
                }, 1000);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

	/**
	 * Posted by onBetResult with the tips text. As a non-static inner class, each instance also
	 * holds a reference to this fragment.
	 */
	public final class BetResultEvent {
        public String message;
        public BetResultEvent(String msg){
            this.message = msg;
        }
    }

    /**
     * Rebinds the guess row whose message was removed.
     */
    public void onEvent(GuessDataManager.MessageRemovedEvent event) {
        refreshGuessItem(event.messageId);
    }

    /**
     * Finds the first presenter item whose message has type 3 and whose id, as a string, equals
     * id, e.g. "42" for id 42, and rebinds that row with a null payload. Every presenter item must
     * carry a message and id must be non-null; no match changes nothing.
     */
    protected final void refreshGuessItem(String id) {
        if (adapter != null && recyclerView != null) {
            List<MessageItem> items = adapter.getMessages();
            int index = -1;
            for (int i = 0; i < items.size(); ++i) {
                MessageItem item = items.get(i);
                if (item instanceof MessagePresenterItem) {
                    IPresentMessage presentMessage = (((MessagePresenterItem) item).getiPresentMessage());
                    if (3 == presentMessage.getType()) {
                        if (id.equals("" + presentMessage.getId())) {
                            index = i;
                            break;
                        }
                    }
                }
            }
            if (index >= 0) {
                adapter.notifyItemChanged(index, null);
            }
        }
    }

    /**
     * Only events from the live guess popup are handled; isReLogin picks a full re-login over the
     * login dialog.
     */
    public void onEvent(GuessItemView.BetLoginEvent event) {
        if (SubjectItem.FROM_PAGE_MATCH_LIVE_GUESS_POP.equals(event.pageName)) {
            if (event.isReLogin) {
                showReLogin();
            } else {
                showLoginWindow();
            }
        }
    }
    /**
     * Same page filter; shows the gold-shortage prompt.
     */
    public void onEvent(GuessItemView.LackofGoldBeanEvent event) {
        if (SubjectItem.FROM_PAGE_MATCH_LIVE_GUESS_POP.equals(event.fromPage)) {
            String msgString = getResources().getString(R.string.lack_of_money_property);
            String tipString = getResources().getString(R.string.lack_of_money_property);
            showInsufficientDialog(msgString);
        }
    }
    /**
     * No page filter here: every event of this type prompts.
     */
    public void onEvent(GuessCoinHeader.LoginEvent event) {
        if (event.isReLogin) {
            showReLogin();
        } else {
            showLoginWindow();
        }
    }
}
