/*
 * Runs a live match detail screen. It loads paged message history over HTTP, takes live socket
 * messages through the listener callbacks, routes each one to the presenter area or the chat list
 * of the MessageView, and posts outgoing chat messages and paid property orders. start must run
 * first: it records the login state and start time, refreshes the view and fires the first history
 * load, and that load's callbacks later report a single page-load status. stop leaves team live,
 * frees a loaded sound and unregisters the socket listener. cursorItem's seq is the paging cursor
 * shared between loadHistory calls, and loading blocks overlapping requests.
 */
package com.pelrorex.baofeng.match.events;

import android.media.SoundPool;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.matchmsg.presenter.IPresentMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.MessageNewComeItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.MessagePresenterItem;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterActiveEventMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterGuessMessage;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterPropMessage;
import com.pelrorex.baofeng.emoticon.EmoticonManager;
import com.pelrorex.baofeng.emoticon.StockPaths;
import com.pelrorex.baofeng.emoticon.dao.PropertyDao;
import com.pelrorex.baofeng.emoticon.bean.PropertyBean;
import com.pelrorex.baofeng.fragment.message.MessageView;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.match.MatchSocketManager;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.utils.Base64Util;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.MatchMessageUtils;
import com.pelrorex.baofeng.utils.SignUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.dorvilin.statistics.StatisticsTracker;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.ChatUser;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.domain.message.MessageItem;
import com.lorririx.durian.common.domain.message.MessageNormalItem;
import com.lorririx.durian.common.domain.message.MessagePropItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MatchLiveDetailPresenter implements MatchSocketManager.MatchListener, MatchEventListener
{
    /**
     * Counts pay retries for the order held in lastOrderId. It changes only when payPropertyOrder
     * is called with retry true: it rises for the same id and resets to 0 for a new id. The pay
     * fail callback also resets it once it exceeds 2.
     */
    private int retryCount = 0;
    /**
     * Written only by the pay fail callback, so a later retry can tell whether it repeats the same
     * order.
     */
    private String lastOrderId = "";

    /**
     * Its id goes into history, order and new-comer requests; for a MatchTeam its two team ids are
     * also used in start.
     */
    private BaseMatch match;
    Fragment fragment;
    MessageView view;
    /**
     * Built with no explicit looper, so it posts to the looper of the thread that constructed the
     * presenter; onMessage and the download callback run their view work through it.
     */
    Handler mainHandler = new Handler();
    /**
     * Null or empty lets every type through onMessage; otherwise only the listed types are
     * dispatched.
     */
    private List<Integer> messageTypeFilter;
    /**
     * Set by each loadHistory call. It is true only for a non-initial load without a cursor, and
     * then onSuccess appends through addMessages and returns early.
     */
    private boolean prependHistory;
    /**
     * Selects the history limit and type filter (1, 4 or anything else). With 4, type 107 messages
     * go to the chat display instead of addMessage.
     */
    private int filterType = 0;

    private SoundPool soundPool;
    /**
     * The -1 default fails the soundId > 0 check in stop, so nothing is unloaded unless a positive
     * id was stored.
     */
    private int soundId = -1;

    /**
     * Only its seq is used, as the history cursor; 0 means there is no cursor yet.
     */
    private MessageItem cursorItem = new MessageItem();
    private long startTime;
    /**
     * Makes reportPageEvent act only once for the life of this presenter.
     */
    private boolean pageEventReported;
    /**
     * Read once in start and set by markLoggedIn. It picks the https commit request that carries
     * an encoded user, or the plain request without one.
     */
    private boolean loggedIn;
    /**
     * True while a history request is in flight. It is cleared only in callbacks that find the
     * activity still attached.
     */
    private boolean loading;

    public MatchLiveDetailPresenter(Fragment fragment, MessageView view, BaseMatch match)
    {
        this.fragment = fragment;
        this.view = view;
        this.match = match;
    }

    /**
     * The list is kept by reference and read on every onMessage, so changing it later changes
     * filtering.
     */
    public final void setMessageTypeFilter(List<Integer> types)
    {
        messageTypeFilter = types;
    }

    /**
     * Affects later loadHistory calls and how dispatchMessage treats type 107.
     */
    public final void setFilterType(int filterType)
    {
        this.filterType = filterType;
    }

    public final void start()
    {
        // Team ids are passed as decimal strings so team emoticons are active while this screen is
        // live.
        if (match instanceof MatchTeam) {
            TeamInfo team1 = ((MatchTeam) match).getTeam1();
            TeamInfo team2 = ((MatchTeam) match).getTeam2();
            EmoticonManager.getInstance().enterTeamLive(String.valueOf(team1.getId()), String.valueOf(team2.getId()));
        }

        // Captured here once; a later login is seen only through markLoggedIn.
        loggedIn = LoginUtils.isLoggedIn(App.getInstance());
        // Baseline for the load duration statistic and for every reportPageEvent time.
        startTime = System.currentTimeMillis();

        view.refreshMessages();
        // The first load runs with initial true, which adds the new-comer item and the first-load
        // statistics.
        loadHistory(true);
    }

    public final void stop()
    {
        // Paired with enterTeamLive in start; it runs even when the match was not a MatchTeam.
        EmoticonManager.getInstance().exitTeamLive();

        // Auto-pauses and unloads only when a sound id was stored.
        if (soundPool != null && soundId > 0)
        {
            soundPool.autoPause();
            soundPool.unload(soundId);
        }

        // After this, socket messages no longer reach onMessage.
        MatchSocketManager.getInstance().unregisterListener(this);

        // Has effect only if no status was reported yet; leaving before the first history response
        // records status 3.
        reportPageEvent(3);
    }

    // Routes a message to the presenter area and/or the chat list
    private void dispatchMessage(MessageItem item, boolean mySelf)
    {
        // Returns when the fragment is detached, before any view call; otherwise the list is
        // hidden even if the item is then dropped.
        if (fragment.getActivity() == null)
            return;

        view.hideList();

        // Null items and type 200 stop here, after hideList.
        if (item == null || item.getType() == 200)
            return;

        LogUtils.i("MatchLiveDetailPresenter", "onChatMessage 显示开始展现 = " + item.getText());

        // Decides whether the item goes to showMessage at the end. Own messages and types not
        // handled below keep the default true and are shown.
        boolean shown = true;

        item.setMySelf(mySelf);

        // Only remote messages pass through presenter and type-107 routing; a message echoed by
        // sendMessage goes straight to showMessage.
        if (!mySelf)
        {
            // Type 104 items are cast to MessagePresenterItem, and the inner message's type picks
            // the handling.
            if (item.getType() == 104)
            {
                IPresentMessage presentMessage = ((MessagePresenterItem) item).getiPresentMessage();
                if (presentMessage != null)
                {
                    MessagePresenterItem presenterItem = (MessagePresenterItem) item;
                    IPresentMessage iPresentMessage = presenterItem.getiPresentMessage();
                    // Types 0, 4, 5 and 8 to 12 always go to the presenter area. Type 7 goes there
                    // only while its prop is not expired, and it is always passed to
                    // updateMessage. Other types get no presenter handling.
                    switch (iPresentMessage.getType())
                    {
                        case 0:
                        case 4:
                        case 5:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            view.showPresenterItem(presenterItem);
                            break;
                        case 7:
                            if (!isPropExpired(iPresentMessage))
                            {
                                view.showPresenterItem(presenterItem);
                            }
                            view.updateMessage(item);
                            break;
                        default:
                            break;
                    }

                    // Separately decides chat display. An unexpired type 7 is shown; types 9, 10
                    // and 11 are kept out of chat. For example, type 10 reaches showPresenterItem
                    // above but ends with shown false.
                    if (7 == presentMessage.getType())
                    {
                        shown = !(isPropExpired(presentMessage));
                    }
                    else if (9 == presentMessage.getType()
                            || 10 == presentMessage.getType()
                            || 11 == presentMessage.getType())
                    {
                        shown = false;
                    }

                    // 如果竞猜开启了，就不显示弹幕
                    IPresentMessage guessMessage = ((MessagePresenterItem) item)
                            .getiPresentMessage();
                    // An open guess overrides the choices above and keeps the item out of the chat
                    // display.
                    if (guessMessage instanceof PresenterGuessMessage)
                    {
                        PresenterGuessMessage guess = null;
                        if (guessMessage != null)
                            guess = (PresenterGuessMessage) guessMessage;

                        if (guess != null && guess.isOpen())
                        {
                            shown = false;
                        }
                    }
                }

            }

            // With any filter other than 4, type 107 is added through addMessage and not shown.
            // With filter 4 it keeps shown true and reaches showMessage.
            if (item.getType() == 107 && filterType != 4)
            {
                view.addMessage(item);
                shown = false;
            }

        }

        if (shown)
        {
            view.showMessage(item);
            view.hideList();
        }

    }

    /**
     * Called only for inner type 7 and casts to PresenterPropMessage. It returns true for a cancel
     * action, a null or empty id list, or a zero duration; for example, a non-cancel action with
     * one id and duration 0 still counts as expired.
     */
    private static boolean isPropExpired(IPresentMessage presentMessage)
    {
        PresenterPropMessage m = (PresenterPropMessage) presentMessage;
        return m.getAction().equals("cancel")
                || m.getProperty_ids() == null ||
                m.getProperty_ids().size() == 0 || m.getDuration() == 0;
    }

    public final void sendMessage(final MessageItem message)
    {
        // When offline it toasts and returns, so the message is neither shown locally nor posted.
        boolean isNetConnected = NetworkUtils.isConnected(fragment.getActivity());
        if (!isNetConnected)
        {
            ToastUtils.show(fragment.getActivity(), R.string.net_status_not_avavible);
            return;
        }
        LogUtils.i("MatchLiveDetailPresenter", "dev1 sendMessage start = " + message.getText());
        // The seq is set to server time in seconds before the local echo and before serialization,
        // so both carry the same value.
        message.setSeq(TimeFormatter.getServerTimeSeconds());
        // New-comer items are not echoed locally. Every other message is shown at once as the
        // user's own, before the network result is known.
        if (!(message instanceof MessageNewComeItem))
        {
            dispatchMessage(message, true);
        }
        MatchSocketManager.getInstance();
        String json = MatchMessageUtils.toJson(message);

        String url = "";

        // Logged in: token and user id are joined with a colon, Base64-encoded, URL-encoded and
        // sent as the user query over https. A guest posts the same JSON without a user, over
        // http.
        if (loggedIn) {

            String login_user_token = LoginUtils.getLoginString(fragment.getActivity(), "login_user_token");
            String login_user_user_id = LoginUtils.getLoginString(fragment.getActivity(), "login_user_user_id");

            String info = login_user_token + ":" + login_user_user_id;
            String user = null;
            // UTF-8 is always available on Java, so the catch is practically unreachable; if it
            // ran, the message would stay shown locally but never be posted.
            try {
                user = URLEncoder.encode(Base64Util.encode(info.getBytes()), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LogUtils.i("MatchLiveDetailPresenter", "dev1 sendMessage fail for info");
                return;
            }

            url = "https://w.rt.live-sports.example/api/v1/commit?user=" + user;
        }
        else {
            url = "http://w.rt.live-sports.example/api/v1/commit";
        }

        // parse returns the original message for any non-empty response while the activity exists,
        // so onSuccess gets that message and not parsed server data.
        HttpClient3.postJson(fragment.getActivity(), url, json, "application/json", new HttpClient3.HttpCallback()
        {
            @Override
            public Object parse(String response)
            {
                if (fragment.getActivity() != null && !TextUtils.isEmpty(response))
                {
                    return message;
                }
                return null;
            }

            @Override
            public void onSuccess(Object result)
            {
                if (fragment.getActivity() != null)
                {
                    // Only MessageNormalItem sends a success statistic, tagged with its normal
                    // type.
                    if (message instanceof MessageNormalItem)
                    {
                        LogUtils.i("MatchLiveDetailPresenter", "MSG_SEND_DATA_SUCC 消息发送成功 0 ");
                        StatisticsTracker.reportUmengEventWithPara(fragment.getActivity(), "match_talksucss", ((MessageNormalItem) message).getNormalType());
                    }
                }
            }

            @Override
            public void onFailure(String error)
            {
                // Failure is only logged. The locally echoed message stays in the view and is not
                // retried.
                if (fragment.getActivity() != null)
                {
                    LogUtils.i("MatchLiveDetailPresenter", "dev1 sendMessage fail ret=" + error);
                }
            }
        });
    }

    public final void refreshBalance()
    {
        // Does nothing for guests. Logged-in users request their account with the stored token.
        if (LoginUtils.isLoggedIn(App.getInstance()))
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", LoginUtils.getLoginString(App.getInstance(), "login_user_token"));
            HttpRequestHelper.request(App.getInstance(), "https://fort.live-sports.example/r.us.live-sports.example/api/v1/android/account", map, new HttpRequestHelper.ResponseCallback()
            {
                @Override
                public void call(String response)
                {
                    try
                    {
                        JSONObject jsBase = new JSONObject(response);
                        int errnoCode = jsBase.optInt("errno");
                        // On success, coins and diamonds are read with optInt, so a missing field
                        // stores 0, and both are saved as floats in the preference store.
                        if (errnoCode == Net.ErrorNo.SUCCESS)
                        {
                            JSONObject data = jsBase.optJSONObject("data");
                            JSONObject account = data.optJSONObject("account");
                            float coinNum = account.optInt("coins");
                            float diamondsNum = account.optInt("diamonds");
                            PreferenceStore.getInstance(App.getInstance()).setUserGoldCount(coinNum);
                            PreferenceStore.getInstance(App.getInstance()).setUserDiamondCount(diamondsNum);
                        }
                    }
                    catch (JSONException e)
                    {
                        // Only JSON parse errors are caught here; on any error the stored balances
                        // keep their earlier values.
                        e.printStackTrace();
                    }
                }

                // A failed request leaves the cached balances unchanged.
                @Override
                public void fail(String response)
                {
                }
            });
        }
    }

    public final void createPropertyOrder(final PropertyBean property, final int count)
    {

        // An empty property id sends no request, and the view gets no callback.
        if (!TextUtils.isEmpty(property.getId()))
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("match_id", "" + match.getId());
            params.put("property_id", "" + property.getId());
            params.put("quantity", String.valueOf(count));
            params.put("t", "" + TimeFormatter.getServerTimeSeconds());
            params.put("token", "" + LoginUtils.getLoginString(App.getInstance(), "login_user_token"));
            // The signature is computed over the map after every other parameter is put, so any
            // new parameter must be added before this line.
            params.put("s", SignUtils.sign(App.getInstance(), params));

            HttpRequestHelper.post(App.getInstance(), "https://fort.live-sports.example/us.live-sports.example/api/v1/android/property/order/create", params, new HttpRequestHelper.ResponseCallback()
            {
                @Override
                public void call(String response)
                {
                    LogUtils.d("MatchLiveDetailPresenter", "sendPropertyMessage data is " + response);
                    try
                    {
                        String id = "";
                        JSONObject jsBase = new JSONObject(response);
                        // getInt and getString throw when a key is missing; the broad catch then
                        // ends the call with no view update.
                        int errnoCode = jsBase.getInt("errno");
                        // A successful create whose data has an id goes straight to payment with
                        // retry false, which leaves retryCount unchanged.
                        if (errnoCode == Net.ErrorNo.SUCCESS)
                        {
                            JSONObject data = new JSONObject(jsBase.getString("data"));
                            if (data.has("id"))
                            {
                                id = id + data.getString("id");
                                LogUtils.d("MatchLiveDetailPresenter", "orderID is " + data.getString("id"));
                                payPropertyOrder(id, property, count, false);
                            }
                        }
                        else if (errnoCode == 10006)
                        {

                            // For errno 10006 the property goes back to view.showProperty whatever
                            // its type.
                            String type = property.getType();
                            if ("coin".equals(type))
                            {
                                view.showProperty(property);
                            }
                            else
                            {
                                view.showProperty(property);
                            }
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(String response)
                {
                    // A transport failure only ends the view's loading state; no pay request
                    // follows.
                    view.onPageFinished();
                }
            });
        }
    }

    public final void payPropertyOrder(final String job_id_output, final PropertyBean property, final int count, final boolean retry)
    {
        // An empty order id sends nothing.
        if (!TextUtils.isEmpty(job_id_output))
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", job_id_output);
            params.put("t", "" + TimeFormatter.getServerTimeSeconds());
            params.put("token", "" + LoginUtils.getLoginString(App.getInstance(), "login_user_token"));
            // Signed after id, t and token are set, as in createPropertyOrder.
            params.put("s", SignUtils.sign(App.getInstance(), params));

            // Retry trace, assuming the view calls back with retry true for the same id: the first
            // pay fails and sets lastOrderId; retries one, two and three raise retryCount to 1, 2
            // and 3. The third retry's failure sees 3 > 2, resets to 0 and offers no more.
            if (job_id_output.equals(lastOrderId) && retry) {
                retryCount++;
            }
            else if (!job_id_output.equals(lastOrderId) && retry) {
                retryCount = 0;
            }

            HttpRequestHelper.post(App.getInstance(), "https://fort.live-sports.example/us.live-sports.example/api/v1/android/property/order/pay", params, new HttpRequestHelper.ResponseCallback()
            {
                @Override
                public void call(String response)
                {
                    LogUtils.d("MatchLiveDetailPresenter", "sendPropertyMessage data is " + response);
                    try
                    {
                        JSONObject jsBase = new JSONObject(response);
                        int errnoCode = jsBase.getInt("errno");
                        if (errnoCode == Net.ErrorNo.SUCCESS)
                        {
                            // Quantity and status default to 0 and an empty string when the data
                            // omits them.
                            int number = 0;
                            String status = "";
                            JSONObject data = new JSONObject(jsBase.getString("data"));
                            if (data.has("quantity"))
                            {
                                number = number + data.getInt("quantity");
                                LogUtils.d("MatchLiveDetailPresenter", "count is " + data.getInt("quantity"));
                            }
                            if (data.has("status"))
                            {
                                status = status + data.getString("status");
                                LogUtils.d("MatchLiveDetailPresenter", "status is " + data.getString("status"));
                            }

                            // The result is always reported on success. If fewer items were
                            // delivered than asked, for example quantity 3 of count 5, the
                            // property is also passed back to showProperty.
                            view.showPropertyResult(property, number, status);
                            if (number < count)
                            {
                                String type = property.getType();
                                if ("coin".equals(type))
                                {
                                    view.showProperty(property);
                                }
                                else
                                {
                                    view.showProperty(property);
                                }
                            }
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(String response)
                {
                    // After the retry limit is passed, the counter resets and the view is not told
                    // again.
                    if (retryCount > 2) {
                        retryCount = 0;
                        return;
                    }

                    lastOrderId = job_id_output;

                    LogUtils.d("dev3", "道具订单支付失败，重试，第" + retryCount + "次");

                    // Gives the failed order back to the view so it can call again with retry
                    // true.
                    view.showPropertyFrom(job_id_output, property, count);
                }
            });
        }
    }

    public final void loadHistory(final boolean initial)
    {
        // When shouldSkipHistory is true, no request is made and loading stays unchanged; an
        // initial call also triggers loadMore.
        if (DensityUtils.shouldSkipHistory(App.getInstance()))
        {
            view.scrollToBottom();

            if (initial)
            {
                view.loadMore();
            }
            return;
        }

        // Offline with filter 4 clears the list instead of requesting.
        if (!NetworkUtils.isConnected(App.getInstance()) && filterType == 4)
        {
            view.clearMessages();
            return;
        }

        // Drops calls while a request is in flight; a second scroll during a load is ignored.
        if (loading)
            return;

        loading = true;
        HashMap<String, String> param = new HashMap<>();

        // Captured so onSuccess can restore the old cursor when the response supplies none.
        final double seq = cursorItem.getSeq();
        param.put("id", String.valueOf(match.getId()));

        // With a cursor, only older messages are asked for via before. Without a cursor, a
        // non-initial call prepends its result and an initial call does not.
        if (seq > 0)
        {
            param.put("before", "" + cursorItem.getSeq());
            prependHistory = false;
        }
        else if (!initial)
        {
            prependHistory = true;
        }
        else
        {
            prependHistory = false;
        }

        // Filter 1 asks for 10 items of type 104, filter 4 for 20 of type 107, and any other value
        // for 10 of types 100, 104 and 106. Each type list is sent as Base64 text.
        if (filterType == 1)
        {
            param.put("limit", "10");
            byte[] bytes = "104".getBytes();
            param.put("type_filter", Base64Util.encode(bytes));
        }
        else if (filterType == 4)
        {
            param.put("limit", "20");
            byte[] bytes = "107".getBytes();
            param.put("type_filter", Base64Util.encode(bytes));
        }
        else
        {
            param.put("limit", "10");
            byte[] bytes = "100,104,106".getBytes();
            param.put("type_filter", Base64Util.encode(bytes));
        }

        HttpClient3.get("http://r.rt.live-sports.example/api/v4/history", param, new HttpClient3.HttpCallback()
        {
            @Override
            public Object parse(String response)
            {
                return parseHistory(response);
            }

            private List<MessageItem> parseHistory(String response)
            {
                List<MessageItem> messageItems = null;
                if (fragment == null || fragment.getActivity() == null)
                {
                    LogUtils.d("dev3", "fragment == null || fragment.getActivity() == null");
                    return messageItems;
                }

                try
                {
                    // The cursor is zeroed before parsing so MatchMessageUtils.parseHistory can
                    // write the next cursor into cursorItem.
                    cursorItem.setSeq(0.0);
                    messageItems = MatchMessageUtils.parseHistory(
                            fragment.getActivity(), response, match, cursorItem);
                    // A null result becomes an empty list, but an exception leaves null.
                    if (messageItems == null)
                        messageItems = new ArrayList<>();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                return messageItems;
            }

            @Override
            public void onSuccess(Object result)
            {
                List<MessageItem> items = (List<MessageItem>) result;

                if (fragment.getActivity() == null)
                    return;

                // If parsing set no new cursor, the old one comes back; a cursor of 500 with no
                // new value is restored to 500.
                if (cursorItem.getSeq() == 0)
                    cursorItem.setSeq(seq);

                loading = false;

                // On a first load for filters other than 1 and 4, a type 103 new-comer item for
                // the logged-in user is stamped with the current time, appended to the list and
                // posted. sendMessage does not echo it. With no history items, that time seeds the
                // cursor.
                if (initial && filterType != 1 && filterType != 4)
                {
                    MessageNewComeItem newComeItem = null;
                    ChatUser loginUser = MatchMessageUtils.loadLoginUser(fragment.getContext());
                    if (loginUser != null)
                    {
                        newComeItem = new MessageNewComeItem(fragment.getContext());
                        newComeItem.setUser(loginUser);
                        newComeItem.setMatch(match.getId());
                        newComeItem.setType(103);
                        long time = DensityUtils.currentTime();
                        newComeItem.setSeq(time);
                        if (items.size() == 0)
                        {
                            cursorItem.setSeq(time);
                        }
                    }

                    if (newComeItem != null)
                    {
                        items.add(newComeItem);
                        sendMessage(newComeItem);
                    }
                }

                // An empty first load posts the no-history event and calls this callback's
                // onFailure with an empty string, which shows the empty view and reports status 2.
                // An appended new-comer item makes the list non-empty.
                if (items == null || items.size() == 0)
                {
                    if (initial)
                    {
                        EventBus.getDefault().post(new OnEventBusInterface.MatchRtTimeHasNoHistoryEvent());
                        onFailure("");
                    }
                    else
                    {
                        // 加载历史消息的toast提示
                        Toast.makeText(fragment.getActivity(), "没有更多历史消息了！", Toast.LENGTH_LONG).show();
                        view.loadMore();
                    }

                }
                else
                {
                    if (initial)
                    {
                        // Status 1 counts only when reportPageEvent has not already run; the load
                        // time is bucketed before it is sent as a statistic.
                        reportPageEvent(1);
                        final HashMap<String, String> eventValues = new HashMap<>();
                        long duration = System.currentTimeMillis() - startTime;
                        eventValues.put("duration_live", "" + StatisticsTracker.bucketDuration(duration));
                        StatisticsTracker.reportUmengEventMap(fragment.getActivity(), "match_detail_load", eventValues);
                    }
                    else if (prependHistory)
                    {
                        // Only a non-initial load without a cursor gets here; it appends and skips
                        // removeMessages.
                        view.addMessages(items);
                        return;
                    }

                    // Reached by the first load and by loads that used a before cursor.
                    view.removeMessages(items);
                }
            }

            @Override
            public void onFailure(String error)
            {
                if (fragment.getActivity() == null)
                    return;

                // Clears loading only while the activity exists, then shows the empty view and
                // reports status 2 if nothing was reported yet.
                loading = false;
                view.showEmptyView();
                reportPageEvent(2);
            }
        });
    }

    public final void loadEventResult(final int id)
    {
        // Looks up one event result by id and shows it in the presenter area only if a top entry
        // with a name came back.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(id));
        HttpClient3.get("http://r.rt.live-sports.example/api/stats/v1/event/result", params, new HttpClient3.HttpCallback()
        {
            @Override
            public Object parse(String response)
            {
                return parseEvent(response);
            }

            private PresenterActiveEventMessage parseEvent(String response)
            {

                PresenterActiveEventMessage presenterActiveEventMessage = null;
                try
                {
                    presenterActiveEventMessage = new PresenterActiveEventMessage();
                    presenterActiveEventMessage.setId(id);
                    JSONObject root = new JSONObject(response);
                    // getJSONObject throws when data or topfinger is missing, so either absence
                    // discards the whole result as null; inside topfinger each field is optional.
                    JSONObject data = root.getJSONObject("data");
                    int number = data.getInt("number");
                    presenterActiveEventMessage.setNumber(number);
                    JSONObject topfinger = data.getJSONObject("topfinger");
                    if (topfinger != null)
                    {
                        if (topfinger.has("name"))
                        {
                            String name = topfinger.getString("name");
                            presenterActiveEventMessage.setName(name);
                        }
                        if (topfinger.has("avatar"))
                        {
                            String avatar = topfinger.getString("avatar");
                            presenterActiveEventMessage.setAvatar(avatar);
                        }
                        if (topfinger.has("favor"))
                        {
                            int favor = topfinger.getInt("favor");
                            presenterActiveEventMessage.setFavor(favor);
                        }
                        if (topfinger.has("score"))
                        {
                            int score = topfinger.getInt("score");
                            presenterActiveEventMessage.setScore(score);
                        }
                    }

                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    presenterActiveEventMessage = null;
                }

                return presenterActiveEventMessage;
            }


            @Override
            public void onSuccess(Object result)
            {
                PresenterActiveEventMessage message = (PresenterActiveEventMessage) result;
                // Shown only while the fragment is added and the name is non-empty; failures are
                // ignored.
                if (fragment != null && fragment.isAdded())
                {
                    if (message != null && !TextUtils.isEmpty(message.getName()))
                    {
                        view.showActiveEvent(message);
                    }
                }
            }

            @Override
            public void onFailure(String error)
            {
            }
        });
    }

    public final void markLoggedIn()
    {
        // Switches later sendMessage calls to the path that carries the encoded token and user id;
        // refreshBalance checks login on its own.
        loggedIn = true;
    }

    private void reportPageEvent(int status)
    {
        // The first caller wins: statuses 1 and 2 come from the history callbacks and 3 from stop.
        // The time is measured from startTime.
        if (pageEventReported)
            return;

        pageEventReported = true;

        long time = System.currentTimeMillis() - startTime;
        LogUtils.i("MatchLiveDetailPresenter", "onDTPageEvent status = " + status + ", time = " + time);
        fragment.getActivity();
        StatisticsTracker.reportPageLoad(status,
                time, "separatepage", "matchdetail", "live");
    }

    @Override
    public final void onConnected()
    {
        // Each socket connect scrolls the list to the bottom.
        view.scrollToBottom();
    }

    @Override
    public final void onMessage(final MessageItem item)
    {
        // The fragment, null and type-filter checks run on the calling thread before anything is
        // posted.
        if (fragment == null || !fragment.isAdded())
            return;

        if (item == null)
            return;

        // 先做一次过滤 不符合返回值的
        boolean dispatch = true;
        // With a filter of 104 and 107, a type 100 item returns here.
        if (messageTypeFilter != null && messageTypeFilter.size() != 0) {
            dispatch = messageTypeFilter.contains(item.getType());
        }
        if (!dispatch)
            return;

        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked again when the posted task runs, because the fragment can detach between
                // post and run.
                if (item == null || fragment.getActivity() == null)
                {
                    return;
                }

                switch (item.getType())
                {
                    case 100:
                        // A type 100 message whose user id matches the stored login id is dropped,
                        // since sendMessage already showed it locally.
                        if (!("" + item.getUser().getId()).equals(LoginUtils.getLoginString(App.getInstance(), "login_user_user_id")))
                        {
                            dispatchMessage(item, false);
                        }
                        else
                        {
                            LogUtils.e("MatchLiveDetailPresenter", "onSocketMsg 自己的消息 丢掉");
                        }
                        break;

                    case 102:
                        // Type 102 removes the matching item from the view and is never
                        // dispatched.
                        view.removeMessage(item);
                        break;

                    case 103:
                        dispatchMessage(item, false);
                        break;

                    case 104:
                    {
                        dispatchMessage(item, false);
                    }
                    break;

                    case 105: {
                        LogUtils.v("dev2", " >>> dealPropLogic");
                        // Type 105 from other users only. Coin props go to onMessageAction.
                        // Diamond props need a known property and its local file: a present file
                        // is shown at once, and a missing one is shown only after a successful
                        // download. Other prop types are ignored.
                        if (!("" + item.getUser().getId()).equals(LoginUtils.getLoginString(App.getInstance(), "login_user_user_id"))) {
                            MessagePropItem messagePropItem = (MessagePropItem) item;
                            if ("coin".equals(messagePropItem.getPropertyType())) {
                                view.onMessageAction(item);
                            }
                            else if ("diamond".equals(messagePropItem.getPropertyType())) {
                                PropertyBean property = PropertyDao.getInstance().getPropertyBeanById(String.valueOf(messagePropItem.getPropertyId()));
                                LogUtils.v("dev2", " >>> dealPropLogic  :  " + property);
                                if (property != null) {
                                    String localPath = StockPaths.getPropertyLocalPath(true, property);
                                    boolean isExists = new File(localPath).exists();
                                    if (!isExists) {
                                        // A failed download drops the message. On success the work
                                        // returns through mainHandler, but only while the fragment
                                        // is still added.
                                        EmoticonManager.getInstance().downloadPropertyWithCallback(property, new MatchMessageUtils.EmojiLoadCallback()
                                        {
                                            @Override
                                            public void onFailure() {
                                            }

                                            @Override
                                            public void onSuccess() {
                                                LogUtils.v("dev2", " >>> onPropertyDataPrepared");
                                                if (fragment != null && fragment.isAdded()) {
                                                    mainHandler.post(new Runnable()
                                                    {
                                                        @Override
                                                        public void run() {
                                                            view.onMessageClick(item);
                                                            dispatchMessage(item, false);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                    else {
                                        LogUtils.v("dev2", " >>> show no PropertyDataPrepared ");
                                        view.onMessageClick(item);
                                        dispatchMessage(item, false);
                                    }
                                }
                            }
                        }
                    }
                    break;

                    case 107:
                        // Type 107 placement depends on filterType inside dispatchMessage; all
                        // other types are ignored.
                        dispatchMessage(item, false);
                        break;

                    default:
                        break;
                }
            }
        });
    }
}
