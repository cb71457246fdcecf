/*
 * Shows a match that has not started yet: a header with the start time and a reminder button,
 * followed by optional stats and highlight text, a pager of bet subjects, discussion threads and
 * news. loadData starts four independent requests. Each callback ORs its own bit into loadedMask
 * and calls showContent, which builds the list only once all four bits are set (mask 15). Bet,
 * gold-retry and gold-loaded results come back as handler messages handled in dispatchHandlerMsg.
 * A minute-tick receiver, registered only between onResume and onPause, turns the reminder button
 * into an enter-live button once the stream time is reached.
 */
package com.pelrorex.baofeng.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorvilin.statistics.StatisticsAgent;
import com.dorvilin.statistics.StatisticsEvent;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.LoginActivity;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.adapter.LoadingAdapter;
import com.pelrorex.baofeng.adapter.TopicAdapter;
import com.lorririx.durian.common.domain.Player;
import com.pelrorex.baofeng.bean.SubjectItem;
import com.pelrorex.baofeng.bean.SubjectOptionItem;
import com.lorririx.durian.common.domain.TeamInfo;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.MatchVarious;
import com.pelrorex.baofeng.manager.GoldManager;
import com.pelrorex.baofeng.database.FollowDao;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.match.adapter.GuessPagerAdapter;
import com.pelrorex.baofeng.match.adapter.MatchThreadAdapter;
import com.pelrorex.baofeng.match.adapter.ViewItemAdapter;
import com.pelrorex.baofeng.match.callback.MatchDataCallback;
import com.pelrorex.baofeng.match.loader.MatchSubjectLoader;
import com.pelrorex.baofeng.match.loader.MatchThreadLoader;
import com.pelrorex.baofeng.match.loader.MatchViewItemLoader;
import com.pelrorex.baofeng.thread.AppointTask;
import com.pelrorex.baofeng.http.HttpPostUtils;
import com.pelrorex.baofeng.share.ShareHelper;
import com.pelrorex.baofeng.ui.PageDotLayout;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.SubjectParser;
import com.pelrorex.baofeng.utils.ShareChannelUtils;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.cloud.player.MatchParser;
import com.pelrorex.baofeng.view.GuessView;
import com.pelrorex.baofeng.view.ShareDialog;
import com.pelrorex.baofeng.view.gallery.MyViewPager;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.net.HttpUtils;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for page changes on the guess pager, bet and login callbacks from GuessView, and
 * gold-count events from the event bus. The match comes in through the arguments bundle built by
 * newInstance.
 */
public class MatchBeforeFragment extends BaseMultiFragment implements ViewPager.OnPageChangeListener, TopicAdapter.AdapterCallback, OnEventBusInterface.OnUserGoldGetListener, GuessView.GuessCallback {

    private static final String TAG = MatchBeforeFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so a second call reuses the existing
        // tree and its already-built list instead of inflating a new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_match_before, container, false);
        }
        return rootView;
    }

    @Override
    protected final void initViews(View convertView) {
        super.initViews(convertView);
        // Records a detail-page statistic labelled "bf_live" each time the views are set up.
        StatisticsAgent.onEventWithLabel(getActivity(), "detail_match", "bf_live");
        actionBar = rootView.findViewById(R.id.match_before_action_bar);
        backButton = (ImageView) rootView.findViewById(R.id.match_before_back);
        shareButton = (ImageView) rootView.findViewById(R.id.match_before_share);
        titleView = (TextView) rootView.findViewById(R.id.match_before_title);
        headImage = (ImageView) rootView.findViewById(R.id.match_before_head_img);
        // Without a connection the content never loads behind the bar, so it gets a solid black
        // background to stay readable; the retry click later sets it back to transparent.
        if(!NetworkUtils.isConnected(getActivity())){
            actionBar.setBackgroundColor(Color.BLACK);
        }
        // Called after the action bar is found, since it needs that view to place it under the
        // status bar.
        setImmerseLayout(actionBar);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ACTION_TIME_TICK is sent once a minute and can only be received by a receiver registered
        // in code, so it is registered here and removed in onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        getActivity().registerReceiver(timeTickReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the register call in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(timeTickReceiver);
    }

    View actionBar;
    private ImageView backButton;
    private ImageView shareButton;
    TextView titleView;
    ImageView headImage;
    /**
     * Whether the highlight text is shown in full; toggleForwardExpand flips it on each arrow tap.
     */
    boolean forwardExpanded;
    /**
     * Line count of the highlight text, read just before each toggle so the expanded state can
     * show every line.
     */
    int forwardLineCount;

    @Override
    protected void dispatchHandlerMsg(Message msg) {
        super.dispatchHandlerMsg(msg);
        switch (msg.what) {
            case  goldRetryFailedMsg:
                ToastUtils.show(App.getAppContext(), R.string.gold_count_retry_fail);
                break;
            case goldLoadedMsg: {
                // The value is boxed as a Float by obtainMessage(goldLoadedMsg, goldCount), so the
                // cast unboxes it.
                float goldCount = (float) msg.obj;
                noLoginView.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                goldCountView.setText(formatGoldCount(goldCount));
                goldManager.setGoldCount(goldCount);
                // The pager's primary view carries its GuessView as a tag. The count is pushed
                // only to the page that is currently shown.
                View view = guessAdapter.getPrimaryView();
                if (view.getTag() != null && view.getTag() instanceof GuessView) {
                    ((GuessView) view.getTag()).setGoldCount(goldCount);
                }
                break;
            }
            case 1000: {
                // bet accepted, carries the updated subject
                SubjectItem subject = (SubjectItem) msg.obj;
                // A null subject means the response could not be parsed into a subject. The bet
                // lock is still released so the user can try again.
                if (subject == null) {
                    isBetting = false;
                    break;
                }
                // The server returns the user's remaining balance with the subject. It replaces
                // the header count, the shown GuessView and the cached value in goldManager
                // together, so all three agree.
                float account = subject.getAccount();
                View view = guessAdapter.getPrimaryView();
                if (view.getTag() != null && view.getTag() instanceof GuessView) {
                    goldCountView.setText(formatGoldCount(account));
                    ((GuessView) view.getTag()).updateSubject(subject, account);
                    goldManager.setGoldCount(account);
                }
                // Cleared on every path through this case, so the next onBet call is not ignored.
                isBetting = false;
                break;
            }
            case 1001:
                // bet failed
                isBetting = false;
                ToastUtils.show(App.getAppContext(), R.string.guess_bet_fail_tip);
                break;
            default:
                break;
        }
    }

    private ShareDialog shareDialog;

    private String shareTitle, shareText, shareUrl, shareImage;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry from the full-screen network error view. A tap while still offline does
            // nothing. A new LoadingAdapter starts the list from scratch, and the transparent
            // action bar undoes the black set in initViews.
            case R.id.fragment_net_error_subTree: {
                if (!NetworkUtils.isConnected(getActivity())) {
                    return;
                }
                dismissNetErroView();
                loadingAdapter = new LoadingAdapter();
                actionBar.setBackgroundColor(Color.TRANSPARENT);
                loadData();
                break;
            }
            case R.id.match_before_back: {
                getActivity().finish();
                break;
            }
            case R.id.match_before_share: {
                // The dialog is created on first use and reused afterwards. shareClickListener
                // dismisses it after any button click.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(getActivity(), shareClickListener);
                }
                shareDialog.show();
                break;
            }
            // Retry from the empty-content view that showContent shows after a failed load.
            // Clearing the list adapter and setting loadedMask to 0 makes showContent wait for all
            // four loads again, so the old sections are not added twice.
            case R.id.match_before_net_error: {
                if (!NetworkUtils.isConnected(getActivity())) {
                    return;
                }
                headImage.setVisibility(View.GONE);
                loadingAdapter = new LoadingAdapter();
                listView.setAdapter(null);
                View emptyView = rootView.findViewById(R.id.match_empty_content_subTree);
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                loadedMask = 0;
                loadData();
                break;
            }
            case R.id.match_pre_order:
            case R.id.match_pre_various_order: {

                // The timeTickReceiver sets the tag to true once the live stream time is reached.
                // After that a tap enters the live view instead of toggling the reminder.
                if (orderButton.getTag() != null && (Boolean) orderButton.getTag()) {
                    //进入直播
                    if (getActivity() instanceof PlayMainActivity) {
                        ((PlayMainActivity) getActivity()).enterLive();
                    }
                } else {
                    //预约
                    ThreadUtils.execute(new AppointTask(v.getContext(), match, match.getEventId(), !v.isSelected()));
                    if (!v.isSelected()) {
                        //预约
                        orderButton.setText(getString(R.string.match_state_followed));
                        orderButton.setBackgroundResource(R.drawable.match_before_ordered_roundcorner_bg);
                        orderButton.setTextColor(ContextCompat.getColor(getActivity(), R.color._444444));
                        ToastUtils.showTip(v.getContext(), R.string.appointment_match_success);
                        StatisticsEvent event = new StatisticsEvent("separatepage", "matchdetail", "function", "remind", match.getId() + "", "match");
                        event.setFrom("bf_live");
                        StatisticsAgent.onEvent(v.getContext(), event);
                        StatisticsAgent.onSimpleEvent(getActivity(), "remind");

                    } else {
                        //取消预约
                        orderButton.setText(R.string.match_state_notstarted);
                        orderButton.setBackgroundResource(R.drawable.match_before_order_roundcorner_bg);
                        orderButton.setTextColor(Color.WHITE);
                        ToastUtils.showTip(v.getContext(), R.string.cancel_appointment_success);
                    }
                    // Flipped last, because the branches above read the old value to decide which
                    // way the reminder goes.
                    v.setSelected(!v.isSelected());
                }
                break;
            }
            case R.id.match_before_guess_login: {
                // The gold_retry_flag tag is set when the user is logged in but the gold count
                // could not be read (see showContent and onEventMainThread). In that mode the
                // button re-requests the account balance instead of opening login.
                if (loginButton.getTag(R.id.gold_retry_flag) != null && (boolean) loginButton.getTag(R.id.gold_retry_flag)) {
                    if (NetworkUtils.isConnected(App.getAppContext())) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("user_id", LoginUtils.getString(App.getAppContext(), "login_user_user_id"));
                        params.put("token", LoginUtils.getString(App.getAppContext(), "login_user_token"));
                        HttpPostUtils.request(App.getAppContext(), "https://commit.quiz.matchapp.example/api/v1/android/quiz/user/account", params, new HttpPostUtils.Callback() {

                            @Override
                            public void call(String result) {
                                // Each failure path (empty body, non-success errno, missing data,
                                // empty body array, bad JSON, transport failure) posts
                                // goldRetryFailedMsg so the user sees a toast.
                                if (TextUtils.isEmpty(result)) {
                                    handler.obtainMessage(goldRetryFailedMsg).sendToTarget();
                                    return;
                                }
                                try {
                                    JSONObject object = new JSONObject(result);
                                    if (JsonUtils.getInt(object, "errno") != Net.ErrorNo.SUCCESS) {
                                        handler.obtainMessage(goldRetryFailedMsg).sendToTarget();
                                        return;
                                    }

                                    JSONObject dataObject = JsonUtils.getJsonObject(object, "data");
                                    if (dataObject == null) {
                                        handler.obtainMessage(goldRetryFailedMsg).sendToTarget();
                                        return;
                                    }
                                    JSONArray array = dataObject.getJSONArray("body");
                                    if (array == null || array.length() == 0) {
                                        handler.obtainMessage(goldRetryFailedMsg).sendToTarget();
                                    } else {
                                        JSONObject goldObject = array.getJSONObject(0);
                                        // Only the first element of the body array is read. A
                                        // negative account posts no message at all, so the header
                                        // stays in retry mode with no toast.
                                        float goldCount = (float) goldObject.getDouble("account");
                                        if (goldCount >= 0) {
                                            handler.obtainMessage(goldLoadedMsg, goldCount).sendToTarget();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.obtainMessage(goldRetryFailedMsg).sendToTarget();
                                }
                            }

                            @Override
                            public void fail(String error) {
                                handler.obtainMessage(goldRetryFailedMsg).sendToTarget();
                            }
                        });
                    }
                } else {
                    // An offline tap in retry mode falls through silently. Outside retry mode, a
                    // user who is already logged in gets no action from this button.
                    if (!LoginUtils.isLogin(getActivity())) {
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(loginIntent);
                        StatisticsEvent event = new StatisticsEvent("separatepage", "matchdetail", "function", "login", match.getId() + "", match.getType());
                        event.setFrom("bf_live");
                        StatisticsAgent.onEvent(v.getContext(), event);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onEventMainThread(OnEventBusInterface.UserGoldCountEvent event) {
        ToastUtils.show(App.getAppContext(), R.string.login_succ);
        if (event.isGetGoldCount) {
            noLoginView.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            float goldCount = goldManager.getGoldCount();
            goldCountView.setText(formatGoldCount(goldCount));
            View view = guessAdapter.getPrimaryView();
            if (view.getTag() != null && view.getTag() instanceof GuessView) {
                ((GuessView) view.getTag()).setGoldCount(goldCount);
            }
        } else {
            loginButton.setText(getString(R.string.gold_count_retry));
            loginButton.setTag(R.id.gold_retry_flag, true);
        }
    }

    /**
     * Cuts the fraction and appends a closing full-width parenthesis, for example 12.7 becomes "
     * 12）". The layout is expected to hold the matching opening text.
     */
    private static String formatGoldCount(float goldCount) {
        return " " + String.valueOf((int) goldCount) + "）";
    }

    @Override
    public void onAdapterCallback(int action, Object object) {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        guessDotLayout.updateDots(guessAdapter.getRealPosition(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onBet(String source, SubjectOptionItem option, String betCount, final boolean isRaise) {
        if (!LoginUtils.isLogin(getActivity())) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (!isBetting) {
            StatisticsAgent.onSimpleEvent(getContext(), "tryguess");
            HashMap params = new HashMap<>();
            params.put("subject_id", "" + option.getSubjectId());
            params.put("answer", option.getOptionId());
            params.put("bet_count", betCount);
            params.put("user_id", LoginUtils.getString(App.getAppContext(), "login_user_user_id"));
            params.put("token", LoginUtils.getString(App.getAppContext(), "login_user_token"));
            // Set before the request starts. Every result path clears it, either through message
            // 1000 or 1001 handled in dispatchHandlerMsg, or directly in fail.
            isBetting = true;
            HttpPostUtils.submit(getActivity(), "https://commit.quiz.matchapp.example/api/v1/android/quiz/subject/bet", params, new HttpPostUtils.Callback() {

                @Override
                public void call(String result) {
                    if (TextUtils.isEmpty(result)) {
                        handler.obtainMessage(1001).sendToTarget();
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(result);
                        if (JsonUtils.getInt(object, "errno") != Net.ErrorNo.SUCCESS) {
                            handler.obtainMessage(1001).sendToTarget();
                            return;
                        }
                        JSONObject dataObject = JsonUtils.getJsonObject(object, "data");
                        if (dataObject == null) {
                            handler.obtainMessage(1001).sendToTarget();
                            return;
                        }
                        JSONArray array = dataObject.getJSONArray("body");
                        if (array == null || array.length() == 0) {
                            handler.obtainMessage(1001).sendToTarget();
                        } else {
                            // isRaise only picks the statistics label; the request parameters are
                            // the same for a new bet and a raise.
                            if (isRaise) {
                                StatisticsAgent.onEventWithLabel(getContext(), "guesssucss", "raise");
                            } else {
                                StatisticsAgent.onEventWithLabel(getContext(), "guesssucss", "quiz");
                            }
                            new SubjectParser();
                            // Only the first element of the body array is parsed. The resulting
                            // subject, with the new account balance, goes to the main-thread
                            // handler as message 1000.
                            SubjectItem subject = SubjectParser.parseSubject(array.getJSONObject(0));
                            handler.obtainMessage(1000, subject).sendToTarget();
                        }
                    } catch (JSONException e) {
                        handler.obtainMessage(1001).sendToTarget();
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(String error) {
                    isBetting = false;
                    // The failure string "10003" opens the re-login prompt instead of the generic
                    // bet-failed toast. The lock is released here because no message is posted on
                    // that path.
                    if ("10003".equals(error)) {
                        showReLogin();
                    } else {
                        handler.obtainMessage(1001).sendToTarget();
                    }
                }
            });
        }
    }

    @Override
    public final void requestLogin() {
        LoginUtils.startLogin(getActivity());
    }

    @Override
    public void showReLoginCallback() {
        showReLogin();
    }

    @Override
    public void DTCountCallback(String action, String target) {
        // Forwards a GuessView interaction to the statistics agent, tagged with this match's id
        // and the "bf_live" source.
        StatisticsAgent.onDtCount(getContext(), String.valueOf(match.getId()), "bf_live", action, target, 0);
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The share fields are filled before the platform is chosen; shareTo builds them again
            // from the same match data.
            buildShareContent();
            switch (v.getId()) {
                case R.id.wechat_friend_btn:
                    shareTo(Wechat.NAME);
                    break;
                case R.id.wechat_friend_circle_btn:
                    shareTo(WechatMoments.NAME);
                    break;
                case R.id.qq_friends_btn:
                    shareTo(QQ.NAME);
                    break;
                case R.id.sina_weibo_btn:
                    shareTo(SinaWeibo.NAME);
                    break;
                case R.id.qq_zone_btn:
                    shareTo(QZone.NAME);
                    break;
            }
            shareDialog.dismiss();
        }
    };

    /**
     * Handles the news list. Bit 8 of loadedMask is set on both success and failure so showContent
     * can go ahead. An empty result leaves viewItemAdapter null, so the news section and load-more
     * are skipped.
     */
    private final class ViewItemCallback implements MatchDataCallback<ViewItem> {
        @Override
        public void onLoaded(ArrayList<ViewItem> datas) {
            // A callback that arrives after the fragment is detached is dropped, because
            // getActivity and the views can no longer be used.
            if (!isAdded()) {
                return;
            }
            loadedMask = loadedMask | 8;
            if (datas == null || datas.size() == 0) {
                showContent();
                return;
            }
            if (viewItemAdapter == null) {
                viewItemAdapter = new ViewItemAdapter(getActivity(), "bf_live", "matchdetail");
            }
            viewItemAdapter.setItems(datas);
            showContent();
        }

        @Override
        public void onMoreLoaded(ArrayList<ViewItem> datas) {
            if (!isAdded()) {
                return;
            }
            // Load-more is stopped before the empty check, so the footer resets even when nothing
            // new arrived.
            listView.stopLoadMore();
            if (datas == null || datas.size() == 0) {
                ToastUtils.show(getActivity(), R.string.no_more_data);
                return;
            }
            viewItemAdapter.appendItems(datas);
        }

        @Override
        public void onFail() {
            if (!isAdded()) {
                return;
            }
            // netErrorFlag lets showContent swap the empty view for the network-error view if no
            // section ends up with content.
            netErrorFlag = true;
            loadedMask = loadedMask | 8;
            showContent();
        }
    }

    /**
     * Handles the thread list; it sets bit 4 of loadedMask. This list has no paging, so
     * onMoreLoaded does nothing.
     */
    private final class ThreadItemCallback implements MatchDataCallback<ThreadItem> {
        @Override
        public void onLoaded(ArrayList<ThreadItem> datas) {
            if (!isAdded()) {
                return;
            }
            loadedMask = loadedMask | 4;
            if (datas == null || datas.size() == 0) {
                showContent();
                return;
            }
            if (threadAdapter == null) {
                threadAdapter = new MatchThreadAdapter(getActivity());
            }
            threadAdapter.setData(datas);
            showContent();
        }

        @Override
        public void onMoreLoaded(ArrayList<ThreadItem> datas) {

        }

        @Override
        public void onFail() {
            if (!isAdded()) {
                return;
            }
            netErrorFlag = true;
            loadedMask = loadedMask | 4;
            showContent();
        }
    }

    /**
     * Start time is stored in seconds, so it is multiplied by 1000 before formatting. A
     * various-type match uses its title. Any other match is read as a team or player pairing, for
     * example "A VS B" followed by the formatted time.
     */
    protected final void buildShareContent() {
        String time = TimeFormatter.formatMillis(match.getStart_tm() * 1000L, "MM月dd日 HH:mm");
        if (match instanceof MatchVarious) {
            shareTitle = match.getTitle() + " " + time;
            shareText = getString(R.string.share_match_before_order, match.getTitle());
        } else {
            String title;
            if (match instanceof MatchTeam) {
                MatchTeam team = (MatchTeam) match;
                title = team.getTeam1().getName() + " VS " + team.getTeam2().getName();
            } else {
                MatchPlayer player = (MatchPlayer) match;
                title = player.getPlayer1().getName() + " VS " + player.getPlayer2().getName();
            }
            shareTitle = title + " " + time;
            shareText = getString(R.string.share_match_before_order, match.getBrief());
        }

        // The match's background image is used when the extra info has one; otherwise a fixed
        // default icon URL is used.
        if (matchMore != null && !TextUtils.isEmpty(matchMore.getBgimage())) {
            shareImage = matchMore.getBgimage();
        } else {
            shareImage = "http://static.matchapp.example/icon/share.png";
        }
        // The share link carries the match id and its type, with an empty type value when the
        // match has none.
        shareUrl = "http://api.matchapp.example/api/v3/android/share?id=" + match.getId() + "&type="
                + (TextUtils.isEmpty(match.getType()) ? "" : match.getType());
    }

    /**
     * Logs the share with the platform's channel name before sharing, then passes the umengPara
     * channel, or an empty string when no para item came in the arguments.
     */
    private void shareTo(String platName) {
        //统计分享渠道
        StatisticsEvent event = new StatisticsEvent("separatepage", "matchdetail",
                "function", "share", "" + match.getId(), match.getType());
        event.setFrom("bf_live");
        event.setPlatform(ShareChannelUtils.getChannelName(platName));
        StatisticsAgent.onEvent(getContext(), event);

        buildShareContent();
        String channel = umengPara == null ? "" : umengPara.getChannel();
        ShareHelper.shareToPlatformWithTag(getActivity(), shareTitle, shareText, shareUrl, shareImage, platName, channel);

    }

    /**
     * Builds the whole list once all four loads have reported. Sections are added to
     * loadingAdapter in a fixed order: header, stats or highlight, guess header and pager,
     * threads, news. Any call before the mask is complete returns at once. For example, with extra
     * info (1) and threads (4) done, the mask is 5 and nothing is built.
     */
    protected void showContent() {
        // 15: extra info (1), guesses (2), threads (4) and news (8) have all returned
        if (loadedMask != 15) {
            return;
        }
        // From here on the scroll listener tracks read progress, and onDestroy reports it.
        liveEntered = true;
        long pastTime = System.currentTimeMillis() - loadStartTime;
        StatisticsAgent.onPageLoad(getActivity(), 1, pastTime, "separatepage", "matchdetail", "bf_live");
        HashMap<String, String> params = new HashMap<>();
        params.put("duration_bf_live", "" + StatisticsAgent.formatDuration(pastTime));
        StatisticsAgent.onEventWithParams(getActivity(), "match_detail_load", params);

        // The header is inflated with a null parent, so its layout params are set when it is added
        // to the list.
        final View head = inflater.inflate(R.layout.fragment_match_before_head, null);
        loadingAdapter.addView(head);
        listView.setPullEnable(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // orderButton is assigned only inside these three branches; refreshOrderButton and the
        // tick receiver read it after this.
        if (match instanceof MatchTeam) {
            MatchTeam matchTeam = (MatchTeam) match;
            View content = inflateSubView(head, R.id.match_before_team_sub, R.id.match_before_team_subTree);
            TextView title = (TextView) content.findViewById(R.id.match_pre_title);
            TextView startTime = (TextView) content.findViewById(R.id.match_pre_start_time);
            ImageView icon1 = (ImageView) content.findViewById(R.id.march_pre_match1_icon);
            ImageView icon2 = (ImageView) content.findViewById(R.id.march_pre_match2_icon);
            TextView matchTitle1 = (TextView) content.findViewById(R.id.match_pre_match1_title);
            TextView matchTitle2 = (TextView) content.findViewById(R.id.match_pre_match2_title);
            orderButton = (TextView) content.findViewById(R.id.match_pre_order);
            orderButton.setOnClickListener(this);

            title.setText(getDisplayTitle());
            // The start line joins the date, the weekday for that date and the hour-minute time,
            // all taken from the same seconds value, followed by the match-start string.
            startTime.setText(TimeFormatter.formatMillis(matchTeam.getStart_tm() * 1000L, "yyyy年MM月dd日") + " " + TimeFormatter.getWeekDay(TimeFormatter.formatMillis(matchTeam.getStart_tm() * 1000L, "yyyy-MM-dd")) + " " + TimeFormatter.formatMillis(matchTeam.getStart_tm() * 1000L, "HH:mm") + " " + getString(R.string.match_start));
            TeamInfo info = matchTeam.getTeam1();
            TeamInfo info2 = matchTeam.getTeam2();
            if (info != null) {
                matchTitle1.setText(info.getName());
                ImageLoader.getInstance().display(info.getBadge(), R.drawable.ic_default_all_live, icon1);
            }
            if (info2 != null) {
                ImageLoader.getInstance().display(info2.getBadge(), R.drawable.ic_default_all_live, icon2);
                matchTitle2.setText(info2.getName());
            }

        } else if (match instanceof MatchVarious) {
            MatchVarious matchVarious = (MatchVarious) match;
            View content = inflateSubView(head, R.id.match_before_various_sub, R.id.match_before_various_subTree);
            TextView title = (TextView) content.findViewById(R.id.match_pre_various_title);
            TextView startTime = (TextView) content.findViewById(R.id.match_pre_various_start_time);
            orderButton = (TextView) content.findViewById(R.id.match_pre_various_order);
            orderButton.setOnClickListener(this);
            title.setText(getDisplayTitle());
            startTime.setText(TimeFormatter.formatMillis(matchVarious.getStart_tm() * 1000L, "yyyy年MM月dd日") + " " + TimeFormatter.getWeekDay(TimeFormatter.formatMillis(matchVarious.getStart_tm() * 1000L, "yyyy-MM-dd")) + " " + TimeFormatter.formatMillis(matchVarious.getStart_tm() * 1000L, "HH:mm") + " " + getString(R.string.match_start));
        } else if (match instanceof MatchPlayer) {
            MatchPlayer matchPlayer = (MatchPlayer) match;
            View content = inflateSubView(head, R.id.match_before_team_sub, R.id.match_before_team_subTree);
            TextView title = (TextView) content.findViewById(R.id.match_pre_title);
            TextView startTime = (TextView) content.findViewById(R.id.match_pre_start_time);
            ImageView icon1 = (ImageView) content.findViewById(R.id.march_pre_match1_icon);
            ImageView icon2 = (ImageView) content.findViewById(R.id.march_pre_match2_icon);
            TextView matchTitle1 = (TextView) content.findViewById(R.id.match_pre_match1_title);
            TextView matchTitle2 = (TextView) content.findViewById(R.id.match_pre_match2_title);
            orderButton = (TextView) content.findViewById(R.id.match_pre_order);
            orderButton.setOnClickListener(this);

            title.setText(getDisplayTitle());
            startTime.setText(TimeFormatter.formatMillis(matchPlayer.getStart_tm() * 1000L, "yyyy年MM月dd日") + " " + TimeFormatter.getWeekDay(TimeFormatter.formatMillis(matchPlayer.getStart_tm() * 1000L, "yyyy-MM-dd")) + " " + TimeFormatter.formatMillis(matchPlayer.getStart_tm() * 1000L, "HH:mm") + " " + getString(R.string.match_start));
            Player player1 = matchPlayer.getPlayer1();
            Player player2 = matchPlayer.getPlayer2();
            if (player1 != null) {
                matchTitle1.setText(player1.getName());
            }

            // Of the two players, only the second one's photo is loaded here; each player's name
            // is set only when that player is present.
            if (player2 != null) {
                ImageLoader.getInstance().display(player2.getPhoto(), R.drawable.ic_default_all_live, icon2);
                matchTitle2.setText(player2.getName());
            }
        }

        if (headImage.getVisibility() != View.VISIBLE) {
            headImage.setVisibility(View.VISIBLE);
        }
        // The header image is 275dp tall. On API 19 and above, where the layout runs under the
        // status bar, the status bar height is added and the new height is applied.
        int imageHeight = DensityUtils.dp2px(App.getAppContext(), 275.0F);
        if (Build.VERSION.SDK_INT >= 19) {
            imageHeight += DensityUtils.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams lp = headImage.getLayoutParams();
            lp.height = imageHeight;
            headImage.setLayoutParams(lp);
        }
        // Needs the orderButton found by the branch above, and sets its text and look from the
        // match status and the saved follow state.
        refreshOrderButton();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the header sits less than 50px above the list top, the title is hidden and
                // the bar is transparent. Once it has scrolled further, the title appears on a
                // solid bar. The visibility checks keep the view from being reset on every scroll
                // event.
                if (head.getTop() > -50) {
                    if (titleView.getVisibility() == View.VISIBLE) {
                        titleView.setVisibility(View.GONE);
                        actionBar.setBackgroundColor(0);
                    }
                } else {
                    if (head.getTop() <= -50 && titleView.getVisibility() != View.VISIBLE) {
                        titleView.setVisibility(View.VISIBLE);
                        actionBar.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.d91717));
                        titleView.setText(MatchBeforeFragment.this.getDisplayTitle());
                    }
                }
                if(liveEntered){
                    // Read progress is the highest percentage of list items that has been on
                    // screen, and it never goes down. For example, first visible 2, 5 visible, 20
                    // total gives 7 * 100 / 20 = 35. Reaching the last item sets it to 100.
                    int curProgress = firstVisibleItem + visibleItemCount;
                    if (curProgress >= totalItemCount) {
                        watchProgress = 100;
                    } else {
                        curProgress = (curProgress * 100) / totalItemCount;
                        if (curProgress > watchProgress) {
                            watchProgress = curProgress;
                        }
                    }
                }
            }
        });
        if (matchMore != null) {
            // The placeholder drawable depends on the event type, with football and basketball
            // each getting their own. The remote background then loads over it when there is one.
            int defaultColor = R.drawable.match_before_synthesis_bg;
            if ("football".equals(matchMore.getEtype())) {
                defaultColor = R.drawable.match_before_football_bg;
            } else if ("basketball".equals(matchMore.getEtype())) {
                defaultColor = R.drawable.match_before_basketball_bg;
            }
            headImage.setImageResource(defaultColor);
            if (!TextUtils.isEmpty(matchMore.getBgimage())) {
                ImageLoader.getInstance().display(matchMore.getBgimage(), defaultColor, headImage);
            }
        }
        boolean hasContent = false;
        // statsView is inflated only when the extra info had a stats URL or highlight text, so
        // matchMore is non-null inside this block.
        if (statsView != null) {
            loadingAdapter.addView(statsView);
            hasContent = true;
            if (!TextUtils.isEmpty(matchMore.getStats_url())) {
                View statisticMore = statsView.findViewById(R.id.match_before_statistic_more);
                statisticMore.setVisibility(View.VISIBLE);
                // The whole stats row opens the stats page in a web view, and a statistics event
                // is logged on each tap.
                statsView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WebNewsViewActivity.startWithUrl(getActivity(), matchMore.getStats_url(), getString(R.string.match_statistics_title), "html", null);
                        StatisticsEvent event = new StatisticsEvent("separatepage", "matchdetail", "position", "position", match.getId() + "", match.getType());
                        event.setFrom("bf_live");
                        StatisticsAgent.onEvent(view.getContext(), event);
                    }
                });
            }

            if (!TextUtils.isEmpty(matchMore.getHighlight())) {
                TextView statisticTitle = (TextView) statsView.findViewById(R.id.match_before_statistic_title);
                statisticTitle.setText(getString(R.string.match_forward));
                View forwardView = inflater.inflate(R.layout.layout_match_before_forward, null);
                final TextView forwardContentView = (TextView) forwardView.findViewById(R.id.match_forward_content);
                final ImageView arrowView = (ImageView) forwardView.findViewById(R.id.match_forward_arrow);
                final View arrowLayout = forwardView.findViewById(R.id.match_forward_arrow_layout);
                // The arrow layout can only be shown once the text has been laid out and its line
                // count is known. It appears only when the highlight runs past two lines.
                // Returning true lets the draw go ahead.
                forwardContentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        if (forwardContentView.getLineCount() <= 2) {
                            arrowLayout.setVisibility(View.GONE);
                        } else {
                            arrowLayout.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
                });
                arrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleForwardExpand(forwardContentView, arrowView);

                    }
                });

                forwardContentView.setText(matchMore.getHighlight());
                loadingAdapter.addView(forwardView);
            }
        }
        // The guess section needs the subject pager built in SubjectItemCallback. Its header holds
        // the login button and gold count, which the click handler and dispatchHandlerMsg use
        // later.
        if (guessView != null) {
            View guessHeader = inflater.inflate(R.layout.match_before_guess_header, null);
            loadingAdapter.addView(guessHeader);
            loadingAdapter.addView(guessView);
            hasContent = true;
            loginButton = (TextView) guessHeader.findViewById(R.id.match_before_guess_login);
            loginButton.setOnClickListener(this);
            noLoginView = guessHeader.findViewById(R.id.match_before_guess_no_login);
            loginLayout = guessHeader.findViewById(R.id.match_before_guess_login_layout);
            goldCountView = (TextView) guessHeader.findViewById(R.id.match_before_gold_count);
            float goldCount = goldManager.getGoldCount();
            if (LoginUtils.isLogin(getActivity())) {
                // goldManager uses a value of -1 or less for an unknown count. In that case the
                // logged-in user sees a retry button that re-requests the balance in onClick.
                if (goldCount > -1.0f) {
                    noLoginView.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.VISIBLE);
                    goldCountView.setText(formatGoldCount(goldCount));
                } else {
                    loginButton.setText(getString(R.string.gold_count_retry));
                    loginButton.setTag(R.id.gold_retry_flag, true);
                }
            }
        }

        if (threadAdapter != null) {
            hasContent = true;
            View header2 = inflater.inflate(R.layout.match_before_header, null);
            loadingAdapter.addView(header2);
            loadingAdapter.addAdapter(threadAdapter);
        }
        if (viewItemAdapter != null) {
            View header3 = inflater.inflate(R.layout.match_before_header, null);
            TextView header3Title = (TextView) header3.findViewById(R.id.match_before_head_title);
            header3Title.setText(getString(R.string.match_news));
            loadingAdapter.addView(header3);
            loadingAdapter.addAdapter(viewItemAdapter);
            hasContent = true;
        }
        // If no section was added, the empty stub is shown. When any load failed, it shows the
        // network error image and text, and the retry click resets loadedMask and loads again. The
        // flag is cleared so a later successful build does not show the error.
        if (!hasContent) {
            View emptyView = inflateSubView(rootView, R.id.match_empty_content_stub, R.id.match_empty_content_subTree);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                if (netErrorFlag) {
                    emptyView.findViewById(R.id.match_before_net_error).setOnClickListener(this);
                    TextView textView = (TextView) emptyView.findViewById(R.id.saying_bg_textview);
                    ImageView imageView = (ImageView) emptyView.findViewById(R.id.saying_bg_imageview);
                    imageView.setImageResource(R.drawable.ic_net_error);
                    textView.setText(getString(R.string.tips_net_error));
                    netErrorFlag = false;
                }
            }
        }
        dismissLoadingView();
    }

    private void toggleForwardExpand(TextView forwardContentView, ImageView arrowView) {
        // The line count is read before maxLines changes. Expanding sets maxLines to that count,
        // and collapsing sets it back to 2.
        forwardLineCount = forwardContentView.getLineCount();
        if (forwardExpanded) {
            forwardContentView.setMaxLines(2);
            arrowView.setImageResource(R.drawable.match_forward_expand);
        } else {
            forwardContentView.setMaxLines(forwardLineCount);
            arrowView.setImageResource(R.drawable.match_forward_collapse);
        }
        forwardExpanded = !forwardExpanded;
    }

    final String getDisplayTitle() {
        // Used for both the header title and the scrolled action-bar title.
        return match instanceof MatchVarious ? match.getTitle() : match.getBrief();
    }

    @Override
    protected void onAppointmentStateChanged(String status) {
        refreshOrderButton();
    }

    final void refreshOrderButton() {
        // Cancelled and postponed matches show their status and lose the click listener, so
        // neither a reminder nor enter-live can be triggered.
        if ("cancelled".equals(match.getStatus())) {
            orderButton.setText(R.string.match_state_cancel);
            orderButton.setOnClickListener(null);
        } else if ("postponed".equals(match.getStatus())) {
            orderButton.setText(R.string.match_state_postponed);
            orderButton.setOnClickListener(null);
        } else if (FollowDao.getInstance(getActivity()).isFollowing(match.getId())) {
            orderButton.setText(getString(R.string.match_state_followed));
            orderButton.setBackgroundResource(R.drawable.match_before_ordered_roundcorner_bg);
            orderButton.setTextColor(ContextCompat.getColor(getActivity(), R.color._444444));
            // Marking the button selected keeps the toggle in onClick in step with the saved
            // follow state.
            orderButton.setSelected(true);
        } else {
            orderButton.setText(R.string.match_state_notstarted);
            orderButton.setBackgroundResource(R.drawable.match_before_order_roundcorner_bg);
            orderButton.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected final void refreshData() {
        super.refreshData();
        if (viewItemAdapter == null) {
            listView.stopLoadMore();
        } else {
            viewItemLoader.loadMore();
        }
    }

    @Override
    protected final void loadData() {
        super.loadData();

        showLoadingView();
        // Used to report how long the page took to build, from showContent or, if it never
        // finished, from onDestroy.
        loadStartTime = System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(match.getId()));
        HttpUtils.get("http://api.matchapp.example/api/v3/android/event/match/extra", params, new HttpUtils.Callback() {
            @Override
            public void onSuccess(Object result) {
                MatchMoreItem item = (MatchMoreItem) result;
                if (!isAdded()) {
                    return;
                }
                loadedMask = loadedMask | 1;
                // A null item still counts as done. No stats view is made and showContent is not
                // called from here.
                if (item == null) {
                    return;
                }
                if (!TextUtils.isEmpty(item.getStats_url()) || !TextUtils.isEmpty(item.getHighlight())) {
                    statsView = inflater.inflate(R.layout.layout_match_before_more_info, null);
                }
                showContent();
            }

            @Override
            public void onFail(String error) {
                if (!isAdded()) {
                    return;
                }
                netErrorFlag = true;

                loadedMask = loadedMask | 1;
                showContent();
            }

            @Override
            public Object parse(String response) {
                // parse stores the result in matchMore before onSuccess runs, so showContent and
                // buildShareContent can read it later.
                matchMore = MatchParser.parseMatchMore(response);
                return matchMore;
            }
        });

        subjectLoader = new MatchSubjectLoader(String.valueOf(match.getId()), new SubjectItemCallback());
        subjectLoader.load();

        threadLoader = new MatchThreadLoader(String.valueOf(match.getId()), new ThreadItemCallback());
        threadLoader.load();

        this.viewItemLoader = new MatchViewItemLoader(String.valueOf(match.getId()), new ViewItemCallback());
        this.viewItemLoader.load();
    }

    private MatchThreadLoader threadLoader;
    private MatchViewItemLoader viewItemLoader;
    private MatchSubjectLoader subjectLoader;
    MatchThreadAdapter threadAdapter;
    ViewItemAdapter viewItemAdapter;
    View guessView;
    private GuessPagerAdapter guessAdapter;
    private MyViewPager guessPager;

    private PageDotLayout guessDotLayout;
    LayoutInflater inflater;
    View statsView;

    /**
     * The match and the para item go through the arguments bundle under "match" and "intent_from",
     * which onCreate reads back.
     */
    public static MatchBeforeFragment newInstance(BaseMatch match, UmengParaItem paraItem) {
        MatchBeforeFragment baseMatchFragment = new MatchBeforeFragment();
        Bundle args = new Bundle();
        args.putSerializable("match", match);
        args.putSerializable("intent_from", paraItem);
        baseMatchFragment.setArguments(args);
        return baseMatchFragment;
    }

    BaseMatch match;
    MatchMoreItem matchMore;
    private UmengParaItem umengPara;
    GoldManager goldManager;

    /**
     * Handler codes for the gold retry; kept apart from the bet codes 1000 and 1001 handled in the
     * same switch.
     */
    private final int goldLoadedMsg = 1002;
    private final int goldRetryFailedMsg = 1003;

    private final int loadPartsMax = 2;
    /**
     * Load completion bits: 1 extra info, 2 subjects, 4 threads, 8 news. 15 means all four have
     * returned, whether they succeeded or failed.
     */
    int loadedMask = 0;
    // set while a bet request is in flight
    private boolean isBetting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // goldManager keeps the user's gold count for this fragment; the gold views here read it
        // and write it back.
        goldManager = GoldManager.getInstance(getActivity());
        inflater = LayoutInflater.from(getActivity());
        if (getArguments() != null) {
            match = (BaseMatch) getArguments().getSerializable("match");
            umengPara = (UmengParaItem) getArguments().getSerializable("intent_from");
        }
    }

    long loadStartTime;

    @Override
    public void onDestroy() {
        // A mask below 15 means showContent never built the page, so the load is reported with
        // code 3 and the time spent; a finished build is reported from showContent with code 1.
        if (this.loadedMask >= 0 && this.loadedMask < 15) {
            long pastTime = System.currentTimeMillis() - loadStartTime;
            StatisticsAgent.onPageLoad(getActivity(), 3, pastTime, "separatepage", "matchdetail", "bf_live");
        }
        // Reports the highest read percentage from the scroll listener, only if the page was
        // actually built.
        if (liveEntered && match != null) {
            StatisticsAgent.onReadProgress(getContext(), "separatepage", "matchdetail", watchProgress, "" + match.getId(), match.getDTType());
        }


        super.onDestroy();
    }

    TextView orderButton, loginButton;
    View noLoginView, loginLayout;
    TextView goldCountView;
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                if (!"cancelled".equals(match.getStatus()) && !"postponed".equals(match.getStatus())) {
                    // The enter-live moment is the live stream time, or the match start time when
                    // the stream time is 0. Both are compared in seconds with the current time.
                    long enterTime = match.getLiveStreamTm() == 0 ? match.getStart_tm() : match.getLiveStreamTm();
                    // orderButton is null until showContent has run, so ticks before that do
                    // nothing. The true tag makes the next tap in onClick enter the live view.
                    if (orderButton != null && TimeFormatter.currentTimeSeconds() >= enterTime) {
                        orderButton.setText(getString(R.string.match_enter_live));
                        orderButton.setTag(true);
                    }
                }
            }
        }
    };
    /**
     * liveEntered is set once showContent builds the page; netErrorFlag is set by any failed load
     * and cleared when the error view is shown.
     */
    boolean netErrorFlag, liveEntered;

    /**
     * Percentage from 0 to 100, only raised by the scroll listener.
     */
    int watchProgress;

    /**
     * Handles the bet subjects; it sets bit 2 of loadedMask. The pager is built once and reused,
     * so a later onLoaded with guessView already set only calls showContent.
     */
    private final class SubjectItemCallback implements MatchDataCallback<SubjectItem> {

        @Override
        public void onLoaded(final ArrayList<SubjectItem> datas) {

            if (!isAdded()) {
                return;
            }
            loadedMask = loadedMask | 2;
            if (datas == null || datas.size() == 0) {
                showContent();
                return;
            }
            if (guessView == null) {
                guessView = inflater.inflate(R.layout.layout_match_before_guess, null);
                guessPager = (MyViewPager) guessView.findViewById(R.id.match_before_guess_paper);
                guessDotLayout = (PageDotLayout) guessView.findViewById(R.id.match_before_guess_paper_dot);
                guessAdapter = new GuessPagerAdapter(getActivity(), datas, MatchBeforeFragment.this);
                guessPager.addOnPageChangeListener(MatchBeforeFragment.this);
                guessPager.setCurrentItem(0);
                guessPager.setAdapter(guessAdapter);

                // One dot per subject. A single subject hides the dots but keeps their space,
                // since INVISIBLE still takes up layout.
                guessDotLayout.setCount(datas.size());
                guessDotLayout.updateDots(guessAdapter.getRealPosition(0));
                if (datas.size() == 1) {
                    guessDotLayout.setVisibility(View.INVISIBLE);
                }
                // With one subject, the pager is told that scrolling back is not allowed.
                guessPager.setOnNeedScrollListener(new MyViewPager.OnNeedScrollListener() {
                    @Override
                    public boolean isBackAllowed() {
                        return datas.size() != 1;
                    }
                });
            }

            showContent();
        }

        @Override
        public void onMoreLoaded(ArrayList<SubjectItem> datas) {

        }

        @Override
        public void onFail() {
            if (!isAdded()) {
                return;
            }
            netErrorFlag = true;
            loadedMask = loadedMask | 2;
            showContent();
        }
    }
}
