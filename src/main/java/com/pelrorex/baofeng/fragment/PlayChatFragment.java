/*
 * A chat panel for one match. On view creation it reads the match from the fragment arguments and
 * restores the team the user supports. It fills the topic and emoji panels, loads chat history
 * over HTTP and fetches a list of real-time servers. Results from the HTTP callbacks are posted to
 * handler as message codes, and handlerCallback applies them to the views and state. A bound
 * socket service connects once both its binder and the server list exist, and incoming socket
 * messages arrive as local broadcasts that are listed, rebroadcast as barrage or passed to a
 * ChatMessageListener. Outgoing messages are posted over HTTP, and a translucent mask added to the
 * window root covers the screen above the bottom bar.
 */
package com.pelrorex.baofeng.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.EmojiAdapter;
import com.pelrorex.baofeng.adapter.MessageAdapter;
import com.pelrorex.baofeng.adapter.TopicAdapter2;
import com.pelrorex.baofeng.db.FollowManager;
import com.pelrorex.baofeng.bean.HomeItem;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.lorririx.durian.common.domain.message.MessageItem;
import com.pelrorex.baofeng.utils.Base64Util;
import com.pelrorex.baofeng.utils.MessageFactory;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.login.LoginChecker;
import com.pelrorex.baofeng.utils.login.LoginStateListener;
import com.pelrorex.baofeng.service.ISocketService;
import com.pelrorex.baofeng.service.SocketService;
import com.pelrorex.baofeng.ui.CircleImageView;
import com.pelrorex.baofeng.ui.TeamSelelctDialog;
import com.lorririx.durian.helper.StatusBarHelper;
import com.lorririx.durian.common.net.HttpClient;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.handler.IHandlerMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IHandlerMessage makes handlerCallback the target of the handler field, which is
 * used throughout but comes from the superclass. Every HTTP callback posts a code to that handler
 * instead of touching views directly.
 */
public class PlayChatFragment extends BaseLoginFragment implements View.OnClickListener, IHandlerMessage {

    private static final String TAG = "PlayChatFragment";
    /**
     * The 1000x codes are the handler message codes this class sends itself. The codes 2001 and
     * 2002 read in handlerCallback are separate login results.
     */
    private static final int LOAD_SERVERS_SUCC = 10001;
    private static final int LOAD_SERVERS_FAIL = 10002;
    private static final int CHAT_SEND_SUCC = 10003;
    private static final int CHAT_SEND_FAIL = 10004;
    private static final int CHAT_ADD_LIST = 10005;
    /**
     * Assigned from the arguments in onViewCreated. Every message factory call reads its id, and
     * team2's id decides whether a user counts as supporting the host team.
     */
    MatchInfo matchInfo;
    /**
     * 注册 SocketReceiver 用于处理从 SocketService 发送过来的消息
     */
    private IntentFilter socketFilter;
    private SocketMessageReceiver socketReceiver;
    /**
     * Guards loadChatServers so that only one server-list request is in flight at a time. It is
     * cleared on every callback path and when there is no network.
     */
    private boolean loading;
    /**
     * The id of the team the user supports in this match. The default 0 means no team has been
     * chosen, and ensureLoggedIn then opens the team dialog instead of allowing a send.
     */
    long teamId;
    /**
     * Read from LoginUtils when the view is created and later set to true by LoginSuccessReceiver
     * or handler code 2001. No code in this class sets it back to false.
     */
    private boolean loggedIn;
    private LoginSuccessReceiver loginReceiver;
    private ListView topicListView, chatListView;
    TopicAdapter2 topicListAdapter;
    private View splitLine;
    private ViewFlipper emojiFlipper;
    private ViewPager emojiPager;
    private LinearLayout emojiIndicator;
    private ImageView likeButton, emojiButton, chatButton;
    TextView sendButton;
    ImageView ballLeftView;
    ImageView ballRightView;
    EditText inputEdit;
    private CircleImageView teamBadgeView;
    private TextView sendTextView;
    LinearLayout bottomLayout, optLayout;
    /**
     * Holds the server address strings delivered with LOAD_SERVERS_SUCC. connectChatServer does
     * nothing while this list is null or empty.
     */
    private ArrayList<String> topicList;
    /**
     * emojiPages holds one prebuilt RecyclerView per page of up to 8 emojis. dotViews holds the
     * page indicator dots and is filled only when there is more than one page.
     */
    private ArrayList<View> emojiPages, dotViews;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected.
     */
    private ISocketService socketBinder;
    private MessageAdapter chatAdapter;
    TeamSelelctDialog teamDialog;
    View maskView;
    /**
     * The last screen y seen for bottomLayout. The mask is sized to this height, so it covers
     * everything above the bottom bar.
     */
    int maskHeight = 0;
    private ViewTreeObserver.OnGlobalLayoutListener maskLayoutListener;
    private ChatMessageListener chatListener;

    /**
     * The match travels in the arguments so that it survives fragment recreation. onViewCreated
     * reads it back under the same "matchInfo" key.
     */
    public static PlayChatFragment newInstance(MatchInfo matchInfo) {
        PlayChatFragment fragment = new PlayChatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("matchInfo", matchInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the activity here and unregistered in onDestroy, so it listens for the
        // whole fragment lifetime rather than only while the view exists.
        loginReceiver = new LoginSuccessReceiver();
        IntentFilter intentFilter = new IntentFilter("com.bf.login.success");
        getActivity().registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setBackgroundResource(R.color.e5e5e5);

        loggedIn = LoginUtils.isLoggedIn(getActivity());
        chatListView = (ListView) view.findViewById(R.id.chat_left_listview);
        optLayout = (LinearLayout) view.findViewById(R.id.chat_opt_layout);
        teamBadgeView = (CircleImageView) view.findViewById(R.id.like_team_view);
        teamBadgeView.setBorderColorResource(R.color.transparent);
        emojiButton = (ImageView) view.findViewById(R.id.emoji_view);
        likeButton = (ImageView) view.findViewById(R.id.like_view);
        chatButton = (ImageView) view.findViewById(R.id.chat_view);
        sendButton = (TextView) view.findViewById(R.id.chat_send);
        bottomLayout = (LinearLayout) view.findViewById(R.id.chat_bot_layout);
        inputEdit = (EditText) view.findViewById(R.id.input_send_edittext);
        sendTextView = (TextView) view.findViewById(R.id.input_send_text);
        sendTextView.setOnClickListener(this);
        // An already logged-in user never sees the send prompt text.
        if (loggedIn) {
            sendTextView.setVisibility(View.GONE);
        }
        ballLeftView = (ImageView) view.findViewById(R.id.id_ball_left);
        ballRightView = (ImageView) view.findViewById(R.id.id_ball_right);
        // Handed to chatAdapter when a type 104 message is shown. Position 1 animates the right
        // ball and any other value animates the left one. Each starts 500 ms later, rising with
        // animateFloatUp while fading to 0.2 alpha before being hidden.
        emojiAdapterListener = new MessageAdapter.PlusAnimListener() {

            @Override
            public void onShowPlusAnim(int position) {
                LogUtils.verbose(TAG, "onShowPlusAnim  " + position);
                if (position == 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateFloatUp(ballRightView);
                            fadeOutView(ballRightView);
                        }
                    }, 500);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateFloatUp(ballLeftView);
                            fadeOutView(ballLeftView);
                        }
                    }, 500);
                }
            }
        };
        emojiFlipper = (ViewFlipper) view.findViewById(R.id.viewFliper);
        topicListView = (ListView) view.findViewById(R.id.topic_listView);
        emojiPager = (ViewPager) view.findViewById(R.id.emoji_viewpager);
        emojiIndicator = (LinearLayout) view.findViewById(R.id.emoji_viewpager_scroll_index);
        splitLine = view.findViewById(R.id.emoji_split_line);

        StatusBarHelper.apply(getActivity());

        chatAdapter = new MessageAdapter(getContext());

        topicListAdapter = new TopicAdapter2(getContext());

        ArrayList<String> topics = FollowManager.getInstance(getContext()).getTopicList();

        // Falls back to the built-in topic array when FollowManager has no topics. The array is
        // copied because Arrays.asList returns a fixed-size list backed by the array, and the copy
        // is a growable ArrayList.
        if (topics == null || topics.size() == 0) {
            String[] array = getResources().getStringArray(R.array.chat_topics);
            List<String> list = Arrays.asList(array);
            ArrayList<String> tmpList = new ArrayList<>();
            tmpList.addAll(list);
            topicListAdapter.setTopics(tmpList);
        } else {
            topicListAdapter.setTopics(topics);
        }

        // One emoji list feeds two things: the pager pages and the id-to-URL map that chatAdapter
        // uses to look up emojis by id.
        ArrayList<HomeItem.Emoji> emojiList = FollowManager.getInstance(getContext()).getEmojiList();
        buildEmojiPages(emojiList);
        buildEmojiMap(emojiList);

        chatListView.setAdapter(chatAdapter);

        topicListView.setAdapter(topicListAdapter);

        emojiButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        teamBadgeView.setOnClickListener(this);
        inputEdit.setOnEditorActionListener(editorActionListener);
        // Focusing the input closes the emoji panel. If ensureLoggedIn refuses (not logged in, or
        // no team chosen), focus is dropped, after ensureLoggedIn may already have started login
        // or opened the team dialog.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                LogUtils.info(TAG, "SuS--> onFocusChange: " + hasFocus);
                if (hasFocus) {
                    hideEmojiPanel();
                    if (!ensureLoggedIn()) {
                        inputEdit.clearFocus();
                    }
                }
            }
        });

        topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideEmojiPanel();
                // A tapped topic is sent as its text with emoji id 0 and msgType 0, so on success
                // it is appended to the chat list like typed text.
                MessageItem message = MessageFactory.createChatMessage(getContext(), topicListAdapter.getTopic(position), 0, matchInfo.getId(), teamId);
                sendMessage(message, 0);
            }
        });

        // Assigned after the click listeners above are created. Those listeners read matchInfo
        // only when they fire later.
        matchInfo = (MatchInfo) getArguments().getSerializable("matchInfo");

        if (matchInfo != null) {
            String loginUserId = LoginUtils.getString(getActivity(), "login_user_token");
            // The chosen team is stored as a string keyed by the user token and match id, then
            // compared with each team's id as a string. A stored value that matches neither team
            // leaves teamId at 0.
            String selectTeam = FollowManager.getInstance(getActivity()).getSupportTeam(loginUserId, matchInfo.getId() + "");
            if (!TextUtils.isEmpty(selectTeam)) {
                if (selectTeam.equals(matchInfo.getTeam1().getId() + "")) {
                    teamId = matchInfo.getTeam1().getId();
                    ImageLoader.getInstance().displayImage(matchInfo.getTeam1().getBadge(), teamBadgeView);
                } else if (selectTeam.equals(matchInfo.getTeam2().getId() + "")) {
                    teamId = matchInfo.getTeam2().getId();
                    ImageLoader.getInstance().displayImage(matchInfo.getTeam2().getBadge(), teamBadgeView);
                }
            }
        }

        long matchId = matchInfo.getId();

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("id", String.valueOf(matchId));
        // Each history message is marked as host-supporting unless its user's favor equals team2's
        // id, so a favor of 0 counts as the host side. The list reaches the adapter through
        // CHAT_ADD_LIST. A parse error or an HTTP failure leaves the list unchanged.
        HttpClient.get(getActivity(), "http://r.rt.sports.example/api/v1/history", dataMap, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    List<MessageItem> list = MessageFactory.parseMessageList(data);
                    if (list != null) {
                        for (MessageItem item : list) {
                            if (item.getUser().getFavor() == matchInfo.getTeam2().getId()) {
                                item.setSupportHostTeam(false);
                            } else {
                                item.setSupportHostTeam(true);
                            }
                        }
                        handler.obtainMessage(CHAT_ADD_LIST, list).sendToTarget();
                    }
                } catch (JSONException e) {
                    // 历史消息解析失败时忽略
                }
            }

            @Override
            public void onFailure(String data) {
            }
        });
        initData();
        // The socket connects only when both this server list and the service binder exist.
        // Whichever arrives second (LOAD_SERVERS_SUCC or onServiceConnected) triggers
        // connectChatServer.
        loadChatServers();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The mask goes onto the window root view, outside this fragment's own hierarchy, which is
        // why onDestroyView must remove it explicitly. Its colour is black at alpha 128 of 255,
        // roughly half transparent.
        ViewGroup rootView = (ViewGroup) getActivity().findViewById(android.R.id.content).getRootView();
        maskView = new View(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(layoutParams);
        maskView.setBackgroundColor(Color.argb(128, 0, 0, 0));
        maskView.setVisibility(View.GONE);
        rootView.addView(maskView);

        // Keeps the mask height equal to bottomLayout's screen y. For example, if the keyboard
        // moves the bar from y 1700 to y 900, the mask shrinks to 900 px and the bar stays
        // uncovered. The height is only changed when it differs, so requestLayout does not
        // re-trigger this listener endlessly.
        maskLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int locations[] = new int[2];
                bottomLayout.getLocationOnScreen(locations);
                if (maskHeight != locations[1]) {
                    maskHeight = locations[1];
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) maskView.getLayoutParams();
                    layoutParams.height = maskHeight;
                    maskView.requestLayout();
                }
            }
        };
        optLayout.getViewTreeObserver().addOnGlobalLayoutListener(maskLayoutListener);

        // When the callback reports true, the mask and send button appear, the opt layout hides
        // and the emoji panel closes. False reverses the three visibilities.
        LoginChecker.checkLogin(getActivity(), new LoginStateListener() {
            @Override
            public void onStateChanged(boolean in) {
                maskView.setVisibility(in ? View.VISIBLE : View.GONE);
                optLayout.setVisibility(in ? View.GONE : View.VISIBLE);
                sendButton.setVisibility(in ? View.VISIBLE : View.GONE);
                if (in) {
                    hideEmojiPanel();
                }
            }
        });

        // Tapping the mask hides the soft keyboard for whichever view has focus. It does nothing
        // if the fragment is detached or nothing is focused.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                View v = activity.getCurrentFocus();
                if (v == null) {
                    return;
                }
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * For duplicate emoji ids the last URL wins. A null list leaves the adapter's map unset.
     */
    private void buildEmojiMap(ArrayList<HomeItem.Emoji> emojiList) {
        if (emojiList != null) {
            HashMap<Integer, String> map = new HashMap<>();
            for (HomeItem.Emoji emoji : emojiList) {
                map.put(emoji.getId(), emoji.getUrl());
            }
            chatAdapter.setEmojiMap(map);
        }
    }

    // 键盘监听
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                    sendInputText();
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Both lists are rebuilt from scratch. With a null list both stay empty, and the pager adapter
     * is never set.
     */
    private void buildEmojiPages(ArrayList<HomeItem.Emoji> emojiList) {
        emojiPages = new ArrayList<>();
        dotViews = new ArrayList<>();
        if (emojiList != null) {
            // 每页显示 8 个表情
            int page;
            // The page count is the ceiling of size / 8. For 19 emojis, 19 % 8 = 3, giving (19 -
            // 3) / 8 + 1 = 3 pages. For 16 it gives 2, and for an empty list 0.
            if (emojiList.size() % 8 != 0) {
                page = (emojiList.size() - emojiList.size() % 8) / 8 + 1;
            } else {
                page = (emojiList.size() - emojiList.size() % 8) / 8;
            }
            for (int i = 0; i < page; i++) {
                RecyclerView recyclerView = new RecyclerView(getActivity());
                ArrayList<HomeItem.Emoji> list = new ArrayList<>();
                list.clear();
                // Page i takes indices [8i, 8i + 8), cut short at the end. For 19 emojis, page 2
                // takes 16 to 18. When 8i + 8 equals the size exactly, the else branch yields the
                // same full slice.
                if (8 * i + 8 < emojiList.size()) {
                    list.addAll(emojiList.subList(8 * i, 8 * (i + 1)));
                } else {
                    list.addAll(emojiList.subList(8 * i, emojiList.size()));
                }
                // A horizontal grid with span count 1 lays each page out as a single row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(gridLayoutManager);

                EmojiAdapter adapter = new EmojiAdapter(getActivity());
                adapter.setData(list);
                // An emoji is sent as a message with empty text and its emoji id, using msgType 0
                // so it is listed on success.
                adapter.setOnEmojiClickListener(new EmojiAdapter.EmojiClickListener() {
                    @Override
                    public void onEmojiClick(HomeItem.Emoji emoji) {
                        hideEmojiPanel();
                        MessageItem message = MessageFactory.createChatMessage(getContext(), "", emoji.getId(), matchInfo.getId(), teamId);
                        sendMessage(message, 0);
                    }
                });
                recyclerView.setAdapter(adapter);
                emojiPages.add(i, recyclerView);
                // Dots exist only for multi-page sets, and the first page's dot starts out
                // selected.
                if (page > 1) {
                    ImageView imageView = new ImageView(getActivity());
                    if (i == 0) {
                        imageView.setBackgroundResource(R.drawable.guide_dot_selected);
                    } else {
                        imageView.setBackgroundResource(R.drawable.guide_dot_normal);
                    }
                    dotViews.add(imageView);
                }
            }

            emojiPager.setAdapter(pagerAdapter);

            if (page > 1) {
                emojiIndicator.setVisibility(View.VISIBLE);
                for (int i = 0; i < dotViews.size(); i++) {
                    // Each dot is 4 dp square. The 5 margins are raw pixels, not dp.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(getActivity(), 4.0F), DensityUtils.dp2px(getActivity(), 4.0F));
                    layoutParams.leftMargin = 5;
                    layoutParams.rightMargin = 5;
                    layoutParams.gravity = Gravity.CENTER;
                    dotViews.get(i).setLayoutParams(layoutParams);
                    emojiIndicator.addView(dotViews.get(i));
                }

                emojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // All dots are restyled from the pager's current item and then re-added to
                        // the indicator in order.
                        for (int i = 0; i < dotViews.size(); i++) {
                            if (i != emojiPager.getCurrentItem()) {
                                dotViews.get(i).setBackgroundResource(R.drawable.guide_dot_normal);
                            } else {
                                dotViews.get(i).setBackgroundResource(R.drawable.guide_dot_selected);
                            }
                        }

                        emojiIndicator.removeAllViews();
                        for (int i = 0; i < dotViews.size(); i++) {
                            emojiIndicator.addView(dotViews.get(i));
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            } else {
                // With a single page there is no indicator and no page listener.
                emojiIndicator.setVisibility(View.GONE);
                emojiPager.setOnPageChangeListener(null);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check makes receiver registration and service binding happen once per fragment
        // instance, not on every start. onDestroy undoes both, keyed on the same field.
        if (socketReceiver == null) {
            // 绑定Socket集成服务
            // 注册广播 socketReceiver
            socketReceiver = new SocketMessageReceiver();
            socketFilter = new IntentFilter();
            socketFilter.addAction("com.pelrorex.baofeng.message_ACTION");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(socketReceiver, socketFilter);
            Intent socketService = new Intent(getActivity(), SocketService.class);
            getActivity().bindService(socketService, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshState();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseState();
    }

    @Override
    protected final void onLoginStateChanged(int loginUserId) {
        super.onLoginStateChanged(loginUserId);
        if (loginUserId > 0) {
            if (topicList != null && topicList.size() > 0) {
                connectChatServer();
            } else {
                loadChatServers();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The layout listener is removed before the view goes away. The mask is detached from the
        // window root because it is not part of this fragment's view and would otherwise stay on
        // screen.
        if (maskLayoutListener != null) {
            optLayout.getViewTreeObserver().removeGlobalOnLayoutListener(maskLayoutListener);
            maskLayoutListener = null;
        }
        if (maskView != null && maskView.getParent() != null) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (socketReceiver != null) {
            // bindService and receiver registration happen in the same block of onStart, so
            // socketReceiver being non-null means both must be undone.
            getActivity().unbindService(serviceConnection);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(socketReceiver);
        }
        super.onDestroy();
        getActivity().unregisterReceiver(loginReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry from the network error view: the state is reset, and data and the server list
            // are reloaded.
            case R.id.fragment_net_error_subTree:
                resetState();
                initData();
                loadChatServers();
                break;
            case R.id.like_team_view:
                // A logged-in user gets the team dialog to change sides. Otherwise ensureLoggedIn
                // starts the login flow.
                if (loggedIn) {
                    showTeamSelectDialog();
                } else {
                    ensureLoggedIn();
                }
                break;
            case R.id.chat_send:
                if (ensureLoggedIn()) {
                    sendInputText();
                }
                break;
            case R.id.chat_view:
                // chat_view owns flipper child 1 and emoji_view owns child 0. If the panel shows
                // the other child, it switches; if it shows the same child, it closes. If the
                // panel is hidden, the keyboard is hidden and the panel opens on that child.
                if (ensureLoggedIn()) {
                    if (emojiFlipper.getVisibility() == View.VISIBLE) {
                        if (emojiFlipper.getDisplayedChild() != 1) {
                            emojiFlipper.setDisplayedChild(1);
                        } else {
                            hideEmojiPanel();
                        }
                    } else {
                        hideSoftKeyboard();
                        splitLine.setVisibility(View.VISIBLE);
                        emojiFlipper.setVisibility(View.VISIBLE);
                        emojiFlipper.setDisplayedChild(1);
                    }
                }
                break;
            case R.id.emoji_view:
                if (ensureLoggedIn()) {
                    if (emojiFlipper.getVisibility() == View.VISIBLE) {
                        if (emojiFlipper.getDisplayedChild() != 0) {
                            emojiFlipper.setDisplayedChild(0);
                        } else {
                            hideEmojiPanel();
                        }
                    } else {
                        hideSoftKeyboard();
                        splitLine.setVisibility(View.VISIBLE);
                        emojiFlipper.setVisibility(View.VISIBLE);
                        emojiFlipper.setDisplayedChild(0);
                    }
                }
                break;
            case R.id.like_view:
                if (ensureLoggedIn()) {
                    // The like is sent with msgType 0, so on success it is listed like a chat
                    // message.
                    MessageItem message = MessageFactory.createLikeMessage(getContext(), matchInfo.getId(), teamId);
                    sendMessage(message, 0);
                    hideEmojiPanel();
                }
                break;

            case R.id.input_send_text:
                if (ensureLoggedIn()) {

                }
                break;
            default:
                break;
        }
    }

    private void sendInputText() {
        // Input is trimmed, so whitespace-only text sends nothing and the field keeps its content.
        String content = inputEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            MessageItem message = MessageFactory.createChatMessage(getContext(), content, 0, matchInfo.getId(), teamId);
            sendMessage(message, 0);
            inputEdit.setText("");
            hideEmojiPanel();
            hideSoftKeyboard();
        }
    }

    /**
     * Uses msgType 2, so on success the message is both listed and broadcast as barrage with
     * fromMe true. This path does not go through ensureLoggedIn.
     */
    public final void sendBarrageText(String content) {
        MessageItem message = MessageFactory.createChatMessage(getContext(), content, 0, matchInfo.getId(), teamId);
        sendMessage(message, 2);
    }

    /**
     * Returns true only when the fragment is attached, loggedIn is set and a team is chosen. When
     * not logged in it starts the login activity with request code 6001 in plugin mode, or shows
     * the keyboard on the input otherwise. When logged in without a team it opens the team dialog
     * and returns false.
     */
    public final boolean ensureLoggedIn() {
        boolean authenticated = false;
        if (isAdded()) {
            if (!loggedIn) {
                hideSoftKeyboard();
                if (DensityUtils.isPluginMode(getActivity())) {
                    Intent action = new Intent();
                    action.setAction("com.lorririx.smart.action.USER_LOGIN_ACTIVITY");
                    action.putExtra("sportlive", 6001);
                    getActivity().startActivityForResult(action, 6001);
                    LogUtils.info(TAG, "isPluginMode: true ");
                } else {
                    LogUtils.info(TAG, "isPluginMode: false");
                    showSoftKeyboard(inputEdit);
                }
            } else {
                if (teamId <= 0) {
                    showTeamSelectDialog();
                } else {
                    sendTextView.setVisibility(View.GONE);
                    authenticated = true;
                }
            }
        }
        return authenticated;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "SuS--> onActivityResult: requestCode=" + requestCode + "resultCode=" + resultCode);
        // Result code 1001 with data carries the login fields from the login activity, which are
        // saved through LoginUtils. loggedIn itself is not changed here.
        if (1001 == resultCode && null != data) {// 从登录返回
            Bundle bundle = data.getExtras();
            String img = bundle.getString("img");
            String name = bundle.getString("name");
            String userId = bundle.getString("userId");
            String accessToken = bundle.getString("token");
            LoginUtils.saveLoginInfo(getActivity(), img, name, userId, "", "", accessToken, "");
            LogUtils.info(TAG, "SuS--> onActivityResult: img=" + img + "name=" + name + "userId=" + userId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the flipper and the split line together. It is a no-op when the panel is already
     * hidden.
     */
    final void hideEmojiPanel() {
        if (emojiFlipper.getVisibility() == View.VISIBLE) {
            emojiFlipper.setVisibility(View.GONE);
            splitLine.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is built lazily and cannot be cancelled, so the user must pick a side. Either
     * pick dismisses it and nulls the field, so the next call builds a fresh dialog. A pick sets
     * teamId, saves it per user token and match id, and shows that team's badge.
     */
    private void showTeamSelectDialog() {
        if (teamDialog == null) {
            teamDialog = new TeamSelelctDialog(getActivity(), matchInfo);
            teamDialog.setCancelable(false);
            teamDialog.setCanceledOnTouchOutside(false);
            teamDialog.setCallback(new TeamSelelctDialog.TeamSelectCallback() {

                @Override
                public void onLeftTeamSelected() {
                    if (teamDialog != null) {
                        teamDialog.dismiss();
                        teamDialog = null;
                    }
                    teamId = matchInfo.getTeam1().getId();
                    String loginUserId = LoginUtils.getString(getActivity(), "login_user_token");
                    FollowManager.getInstance(getActivity()).saveSupportTeam(loginUserId, matchInfo.getId() + "", teamId + "");
                    ImageLoader.getInstance().displayImage(matchInfo.getTeam1().getBadge(), teamBadgeView);
                }

                @Override
                public void onRightTeamSelected() {
                    if (teamDialog != null) {
                        teamDialog.dismiss();
                        teamDialog = null;
                    }
                    teamId = matchInfo.getTeam2().getId();
                    String loginUserId = LoginUtils.getString(getActivity(), "login_user_token");
                    FollowManager.getInstance(getActivity()).saveSupportTeam(loginUserId, matchInfo.getId() + "", teamId + "");
                    ImageLoader.getInstance().displayImage(matchInfo.getTeam2().getBadge(), teamBadgeView);
                }
            });
        }

        teamDialog.show();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            socketBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is wrapped through the AIDL stub before use. A connection is then
            // attempted, which succeeds only if the server list has already arrived.
            socketBinder = ISocketService.Stub.asInterface(service);
            connectChatServer();
        }
    };

    private void hideSoftKeyboard() {
        InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    private MessageAdapter.PlusAnimListener emojiAdapterListener;

    /**
     * Runs the work posted by the HTTP callbacks and login results. Codes this switch does not
     * know are passed to the superclass.
     */
    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case 2001:
                dismissLoading();
                ToastUtils.show(getActivity(), R.string.login_succ);
                loggedIn = true;
                sendTextView.setVisibility(View.GONE);
                break;
            case 2002:
                dismissLoading();
                ToastUtils.show(getActivity(), R.string.login_fail);
                break;

            case LOAD_SERVERS_SUCC: // 连接聊天服务器
                dismissLoading();
                // obj is the ArrayList<String> built in loadChatServers, which makes the unchecked
                // cast hold.
                topicList = (ArrayList<String>) msg.obj;
                connectChatServer();
                break;
            case LOAD_SERVERS_FAIL: // 获取服务器失败
                dismissLoading();
                break;

            case CHAT_SEND_SUCC: // 发送消息成功
                // arg1 carries the msgType given to sendMessage. With 1, the liked count saved in
                // pendingLikeId is recorded; with 0, the sent message is listed; with 2, it is
                // listed and broadcast as barrage.
                if (msg.arg1 == 1) { // 点赞成功后 记录点赞
                    String loginUserId = LoginUtils.getString(getActivity(), "login_user_token");
                    FollowManager.getInstance(getActivity()).saveLikeId(loginUserId, matchInfo.getId() + "", pendingLikeId + "");
                } else if (msg.arg1 == 0) {// 发送正常消息，需要显示在列表中
                    showMessage((MessageItem) msg.obj, 0, true);
                } else if (msg.arg1 == 2) {// 发送弹幕消息，同时弹出弹幕
                    showMessage((MessageItem) msg.obj, 2, true);
                }
                break;
            case CHAT_SEND_FAIL: // 发送消息失败
                ToastUtils.show(getActivity(), R.string.msg_send_fail);
                break;
            case CHAT_ADD_LIST:
                // obj is the history list parsed in onViewCreated.
                chatAdapter.addItems((List<MessageItem>) msg.obj);
                break;
            default:
                super.handlerCallback(msg);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The pages are prebuilt views, so instantiateItem attaches the existing view and returns that
     * same view as its key. isViewFromObject is therefore an identity check, and destroyItem only
     * detaches the view.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return emojiPages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(emojiPages.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(emojiPages.get(position));
            return emojiPages.get(position);
        }
    };

    /**
     * 消息接收器
     */
    final class SocketMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent with a "state" extra equal to 0 requests a reconnect, and
            // connectChatServer returns early if already connected. Any other intent carries a
            // "message" string parsed against the match. Type 100 is shown as barrage unless its
            // user id matches the stored user id, since the sender's own copy is shown on send
            // success. Types 101 and 102 go to chatListener, and anything else is dropped, as are
            // messages that arrive while the fragment is detached.
            if (intent.getAction().equals("com.pelrorex.baofeng.message_ACTION")) {

                if (intent.hasExtra("state")) {
                    int state = intent.getIntExtra("state", 0);
                    if (state == 0) {
                        connectChatServer();
                    }
                } else {
                    String data = intent.getStringExtra("message");
                    LogUtils.debug("SocketService", "whb message------> " + data);
                    MessageItem message = MessageFactory.parseMessage(data, matchInfo);
                    if (message != null && isAdded()) {
                        switch (message.getType()) {
                            case 100:
                                String loginUserId = LoginUtils.getString(getActivity(), "login_user_user_id");
                                if (!(message.getUser().getId() + "").equals(loginUserId)) {
                                    showMessage(message, 2, false);
                                }
                                break;
                            case 101:
                                if (chatListener != null) {
                                    chatListener.onItemLiked(message);
                                }
                                break;
                            case 102:
                                if (chatListener != null) {
                                    chatListener.onItemShared(message);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 视图淡化动画
     */
    public final void fadeOutView(final View view) {
        // Animates alpha from its current value to 0.2 with the default duration, then hides the
        // view at the end.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.2f);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                LogUtils.debug(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                LogUtils.debug(TAG, "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                LogUtils.debug(TAG, "onAnimationRepeat");
            }
        });

        alpha.start();
    }

    /**
     * 视图上升动画
     */
    public final void animateFloatUp(final View view) {
        // The animated value starts 45 dp above the top of bottomLayout and moves 300 px further
        // up over 1000 ms. Each frame applies it minus 20 dp as translationY. For example, with a
        // top of 1500 and a density of 3, the value goes from 1365 to 1065 and the applied
        // translation from 1305 to 1005. The update listener is added after start and still
        // receives the later frames.
        float start = bottomLayout.getTop();

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start - DensityUtils.dp2px(getActivity(), 45.0F), start - DensityUtils.dp2px(getActivity(), 45.0F) - 300.0F);

        view.setVisibility(View.VISIBLE);
        valueAnimator.setTarget(view);
        valueAnimator.setDuration(1000).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translateValue = (Float) animation.getAnimatedValue();
                view.setTranslationY(translateValue - DensityUtils.dp2px(getActivity(), 20.0F));
            }
        });
    }

    /**
     * 登录成功后更新登录状态
     */
    final class LoginSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the matching action counts. It marks the user logged in and hides the prompt,
            // but leaves teamId alone.
            if (intent != null && "com.bf.login.success".equals(intent.getAction())) {
                loggedIn = true;
                sendTextView.setVisibility(View.GONE);
            }
        }
    }

    private void loadChatServers() {
        // With no network, the in-flight flag is cleared so a later retry is not blocked.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            loading = false;
            showToast(R.string.tips_net_error);
            dismissLoading();
            return;
        }

        if (loading) {
            LogUtils.warn(TAG, "isLoading");
            return;
        } else {
            loading = true;
        }

        HashMap<String, String> dataMap = new HashMap<>();
        // Asks the server for websocket-capable addresses.
        dataMap.put("transport", "websocket");

        HttpClient.get(getActivity(), "http://rt.sports.example/api/v1/rtservers", dataMap, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtils.warn(TAG, "data=" + data);
                int err = 0;
                String msg = null;
                // Cleared before parsing, so a malformed reply still allows a retry.
                loading = false;
                try {
                    JSONObject json = new JSONObject(data);
                    err = json.getInt("errno");// errno
                    // errno 10000 means success, and each entry of data.servers is collected as a
                    // string. Any other errno reads the message, and an exception also falls
                    // through. Both reach LOAD_SERVERS_FAIL with the errno in arg1 and the message
                    // in obj.
                    if (err == 10000) {
                        ArrayList<String> list = new ArrayList<>();
                        json = json.getJSONObject("data");

                        JSONArray array = json.getJSONArray("servers");
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.getString(i));
                        }
                        handler.obtainMessage(LOAD_SERVERS_SUCC, list).sendToTarget();
                        return;
                    } else {
                        msg = json.getString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.arg1 = err;
                message.what = LOAD_SERVERS_FAIL;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(String data) {
                LogUtils.warn(TAG, data);
                handler.obtainMessage(LOAD_SERVERS_FAIL).sendToTarget();
                loading = false;
            }
        });
    }

    /**
     * Does nothing until the binder exists and the server list is non-empty, and returns if the
     * socket is already connected. A RemoteException from isConnected is logged and the connect is
     * still attempted, with the whole list and the match id.
     */
    private void connectChatServer() {
        LogUtils.info(TAG, "whb connectServer() ");
        if (socketBinder != null && topicList != null && topicList.size() > 0) {
            LogUtils.info(TAG, "whb connectServer() 2");
            try {
                if (socketBinder.isConnected()) {
                    return;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            LogUtils.info(TAG, "whb connectServer() url = " + topicList.get(0));
            try {
                socketBinder.connect(topicList, matchInfo.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.info(TAG, "whb connectServer() end ");
        }
    }

    /**
     * Sets host support from the user's favor, as the history load does. A type 104 message also
     * gives the adapter the ball animation listener and the side to animate. After 500 ms the list
     * is scrolled to the end, once the new row exists. Barrage is broadcast only for msgType 2
     * with non-empty text.
     */
    private void showMessage(MessageItem message, int msgType, boolean fromMe) {
        if (message == null) {
            return;
        }
        if (message.getUser().getFavor() == matchInfo.getTeam2().getId()) {
            message.setSupportHostTeam(false);
        } else {
            message.setSupportHostTeam(true);
        }

        if (message.getType() == 104) {
            chatAdapter.setPlusAnimListener(emojiAdapterListener);
            chatAdapter.setSupportHostTeam(message.isSupportHostTeam());
        }
        chatAdapter.addItem(message);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatListView.setSelection(chatAdapter.getCount());
            }
        }, 500);

        if (msgType == 2 && message != null && !TextUtils.isEmpty(message.getText())) {
            Intent intent = new Intent("com.pelrorex.baofeng.damu_ACTION");
            intent.putExtra("message", message);
            intent.putExtra("fromMe", fromMe);
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * The socket connection is only attempted, not awaited: the message itself always goes over
     * HTTP. Without a network, a toast is shown and nothing is sent.
     */
    private void sendMessage(final MessageItem item, final int msgType) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getActivity(), R.string.net_status_not_avavible);
            return;
        }
        LogUtils.info(TAG, "whb sendMessage start");

        boolean connected = false;
        try {
            connected = socketBinder != null && socketBinder.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!connected) {
            connectChatServer();
        }

        String content = MessageFactory.toJson(item);

        String url;
        if (loggedIn) {
            StringBuilder builder = new StringBuilder();
            // For a logged-in user, the user parameter is "token:userId", Base64-encoded and then
            // URL-encoded, because Base64 output can contain '+', '/' and '=', which are not
            // literal inside a query string.
            builder.append(LoginUtils.getString(getActivity(), "login_user_token")).append(":").append(LoginUtils.getString(getActivity(), "login_user_user_id"));

            String info = null;
            try {
                info = Base64Util.encode(builder.toString().getBytes());
                info = URLEncoder.encode(info, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LogUtils.info(TAG, "whb sendMessage fail for info");
                return;
            }

            url = "https://w.rt.sports.example/api/v1/commit?user=" + info;
        } else {
            url = "http://w.rt.sports.example/api/v1/commit";
        }

        HttpClient.post(getActivity(), url, content, "application/json", new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtils.info(TAG, "whb sendMessage succ" + data);
                // Types 0 and 2 carry the item so handlerCallback can list it. Type 1 (likes)
                // carries nothing, because only pendingLikeId is recorded.
                if (msgType == 0 || msgType == 2) {
                    handler.obtainMessage(CHAT_SEND_SUCC, msgType, 0, item).sendToTarget();
                } else {
                    handler.obtainMessage(CHAT_SEND_SUCC, msgType, 0).sendToTarget();
                }
            }

            @Override
            public void onFailure(String data) {
                LogUtils.info(TAG, "whb sendMessage fail");
                handler.obtainMessage(CHAT_SEND_FAIL).sendToTarget();
            }
        });
    }

    /**
     * The count of the like in flight. CHAT_SEND_SUCC with arg1 1 saves it for the user and match.
     */
    private long pendingLikeId;

    public final void setChatListener(ChatMessageListener listener) {
        chatListener = listener;
    }

    /**
     * 点赞，已点过则提示
     */
    public void onClickLikesBtn(long totalCount) {
        String loginUserId = LoginUtils.getString(getActivity(), "login_user_token");
        boolean saveLikeId = FollowManager.getInstance(getActivity()).isLiked(loginUserId, matchInfo.getId() + "", totalCount);
        if (saveLikeId) {
            ToastUtils.show(getContext(), R.string.has_click_liked);
        } else {
            pendingLikeId = totalCount;
            MessageItem messageItem = MessageFactory.createPraiseMessage(matchInfo.getId(), totalCount);
            sendMessage(messageItem, 1);
        }
    }

    /**
     * Receives socket messages of type 101 through onItemLiked and type 102 through onItemShared.
     * Both calls come from SocketMessageReceiver, only while a listener is set and the fragment is
     * attached.
     */
    public static interface ChatMessageListener {

        public void onItemLiked(MessageItem msg);

        public void onItemShared(MessageItem msg);
    }
}
