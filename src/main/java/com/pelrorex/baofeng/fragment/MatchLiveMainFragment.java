/*
 * Runs the live match screen. It puts a player fragment on top and a detail fragment below, adding
 * both to the activity's fragment manager from onViewCreated. A header shows the two sides and
 * their support counts. Callbacks from the player and detail fragments are turned into pop-ups,
 * share dialogs, orientation and fullscreen changes, and header score updates. A handler owned by
 * this fragment drives two timed jobs: the interaction-ranking poll, which starts in onResume, is
 * rescheduled after each response and is removed in onPause, and a delayed message that hides the
 * VR tips. The match read from the arguments is the shared state; if it is null, onViewCreated
 * stops before any view or child fragment is set up.
 */
package com.pelrorex.baofeng.fragment;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.InteractionRankAdapter;
import com.pelrorex.baofeng.adapter.holder.MatchDetailHeaderInfoHolder;
import com.pelrorex.baofeng.adapter.itemview.GuessCoinHeader;
import com.pelrorex.baofeng.bean.MatchInteractionDetailItem;
import com.pelrorex.baofeng.bean.MatchInteractionItem;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.pelrorex.baofeng.cloud.ui.LivePlayerFragment;
import com.pelrorex.baofeng.emoticon.StockPaths;
import com.pelrorex.baofeng.emoticon.dao.PropertyDao;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.match.MatchSocketManager;
import com.pelrorex.baofeng.player.view.BfLivePlayerView;
import com.pelrorex.baofeng.player.view.BfPlayerView;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.share.ShareHelper;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.ui.DownloadApkView;
import com.pelrorex.baofeng.ui.ShareImageBaseDialog;
import com.pelrorex.baofeng.ui.ShareMatchDialog;
import com.pelrorex.baofeng.utils.AppExitUtils;
import com.pelrorex.baofeng.utils.EventChannels;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.MobLinkUtils;
import com.pelrorex.baofeng.utils.ShareChannelUtils;
import com.pelrorex.baofeng.utils.TaskReporter;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.pelrorex.baofeng.view.InteractionPop;
import com.pelrorex.baofeng.view.InteractionRankPop;
import com.pelrorex.baofeng.view.LoginDialog;
import com.pelrorex.baofeng.view.MatchLiveGuess258Pop;
import com.pelrorex.baofeng.view.MessageBoardPop;
import com.pelrorex.baofeng.view.OverlayPop;
import com.pelrorex.baofeng.view.ShareDialog;
import com.pelrorex.baofeng.view.SupportPop;
import com.pelrorex.baofeng.view.VrTipsView;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.MatchVarious;
import com.lorririx.durian.common.domain.Player;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.domain.message.MessageItem;
import com.lorririx.durian.common.domain.message.MessageNormalItem;
import com.lorririx.durian.common.domain.message.MessagePropItem;
import com.lorririx.durian.common.domain.message.MessageScoreItem;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.view.gift.GiftAnimController;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchLiveMainFragment extends BaseLoginFragment implements MatchLiveDetailFragment.MatchLiveListener,
        BfLivePlayerView.OnMatchLivePlayFragmentListener, BfPlayerView.ShowShareListener,
        MatchLiveGuess258Pop.guess258Callback, IHandlerMessage {
    /**
     * Tag for the log lines written from this fragment.
     */
    private static final String TAG = "MatchLiveMainFragment";
    /**
     * Argument keys written by newInstance and read back in onViewCreated; the two sides must use
     * the same strings.
     */
    private static final String ARG_MATCH = "matchInfo";
    private static final String ARG_FROM = "from";
    private static final String TAB_INDEX = "tab_index";

    /**
     * Message codes dispatched in handlerCallback; both go through the same handler, so they only
     * need to differ from each other.
     */
    private static final int VR_GONE = 10000;
    private static final int MSG_INTERACTION_STATS = 10001;

    /**
     * Read from the arguments in onViewCreated. While it is null the view fields stay unset, which
     * is why most callbacks check it first.
     */
    private BaseMatch match;
    private UmengParaItem umengPara;

    /**
     * The player fragment. onStreamSwitched removes it and sets this field to null, so every later
     * use checks for null.
     */
    LivePlayerFragment liveFragment;
    private MatchLiveDetailFragment detailFragment;
    /**
     * Binds the team or player header; it is only created when a match was passed, and
     * onDestroyView cancels its timer.
     */
    private MatchDetailHeaderInfoHolder headerHolder;

    private View playerContainer;
    private View teamInfoContainer;
    private View actionBarLayout;

    private View backButton;
    private InteractionPop interactionPop;
    private SupportPop supportPopup;
    private ShareDialog dialog;
    /**
     * Created once in onDataUrlSelected and hidden again on every configuration change.
     */
    private OverlayPop overlayPop;

    /**
     * The last item passed to onMatchMoreSelected; it supplies the share texts and background
     * image, and may still be null when sharing starts.
     */
    private MatchMoreItem moreItem;

    /**
     * Built the first time showShareDialog runs and reused afterwards, so its title, stream
     * position and URL are fixed at that moment.
     */
    private ShareMatchDialog shareDialog;
    private View interactionRoot;
    private View interactionNumberLayout;
    private TextView interactionNumberText;
    private RecyclerView interactionList;
    /**
     * Fed by handlerCallback with the ranking list from the interaction poll.
     */
    private InteractionRankAdapter interactionAdapter;
    /**
     * Shared by the two presenter callbacks; whichever runs first creates it with its own callback
     * and mode.
     */
    private MessageBoardPop messageBoardPop;

    private VrTipsView vrTipsView;
    private MatchLiveGuess258Pop guessPop;
    /**
     * Screen width captured in onCreate; updatePlayerLayout uses it to size the portrait player.
     */
    private int screenWidth;
    private String shareUrl;
    /**
     * Filled asynchronously by fetchMobId. It stays empty until that callback fires, and while it
     * is empty the share URL gets no mobid parameter.
     */
    private String mobId;
    /**
     * Tab requested by the caller. When it is "stats", the data entry opens once and then this is
     * cleared, so later calls to onMatchMoreSelected do not reopen it.
     */
    private String initialTab;

    /**
     * Kept so onShareClicked can post a delayed task on a view that belongs to this fragment.
     */
    private View rootView;

    /**
     * Puts the match, the source page item and the starting tab into the arguments, so they are
     * still there when the fragment is re-created; the two objects go in as Serializable.
     */
    public static MatchLiveMainFragment newInstance(BaseMatch match, UmengParaItem fromPage, String tabIndex) {
        MatchLiveMainFragment fragment = new MatchLiveMainFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_MATCH, match);
        args.putSerializable(ARG_FROM, fromPage);
        args.putString(TAB_INDEX, tabIndex);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Delivers the VR_GONE and MSG_INTERACTION_STATS messages and the poll task to
     * handlerCallback. It is created in onCreate, so anything that posts to it must run after
     * onCreate.
     */
    Handler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new WeakHandler<>(this);

        LogUtils.i(TAG, "onCreate 屏幕分辨率倍数 = " + (getResources().getDisplayMetrics().density));
        // Read once here; onViewCreated reads the width again on its own for the first player
        // size.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, as the fragment contract requires, because the
        // framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_match_live, container, false);
        rootView = view;
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        match = (BaseMatch) getArguments().getSerializable(ARG_MATCH);
        // Returning here leaves every view field, the header holder and both child fragments null;
        // the callbacks that check match depend on this.
        if (match == null) {
            return;
        }

        umengPara = (UmengParaItem) getArguments().getSerializable(ARG_FROM);
        initialTab = getArguments().getString(TAB_INDEX);

        playerContainer = view.findViewById(R.id.match_live_fragment_container);
        teamInfoContainer = view.findViewById(R.id.chat_team_info_container);
        actionBarLayout = view.findViewById(R.id.live_actionbar_rootlayout);
        View shareView = view.findViewById(R.id.match_live_main_actionbar_share_img);

        setImmerseLayout(actionBarLayout);

        backButton = view.findViewById(R.id.iv_back);

        interactionRoot = view.findViewById(R.id.match_interaction_root);
        interactionNumberLayout = view.findViewById(R.id.interaction_number_layout);
        interactionNumberText = (TextView) view.findViewById(R.id.match_interaction_number);
        interactionList = (RecyclerView) view.findViewById(R.id.match_interaction_view);

        LinearLayoutManager rv_layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // With stackFromEnd set on a horizontal list, the items gather at the end edge of the row
        // when there are too few to fill it.
        rv_layoutManager.setStackFromEnd(true);
        interactionList.setLayoutManager(rv_layoutManager);

        interactionList.setItemAnimator(new DefaultItemAnimator());

        interactionAdapter = new InteractionRankAdapter(getActivity());
        interactionList.setAdapter(interactionAdapter);
        // Tapping any rank item opens the full ranking pop-up for this match id, anchored to the
        // player container.
        interactionAdapter.setItemClickListener(new InteractionRankAdapter.ItemClickListener() {
            @Override
            public void onItemClick() {
                if (playerContainer != null) {
                    InteractionRankPop pop = new InteractionRankPop(MatchLiveMainFragment.this, String.valueOf(match.getId()));
                    pop.show(playerContainer);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShareItem();
            }
        });

        // Every branch makes the header container visible. Only MatchTeam and MatchPlayer pass
        // true to the holder; every other kind of match passes false.
        if (match instanceof MatchTeam) {
            teamInfoContainer.setVisibility(View.VISIBLE);
            headerHolder = new MatchDetailHeaderInfoHolder(view, true);
        } else if (match instanceof MatchPlayer) {
            teamInfoContainer.setVisibility(View.VISIBLE);
            headerHolder = new MatchDetailHeaderInfoHolder(view, true);
        } else {
            teamInfoContainer.setVisibility(View.VISIBLE);
            headerHolder = new MatchDetailHeaderInfoHolder(view, false);
        }

        // Sizes the player to 16:9 of the screen width. For example, 1080 px wide gives a height
        // of 1080*9/16 = 607 px, because integer division drops the .5.
        int width = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
        params.width = width;
        params.height = width * 9 / 16;
        playerContainer.setLayoutParams(params);

        // add player fragment
        liveFragment = LivePlayerFragment.newInstance(match, umengPara, this);
        liveFragment.setShareListener(this);

        // The detail fragment is configured before the transaction adds it, so the guess area and
        // presenter board are on when it first builds its view.
        detailFragment = MatchLiveDetailFragment.newInstance(match, this);
        detailFragment.showGuessArea();
        detailFragment.setPresenterBoardEnabled(true);

        StatisticsTracker.reportUmengEventWithPara(getActivity(), "match_talkpage", "live1");

        // Both children go into the activity's fragment manager, not the child manager, and into
        // containers inside this fragment's layout. commitAllowingStateLoss lets the transaction
        // run even after the activity has saved its state.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.match_live_fragment_container, liveFragment);
        ft.add(R.id.match_live_detail_fragment_container, detailFragment);
        ft.commitAllowingStateLoss();

        StatisticsTracker.reportUmengEventWithPara(getActivity(), "detail_match", "live1");

        // Started here so the mob id has a chance to arrive before the user first opens the share
        // dialog.
        fetchMobId();

        LogUtils.d("xq", "pluginDialogShow");

        // On tablets only: either offer the download dialog or skip it, and record the choice in
        // the preference read by the playback code.
        if (DensityUtils.isTablet(getActivity())) {
            PreferenceStore preference = PreferenceStore.getInstance(getActivity());
            // The install timestamp is stored as a string of seconds and multiplied by 1000 to
            // match the server time, which is also turned from seconds into milliseconds; for
            // example, "100" becomes 100000 ms.
            long appInstall = Long.valueOf(preference.getAppInstallTimestamp()) * 1000L;
            // show the download dialog unless it was already shown on the install day
            boolean isShowDownloadDialog = !TimeFormatter.isSameDay(TimeFormatter.getServerTimeSeconds() * 1000L, appInstall) ||
                    preference.getAppInstallDialogShowTimes() <= 0;
            // When the dialog is shown, auto-play is stored as false and playback stops once the
            // dialog reports it is finished. When it is skipped, auto-play is stored as true and
            // playback stops at once.
            if (isShowDownloadDialog) {
                PrefsHelper.getInstance(getContext()).putBoolean("aoto_play_on_plugin", false);
                AppExitUtils.showDownloadDialog(getActivity(), new DownloadApkView.Callback() {
                    @Override
                    public void onFinished() {
                        if (liveFragment != null)
                            liveFragment.stopPlayback();
                    }
                });
            } else {
                PrefsHelper.getInstance(getContext()).putBoolean("aoto_play_on_plugin", true);
                if (liveFragment != null)
                    liveFragment.stopPlayback();
            }
        }

        // Asks for the support counts straight away so the header fills in without waiting for a
        // refresh from the detail fragment.
        onRefreshRequested();
    }

    /**
     * Asks for a mob id only while none is cached. The callback overwrites the field whenever it
     * fires, so several calls made before the first answer can each start a request.
     */
    private void fetchMobId() {
        if (TextUtils.isEmpty(mobId)) {
            MobLinkUtils.fetchMatchMobId(match, new MobLinkUtils.MobIdCallback() {
                @Override
                public void onMobId(String mobId) {
                    MatchLiveMainFragment.this.mobId = mobId;
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOnKeyDown = false;
        if (isAdded()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                LogUtils.w("zry", "keycode back < >" + getActivity().getRequestedOrientation());
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    isOnKeyDown = true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
                if (liveFragment != null && liveFragment.handleKeyDown(keyCode, event)) {
                    isOnKeyDown = true;
                }
            }
        }

        return isOnKeyDown;
    }

    /**
     * Event-bus handler that, by the bus's naming convention, runs on the main thread. It forces
     * portrait, builds the lottery page URL from the match id and the stored user token, and adds
     * a web page fragment to the red container. match is used without a null check here.
     */
    public void onEventMainThread(OnEventBusInterface.ShowPublicViewEvent evt) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            String userToken = LoginUtils.getLoginString(activity, "login_user_token");
            HttpUrl guessUrl = HttpUrl.parse("https://m.livestats.example/v2.0/lottery/match/ongoing")
                    .newBuilder()
                    .addQueryParameter("match_id", String.valueOf(match.getId()))
                    .addQueryParameter("usertoken", userToken)
                    .build();

            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.match_live_red_fragment_container,
                    WebPageFragment.newInstance(guessUrl.toString(), "", 2, true));
            // The back-stack entry lets the Back key pop the web page off again instead of leaving
            // the screen.
            ft.addToBackStack(WebPageFragment.class.getName());
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);

        GiftAnimController.getInstance().destroy();

        MatchSocketManager.getInstance().release();

        if (headerHolder != null) {
            headerHolder.cancelTimer();
        }
    }

    @Override
    public void onBackClicked() {
        // Does nothing before the view was set up or after detaching.
        if (getActivity() != null && isAdded() && match != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait, an open overlay in the detail page is closed first and the Back
                // press ends there. Otherwise the press goes to the player, or to the detail page
                // once the player has been removed. In landscape, the fullscreen flag is cleared
                // and the player is released.
                if (detailFragment != null && detailFragment.dismissOverlays()) {
                    // detail page pop dismissed.
                } else if (liveFragment == null) {
                    detailFragment.onBackClicked();
                } else {
                    liveFragment.handleBackPressed();
                }
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (liveFragment != null)
                    liveFragment.releasePlayer();
            }
        }
    }

    @Override
    public void onStreamSwitched() {
        if (getActivity() != null && isAdded() && match != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(liveFragment);
            ft.commitAllowingStateLoss();
            liveFragment = null;

            playerContainer.setVisibility(View.GONE);
            if (teamInfoContainer.isShown()) {
                interactionRoot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onMatchMoreSelected(final MatchMoreItem moreItem) {
        if (match != null) {
            this.moreItem = moreItem;

            if (detailFragment != null) {
                if (!TextUtils.isEmpty(moreItem.getStats_url())) {
                    detailFragment.showDataEntrance(moreItem, true);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.equals(initialTab, "stats")) {
                                detailFragment.onDataEntryClicked(MatchLiveMainFragment.this.moreItem);
                                initialTab = null;
                            }
                        }
                    }, 300);
                }

                // The sport type is passed on whenever the detail fragment exists, even when there
                // is no stats URL.
                detailFragment.setSportType(moreItem.getEtype());
            }
        }
    }

    @Override
    public void onScoreUpdated(MessageScoreItem item) {
        if (headerHolder != null) {
            headerHolder.updateMessageScore(match, item);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (match != null) {
            hideVrTips();
            hideSupportPop();
            hideVrTips();
            hideSupportPop();
            if (overlayPop != null) {
                overlayPop.hide();
            }
            if (interactionPop != null) {
                interactionPop.dismiss();
            }
            if (guessPop != null) {
                guessPop.dismiss();
            }

            if (messageBoardPop != null) {
                messageBoardPop.dismiss();
            }

            if (dialog != null) {
                dialog.dismiss();
            }

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                updatePlayerLayout(false);

                setFullScreenFlags(false);

                if (interactionAdapter != null && interactionAdapter.getItemCount() != 0) {
                    // The scroll is posted so it runs after the list has been laid out at its
                    // portrait size.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            interactionList.scrollToPosition(0);
                        }
                    });
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                updatePlayerLayout(true);

                setFullScreenFlags(true);
            }

            if (detailFragment != null) {
                detailFragment.dismissPopups();
            }
        }
    }

    @Override
    public void onRefreshRequested() {
        if (match != null) {
            LogUtils.i(TAG, "getTeamsSupport 请求人气接口");

            long id1, id2;
            if (match instanceof MatchTeam) {
                MatchTeam matchTeam = (MatchTeam) match;
                id1 = matchTeam.getTeam1().getId();
                id2 = matchTeam.getTeam2().getId();
            } else if (match instanceof MatchPlayer) {
                MatchPlayer matchPlayer = (MatchPlayer) match;
                id1 = matchPlayer.getPlayer1().getId();
                id2 = matchPlayer.getPlayer2().getId();
            } else if (match instanceof MatchVarious){
                updateSupport(new int[0]);
                return;
            } else {
                return;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(match.getId()));

            final long id_1 = id1;
            final long id_2 = id2;
            // parse runs before onSuccess. A missing id key counts as 0, and a JSON error returns
            // null, which updateSupport ignores. For example, data {"12":30} with ids 12 and 15
            // gives [30, 0].
            HttpClient3.get("http://r.rt.livestats.example/api/stats/v1/party/support", params,
                    new HttpClient3.HttpCallback<int[]>() {
                        @Override
                        public void onSuccess(final int[] supports) {
                            updateSupport(supports);
                        }

                        // support counts keyed by team or player id
                        @Override
                        public int[] parse(final String jsonData) {
                            int[] supports = null;
                            try {
                                JSONObject json = new JSONObject(jsonData);
                                JSONObject data = json.getJSONObject("data");
                                supports = new int[] {
                                        data.has(String.valueOf(id_1))
                                                ? data.getInt(String.valueOf(id_1)) : 0,
                                        data.has(String.valueOf(id_2))
                                                ? data.getInt(String.valueOf(id_2)) : 0
                                };
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return supports;
                        }

                        @Override
                        public void onFailure(final String errorMessage) {
                        }
                    });
        }
    }

    /**
     * The team and player branches read two array elements. The empty array sent for MatchVarious
     * is fine because that branch never indexes it. Calls after detaching, or before the header
     * exists, are ignored.
     */
    private void updateSupport(final int[] supports) {
        if (supports != null && headerHolder != null && isAdded()) {
            TeamInfo team1;
            TeamInfo team2;

            if (match instanceof MatchTeam) {
                teamInfoContainer.setVisibility(View.VISIBLE);

                team1 = ((MatchTeam) match).getTeam1();
                team2 = ((MatchTeam) match).getTeam2();
                // Writes the counts into the match's own TeamInfo objects, so later binds of this
                // match see them too.
                team1.setSupports(supports[0]);
                team2.setSupports(supports[1]);
                headerHolder.bindTeamMatch(match, team1, team2);
            } else if (match instanceof MatchPlayer) {
                teamInfoContainer.setVisibility(View.VISIBLE);

                Player player1 = ((MatchPlayer) match).getPlayer1();
                Player player2 = ((MatchPlayer) match).getPlayer2();

                // Players are copied into new TeamInfo objects, with the photo used as the badge,
                // so the header binds both kinds of match through the same method.
                team1 = new TeamInfo();
                team1.setBadge(player1.getPhoto());
                team1.setName(player1.getName());
                team1.setScore(player1.getScore());

                team2 = new TeamInfo();
                team2.setBadge(player2.getPhoto());
                team2.setName(player2.getName());
                team2.setScore(player2.getScore());

                team1.setSupports(supports[0]);
                team2.setSupports(supports[1]);
                headerHolder.bindTeamMatch(match, team1, team2);
            } else if (match instanceof MatchVarious) {
                teamInfoContainer.setVisibility(View.VISIBLE);
                headerHolder.bindVariousMatch((MatchVarious) match);
            } else {
                teamInfoContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onMessageDisplayed(MessageItem item) {
        if (!DensityUtils.isTablet(getActivity()))
            headerHolder.updateMessageScore(match, (MessageScoreItem) item);
    }

    @Override
    public void onMessageForwarded(MessageItem messageItem) {
        if (getActivity() != null && isAdded() && PrefsHelper.getInstance(getActivity()).isDanmakuEnabled()) {
            if (liveFragment != null && messageItem instanceof MessageNormalItem) {
                liveFragment.setPlayUrl(((MessageNormalItem) messageItem).getText());
            }
        }
    }

    @Override
    public void onPropertyMessageReceived(MessageItem item) {
        if (getActivity() != null && isAdded() && liveFragment != null && item != null) {
            MessagePropItem messagePropItem = (MessagePropItem) item;
            String path = StockPaths.getPropertyLocalPath(true,
                    PropertyDao.getInstance().getPropertyBeanById(String.valueOf(messagePropItem.getPropertyId())));
            liveFragment.setPlayUrlAt(path, (messagePropItem).getPropertyQuantity());
        }
    }

    @Override
    public void onPropertyVisibilityChanged(boolean isShow) {
        if (getActivity() != null && isAdded() && liveFragment != null) {
            liveFragment.setCollected(isShow);
        }
    }

    @Override
    public void onShortVideoClicked() {
        if (playerContainer != null) {
            supportPopup = new SupportPop(MatchLiveMainFragment.this, playerContainer, String.valueOf(match.getId()));
            supportPopup.show();
        }
    }

    @Override
    public void onGuessClicked() {
        if (playerContainer != null) {
            if (guessPop == null) {
                guessPop = new MatchLiveGuess258Pop(getActivity(), playerContainer, match, this);
            }

            guessPop.show();
        }
    }

    @Override
    public void loginCallback(boolean login) {
        if (!LoginUtils.isLoggedIn(getActivity())) {
            if (login) {
                showReLogin();
            } else {
                DTClickParaItem itemTab = new DTClickParaItem("separatepage", "matchdetail", "function", "login", "", "");
                itemTab.setCurstatus("live");
                StatisticsTracker.reportClickItem(getActivity(), itemTab);
                LoginDialog dialog = new LoginDialog(getActivity());
                dialog.show();
            }
        }
    }

    @Override
    public void onPresenterClicked() {
        if (playerContainer != null) {
            if (interactionPop == null) {
                interactionPop = new InteractionPop(MatchLiveMainFragment.this,
                        playerContainer,
                        String.valueOf(match.getId()));
            }
            interactionPop.show();
        }
    }

    @Override
    public void onPresenterMessage3rdClicked()          {
        if (messageBoardPop == null) {
            messageBoardPop = new MessageBoardPop(getActivity(), playerContainer, match, new MessageBoardPop.Callback() {
                @Override
                public void onLoginRequired() {
                    showReLogin();
                }

                @Override
                public void onPopupAction() {

                }
            }, 4);
        }
        messageBoardPop.show2(false);
    }

    @Override
    public void onGiftMessageReceived(MessageItem item) {
        if (messageBoardPop != null) {
            messageBoardPop.addMessage(item);
        }
    }

    @Override
    public void onPresenterLiveClicked() {
        if (messageBoardPop == null) {
            messageBoardPop = new MessageBoardPop(getActivity(), playerContainer, match, new MessageBoardPop.Callback() {
                @Override
                public void onLoginRequired() {
                    showReLogin();
                }

                @Override
                public void onPopupAction() {
                    if (detailFragment != null) {
                        detailFragment.onItemAction();
                    }
                }
            }, 2);
        }
        messageBoardPop.show2(true);
    }

    @Override
    public void onDataUrlSelected(String dataUrl) {
        if (playerContainer != null) {
            if (overlayPop == null) {
                overlayPop = new OverlayPop(this, playerContainer, dataUrl);
            }
            overlayPop.show();
        }
    }

    /**
     * FLAG_FULLSCREEN is switched through the window attributes and FLAG_LAYOUT_NO_LIMITS through
     * addFlags and clearFlags. The ViewUtils call then switches the player helper's own fullscreen
     * state.
     */
    private void setFullScreenFlags(boolean fullScr) {
        if (getActivity() != null && isAdded()) {
            if (fullScr) {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            ViewUtils.setFullscreen(getActivity(), fullScr);
        }
    }

    /**
     * Landscape fills the parent and moves focus to the player. Portrait goes back to 16:9 of
     * screenWidth, below the action bar; for example, 720 px wide gives a height of 405 px.
     */
    private void updatePlayerLayout(boolean isLandscape) {
        RelativeLayout.LayoutParams mLayoutParams;
        LogUtils.v("cm", "whb updateSmallScreenView()");
        if (isLandscape) {
            mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            playerContainer.setLayoutParams(mLayoutParams);
            playerContainer.requestFocus();
        } else {
            int width = screenWidth;
            mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width * 9 / 16);
            mLayoutParams.addRule(RelativeLayout.BELOW, R.id.live_actionbar_rootlayout);
        }
        playerContainer.setLayoutParams(mLayoutParams);
    }

    @Override
    public void onClickShareItem() {
        fetchMobId();
        showShareDialog();
    }

    /**
     * The title uses the player names for "matchplayer" and the team names for any other type
     * except "matchvarious", which keeps the match title. The type string picks the cast, so a
     * type not named here must belong to a MatchTeam.
     */
    private void showShareDialog() {
        if (match == null) {
            return;
        }
        if (shareDialog == null) {
            String shareTitle = match.getTitle();
            if (!TextUtils.equals(match.getType(), "matchvarious")) {
                if (TextUtils.equals(match.getType(), "matchplayer")) {
                    MatchPlayer matchPlayer = (MatchPlayer) match;
                    shareTitle = matchPlayer.getPlayer1().getName() + " VS " + matchPlayer.getPlayer2().getName();
                } else {
                    TeamInfo teamInfo1 = ((MatchTeam) match).getTeam1();
                    TeamInfo teamInfo2 = ((MatchTeam) match).getTeam2();

                    shareTitle = teamInfo1.getName() + " VS " + teamInfo2.getName();
                }
            }

            // The position is -1 when main streams exist. Otherwise it is the number of
            // third-party streams, for example 3 for three of them, and 0 when there are neither.
            int position = 0;
            if (match.getStreams() != null && match.getStreams().size() > 0) {
                position = -1;
            } else if (match.getStream3rd() != null && match.getStream3rd().size() > 0) {
                position = match.getStream3rd().size();
            }

            // An empty type becomes an empty parameter value, and the mobid parameter is only
            // added once an id has arrived.
            shareUrl = "http://api.livestats.example/api/v3/android/share?id=" + match.getId() + "&type=" + (TextUtils.isEmpty(match.getType()) ? "" : match.getType());
            if (!TextUtils.isEmpty(mobId)) {
                shareUrl += "&mobid=" + mobId;
            }
            // A channel name "X" becomes the subtitle "- X -"; with no channel name the subtitle
            // is empty.
            String channelName = EventChannels.getChannelName(match.getEventId());
            shareDialog =
                    new ShareMatchDialog(getActivity(), shareTitle, position, shareUrl, match.getStart_tm(), String.valueOf(match.getId()),
                            !TextUtils.isEmpty(channelName) ?
                                    "- " + channelName + " -" : "",
                            new ShareImageBaseDialog.ShareTargetListener() {
                                @Override
                                public void onTargetSelected(String channelName) {
                                    shareToPlatform(channelName);
                                }
                            });
        }
        // The listeners are set again on every call. They lock the player while the dialog is
        // visible and unlock it when the dialog is dismissed.
        shareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (liveFragment != null)
                    liveFragment.setLocked(true);
            }
        });
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (liveFragment != null)
                    liveFragment.setLocked(false);
            }
        });

        // The cached dialog is only shown when it is not already on screen, so repeated taps do
        // not show it twice.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    private void shareToPlatform(String channelName) {
        String title;
        String summary;
        MatchMoreItem.Sharings sharings;
        // The title and summary come from the "during" sharing content of the last more item.
        // Without one, both are empty and the defaults below apply.
        if (moreItem != null && ((sharings = moreItem.getSharings()) != null)) {
            MatchMoreItem.Sharings.Content sharingContent = sharings.getDuring();
            if (sharingContent != null) {
                title = sharingContent.getTitle();
                summary = sharingContent.getBody();
            } else {
                title = summary = "";
            }
        } else {
            title = summary = "";
        }
        String shareContentTitle="";
        String shareContentImage="";
        String shareContentDesc="";
        String shareContentId="";

        // A share click is recorded with the match type, its id and the code of the chosen channel
        // before the share starts.
        DTClickParaItem itemTab = new DTClickParaItem("separatepage", "matchdetail", "function", "share", match.getDTType(), String.valueOf(match.getId()));
        itemTab.setCurstatus("live");
        itemTab.setThiratype(ShareChannelUtils.toChannelCode(channelName));

        StatisticsTracker.reportClickItem(getContext(), itemTab);

        if (umengPara != null) {
            shareContentId = umengPara.getStartFrom();
        }

        if (moreItem != null && !TextUtils.isEmpty(moreItem.getBgimage())) {
            shareContentImage = moreItem.getBgimage();
        }

        // The description is the match brief, then a comma, then either the summary or the default
        // share text.
        shareContentDesc = match.getBrief() + "," +
                (TextUtils.isEmpty(summary) ? getString(R.string.share_live_match_content) : summary);

        // The title format depends on the type string, the same way as in showShareDialog. A
        // non-empty sharing title is added after a space, for example "A vs B" plus " Final".
        if (TextUtils.equals(match.getType(), "matchvarious")) {
            shareContentTitle = getString(R.string.share_live_various_match_title, match.getTitle()) +
                    (TextUtils.isEmpty(title) ? "" : " " + title);
        } else if (TextUtils.equals(match.getType(), "matchplayer")) {
            MatchPlayer item = (MatchPlayer) match;
            shareContentTitle = getString(R.string.share_live_match_title, item.getPlayer1().getName(), item.getPlayer2().getName()) +
                    (TextUtils.isEmpty(title) ? "" : " " + title);
        } else {
            TeamInfo teamInfo1 = ((MatchTeam) match).getTeam1();
            TeamInfo teamInfo2 = ((MatchTeam) match).getTeam2();

            shareContentTitle = getString(R.string.share_live_match_title, teamInfo1.getName(), teamInfo2.getName()) +
                    (TextUtils.isEmpty(title) ? "" : " " + title);
        }

        String downloadPath = FileUtils.getShareImagePath(getActivity(), String.valueOf(match.getId()));
        // QZone and QQ get the app name as the title. Every other channel gets the match title
        // built above. All channels get the share image path for this match id.
        if (QZone.NAME.equals(channelName) || QQ.NAME.equals(channelName)) {
            ShareHelper.shareToPlatform(getActivity(),
                    getString(R.string.app_name),
                    "",
                    "",
                    downloadPath,
                    channelName);
        } else {
            ShareHelper.shareToPlatform(getActivity(), shareContentTitle,
                    "", "", downloadPath, channelName);
        }
    }

    @Override
    public void onWebItemSelected(WebItem webItem, int actionType) {
        // Only action type 2 reports a task; a live item reports "watch_stream" and anything else
        // reports "watch_video".
        if (actionType == 2) {
            if (webItem.isLive()) {
                TaskReporter.commitTask(getActivity(), "watch_stream", "", 5, 1,
                        TimeFormatter.getServerTimeSeconds());
            } else {
                TaskReporter.commitTask(getActivity(), "watch_video", "", 1, 1,
                        TimeFormatter.getServerTimeSeconds());
            }
        }
    }

    @Override
    public void onPlaybackStarted() {
        boolean showVRTips = false;
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            PreferenceStore preferences = PreferenceStore.getInstance(getActivity());
            int count = preferences.getIntOrDefault("ShowVRTipsCount", 0);
            if (count <= 2) {
                showVRTips = true;
                preferences.saveInt("ShowVRTipsCount", ++count);
            }

            if (showVRTips) {
                vrTipsView = new VrTipsView(getContext());
                vrTipsView.show(playerContainer);

                handler.sendEmptyMessageDelayed(VR_GONE, 3000);
            }
        }
    }

    @Override
    public void onVRModeChanged(boolean isVRMode) {
        if (detailFragment != null) {
            detailFragment.setVRMode(isVRMode);
        }
    }

    @Override
    public void onClickShareWebChat() {
        shareToPlatform(Wechat.NAME);
    }

    @Override
    public void onClickShareWebChatFriendCircle() {
        shareToPlatform(WechatMoments.NAME);
    }

    @Override
    public void onClickShareQQ() {
        shareToPlatform(QQ.NAME);
    }

    @Override
    public void onClickShareQQZone() {
        shareToPlatform(QZone.NAME);
    }

    @Override
    public void onClickShareWeibo() {
        shareToPlatform(SinaWeibo.NAME);
    }

    @Override
    public void onEnterFullScreen() {
        if (match != null) {
            hideVrTips();
            updatePlayerLayout(true);

            setFullScreenFlags(true);
        }
    }

    @Override
    public void onExitFullScreen() {
        if (match != null) {
            hideVrTips();
            updatePlayerLayout(false);

            setFullScreenFlags(false);

            if (interactionAdapter != null && interactionAdapter.getItemCount() != 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        interactionList.scrollToPosition(0);
                    }
                });
            }
        }
    }

    /**
     * Only dismisses the newest SupportPop, since onShortVideoClicked overwrites the field each
     * time.
     */
    private void hideSupportPop() {
        if (supportPopup != null) {
            supportPopup.dismiss();
        }
    }

    private void hideVrTips() {
        if (vrTipsView != null) {
            vrTipsView.hide();
        }
    }

    @Override
    public void onResume() {
        MatchSocketManager.getInstance().bindMatch(getActivity(), match);

        super.onResume();

        handler.post(interactionPollTask);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes poll runs that are still queued, so no new request starts while the screen is
        // paused.
        handler.removeCallbacks(interactionPollTask);
    }

    /**
     * Event-bus handler, matched by its name, that closes the guess pop when the coin header sends
     * its close event.
     */
    public void onEvent(GuessCoinHeader.CloseViewEvent evt) {
        if (guessPop != null) {
            guessPop.dismiss();
        }
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();

        if (guessPop != null) {
            guessPop.refreshPopup();
        }
    }

    // fetches the interaction ranking; rescheduled from handlerCallback
    private final Runnable interactionPollTask = new Runnable() {
        @Override
        public void run() {
            // When offline, or without a match, this run does nothing. Only a response reschedules
            // the task, so polling stays stopped until the next onResume.
            if (NetworkUtils.isConnected(getActivity()) && match != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(match.getId()));
                // Asks for at most 50 ranking entries per poll.
                params.put("limit", "50");
                HttpRequestHelper.request(getActivity(),
                        "http://r.rt.livestats.example/api/stats/v1/ranking/interaction",
                        params,
                        new HttpRequestHelper.ResponseCallback() {

                            @Override
                            public void call(String responseBody) {
                                // Responses that arrive after detaching are dropped. The parsed
                                // item goes to handlerCallback on the handler's thread, where any
                                // view updates happen.
                                if (isAdded()) {
                                    new JsonItemParser();
                                    MatchInteractionItem item = JsonItemParser.parseMatchInteraction(responseBody);
                                    handler.obtainMessage(MSG_INTERACTION_STATS, item).sendToTarget();
                                }
                            }

                            @Override
                            public void fail(String error) {

                            }
                        });
            }
        }
    };

    @Override
    public void handlerCallback(Message msg) {
        if (getActivity() == null) {
            return;
        }
        switch (msg.what) {
            case VR_GONE:
                hideVrTips();
                break;

            case MSG_INTERACTION_STATS:
                handler.postDelayed(interactionPollTask, 10000);
                MatchInteractionItem item = (MatchInteractionItem) msg.obj;
                if (item != null) {
                    int number = item.getInteractionUsers();
                    // The user count shows only when it is above zero. The list is replaced only
                    // when it is non-empty, so an empty response keeps the previous ranks on
                    // screen.
                    if (number > 0) {
                        interactionNumberLayout.setVisibility(View.VISIBLE);
                        interactionNumberText.setText(String.valueOf(number));
                    } else {
                        interactionNumberLayout.setVisibility(View.GONE);
                    }

                    ArrayList<MatchInteractionDetailItem> list = item.getInteractionItems();
                    if (list != null && list.size() > 0) {
                        interactionAdapter.setItems(list);
                        interactionList.scrollToPosition(0);
                    }
                }
                break;
        }
    }

    @Override
    public void onShareClicked() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showShareDialog();
            }
        }, 100);
    }
}
