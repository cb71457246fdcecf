/*
 * Lists the signed-in user's guesses as a coin header followed by subject items, loaded page by
 * page from the quiz API with pull to refresh and load more. Network callbacks only post message
 * codes through a weak handler. handlerCallback then updates the views, the section headers, the
 * shared coin store and a one-time load statistic. Bets arrive as bus events from the item views,
 * and a successful bet reloads the list and posts GuessRefreshEvent. loadState and statReported
 * together decide which load result, if any, is reported.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dorvilin.statistics.StatisticsAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.itemview.GuessCoinHeader;
import com.pelrorex.baofeng.adapter.itemview.GuessItemView;
import com.pelrorex.baofeng.adapter.itemview.LoadMoreView;
import com.pelrorex.baofeng.base.BaseRecyclerActivity;
import com.pelrorex.baofeng.bean.SubjectItem;
import com.pelrorex.baofeng.bean.SubjectOptionItem;
import com.pelrorex.baofeng.bean.entity.LoadViewEntity;
import com.pelrorex.baofeng.bean.viewmodel.AccountCoin;
import com.pelrorex.baofeng.bean.viewmodel.HttpResult;
import com.pelrorex.baofeng.bean.viewmodel.wrapper.WebWrapper;
import com.pelrorex.baofeng.manager.GoldManager;
import com.pelrorex.baofeng.http.HttpPostUtils;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import io.nlopez.smartadapters.SmartAdapter;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的竞猜
 */
public class MyGuessActivity extends BaseRecyclerActivity implements IHandlerMessage {
    /**
     * userId is read from login storage in onCreate and sent with every subject request.
     */
    private String userId = "";
    /**
     * account holds the coin balance from the latest subject response; it feeds the header, each
     * subject and the coin manager.
     */
    private float account;
    private WeakHandler<MyGuessActivity> handler;
    private GoldManager coinManager;
    /**
     * loadState is 0 before loading, 2 while the first request is pending, 1 after a result
     * arrives, and 3 after a failure.
     */
    private int loadState = 0;
    private long startTime;
    /**
     * Highest share of the list, in percent, that the user has scrolled to; it is updated by the
     * scroll listener.
     */
    private int maxScrollPercent = 0;

    /**
     * Makes reportStat send only its first call.
     */
    private boolean statReported = false;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyGuessActivity.class));
    }

    /** Posted after a bet here, so open guess panels reload their subjects. */
    public static final class GuessRefreshEvent {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_msg);
        ButterKnife.bind(this);
        handler=new WeakHandler<>(this);
        userId = LoginUtils.getString(this,"login_user_user_id");
        coinManager = GoldManager.getInstance(this);

        setImmerseLayout(findViewById(R.id.common_back));
        setTitleBar(R.string.my_guess);
        initBackButton();

        LinearLayoutManager myLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(myLinearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Each row type maps to its own view: AccountCoin to the coin header, SubjectItem to a
        // guess row and LoadViewEntity to the load-more row.
        adapter =SmartAdapter.items(items).
                map(AccountCoin.class, GuessCoinHeader.class).
                map(SubjectItem.class,GuessItemView.class).
                map(LoadViewEntity.class,LoadMoreView.class).
                into(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        initRefreshLayout();
        initLoadMore(myLinearLayoutManager);

        // The first request only runs when a network is available; otherwise the view switches
        // state and loadState stays 0, so onDestroy reports nothing.
        multiStateView.setViewState(3);
        if(!NetworkUtils.isNetworkAvailable(this)){
            multiStateView.setViewState(1);
        }else {
            items = new ArrayList<>();
            // startTime marks the start of the load for the statistic reported later.
            startTime = System.currentTimeMillis();
            loadState = 2;
            requestSubjects(false);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = linearLayoutManager.getItemCount();
                if(totalItemCount == 0){
                    return;
                }
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Progress is not tracked while a load more is pending. Example: last visible
                // index 4 of 10 items gives (4+1)*100/10 = 50.
                if(!isLoadMore && totalItemCount > 0){
                    int percent = (lastVisibleItemPosition+1)*100/totalItemCount;
                    if(percent > maxScrollPercent)
                        maxScrollPercent = percent;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Leaving while the first load is still pending reports result 3; reportStat ignores it if
        // a result was already reported.
        if(loadState == 2) {
            reportStat(3);
        }
        super.onDestroy();
    }

    // 下拉刷新
    @Override
    protected final void onRefresh() {
        // A refresh replaces the whole list, so the load-more flag is cleared first; the success
        // branch checks it to choose between appending and replacing.
        isLoadMore = false;
        requestSubjects(false);
    }

    @Override
    protected final void onLoadMore() {
        isLoadMore = true;
        // The load-more row is appended and scrolled into view, and the request is made one second
        // later; requestSubjects relies on this row being last.
        adapter.addItem(loadMoreItem);
        recyclerView.scrollToPosition(items.size());
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                requestSubjects(true);
            }
        }, 1000);
    }

    private void requestSubjects(boolean lastMsg){
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // For paging, the key of the subject just before the load-more row is sent. Example: items
        // [coin, s1, s2, load row] has size 4, so index 2 gives s2. This needs at least two items,
        // with a SubjectItem in that slot.
        if(lastMsg) {
            SubjectItem subjectItem = (SubjectItem) items.get(items.size() - 2);
            String lastKey = subjectItem.getKey();
            params.put("key", lastKey);
        }
        params.put("token", LoginUtils.getString(this,"login_user_token"));

        HttpPostUtils.request(this, "https://api.quiz.example/api/v1/android/quiz/user/subject", params, new HttpPostUtils.Callback() {
            @Override
            public final void call(String s) {
                try {
                    // The response is parsed as an HttpResult wrapping a QuizGuessWrapper that
                    // carries the balance and a page of subjects.
                    Type type = new TypeToken<HttpResult<WebWrapper.QuizGuessWrapper>>() {
                    }.getType();
                    HttpResult<WebWrapper.QuizGuessWrapper> httpResult = new Gson().fromJson(s, type);
                    WebWrapper.QuizGuessWrapper guessWrapper = httpResult.getData();
                    //系统异常
                    if (httpResult.getErrno() != Net.ErrorNo.SUCCESS) {//错误
                        handler.obtainMessage(2008).sendToTarget();
                    } else {
                        // An empty page posts 2106, which handlerCallback treats as end of data; a
                        // non-empty page is stored first and then posts 2102.
                        if (guessWrapper.getList().size() == 0) {
                            handler.obtainMessage(2106).sendToTarget();
                        } else {
                            account = guessWrapper.getAccount();
                            //赋值参与竞猜人数
                            List<SubjectItem> list = parseSubjectOptions(guessWrapper.getList());
                            // Load more appends the page, while a refresh builds a new list with
                            // the coin header at index 0, which PoorGetEvent and the bet callback
                            // rely on.
                            if(isLoadMore) {
                                items.addAll(list);
                            }else {
                                items = new ArrayList();
                                AccountCoin coin =new AccountCoin(account);
                                items.add(coin);
                                items.addAll(list);
                            }
                            handler.obtainMessage(2102).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, such as missing data, is only printed, and no message is
                    // posted.
                    e.printStackTrace();
                }
            }

            @Override
            public final void fail(String code) {
                // Code 10003 asks the user to sign in again; any other failure is handled like a
                // server error.
                if ("10003".equals(code)){
                    showReLogin();
                }else {
                    handler.obtainMessage(2008).sendToTarget();
                }
            }
        });
    }

    /**
     * Builds each subject's option list from its JSON string, sums the options' answer counts into
     * the participant total, and gives each option its share via DensityUtils.getPercent. Example:
     * counts 3 and 1 give a total of 4, and getPercent is called with (3,4) and (1,4). The list is
     * changed in place and returned.
     */
    private List<SubjectItem> parseSubjectOptions(List<SubjectItem> subjectItemList) {
        try {
            for(SubjectItem item:subjectItemList){
                String optionStr = item.getOption();
                List<SubjectOptionItem> optionItemList = new ArrayList<>();
                // Strings that are null, at most three characters long, or not starting with '['
                // leave the subject with an empty option list and a total of 0.
                if(optionStr!=null && optionStr.length()>3 && optionStr.startsWith("[")) {
                    parseOptions(optionItemList, new JSONArray(optionStr), item.getSubject_id());
                }
                item.setOptions(optionItemList);
                int all_users_count = 0;
                //赋值竞猜选项和人数
                if(optionItemList.size()>0){
                    for (int i = 0; i < optionItemList.size(); i++) {
                        // A count that is not an integer throws here; the outer catch then stops
                        // the loop, so later subjects in the list are not processed.
                        all_users_count += Integer.valueOf(optionItemList.get(i).getOptionCount());
                    }
                    for (int i = 0; i < optionItemList.size(); i++) {
                        optionItemList.get(i).setPercent(DensityUtils.getPercent(Integer.valueOf(optionItemList.get(i).getOptionCount()),all_users_count));
                    }
                }
                //参与人数（各选项人数之和）
                item.setAll_users_count(all_users_count);
                //赋值当前积分
                item.setAccount(account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subjectItemList;
    }

    /**
     * Copies the name, id and answer_count of each array entry into a new option tagged with the
     * subject id, appending in array order.
     */
    private static void parseOptions(List<SubjectOptionItem> options, JSONArray optionsJson,int subjectId) throws JSONException {
        for (int i = 0; i < optionsJson.length(); i++) {
            JSONObject item = optionsJson.optJSONObject(i);
            String name = JsonUtils.getString(item, "name");
            String id = JsonUtils.getString(item, "id");
            String count = JsonUtils.getString(item, "answer_count");
            SubjectOptionItem optionItem = new SubjectOptionItem();
            optionItem.setSubjectId(subjectId);
            optionItem.setOption(name);
            optionItem.setOptionId(id);
            optionItem.setOptionCount(count);
            options.add(optionItem);
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            // 2102 follows a successful page: it rebuilds the section headers, shows the list,
            // pushes the balance to GoldManager and reports a successful load.
            case 2102:
                finishLoading();
                beginIndex = -1;
                finishedIndex = -1;
                // Only SubjectItem rows are checked, but the coin header and load row still count
                // toward the indices.
                List subjectItems = items;
                for(int i = 0;i<subjectItems.size();i++) {
                    Object object = subjectItems.get(i);
                    if(object instanceof SubjectItem){
                        SubjectItem item = (SubjectItem) object;
                        String status = item.getStatus();
                        if("begin".equals(status)||"wait".equals(status) ){
                            // The first begin/wait subject and the first subject with any other
                            // status each get a section header. beginIndex and finishedIndex are
                            // reset at the start of each load.
                            if(beginIndex == -1){
                                beginIndex = i;
                                item.setShowHeader(true);
                            }
                        } else {
                            if(finishedIndex == -1){
                                finishedIndex = i;
                                item.setShowHeader(true);
                            }
                        }
                        if(i==beginIndex) {
                            item.setShowHeader(true);
                        }
                        if(i==finishedIndex){
                            item.setShowHeader(true);
                        }
                    }
                }
                adapter.setItems(items);
                multiStateView.setViewState(0);
                coinManager.setCoin(account);

                loadState = 1;
                reportStat(1);
                break;
            //全部数据加载完成
            case 2106:
                // 2106 means the server returned no subjects. With nothing loaded the view
                // switches state; otherwise a toast appears only if the last row is on screen.
                finishLoading();
                if(items.size()==0){
                    multiStateView.setViewState(2);
                }else {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    if(lastVisibleItemPosition==adapter.getItemCount() - 1){
                        ToastUtils.show(this, R.string.no_more_data);
                    }
                }
                loadState = 1;
                reportStat(1);
                break;
            case 2008:
                // 2008 marks a failure: an empty list switches the view state, otherwise a toast
                // is shown. A failure while loadState is not yet 3 only sets it to 3; a failure
                // while it is already 3 reports result 2.
                finishLoading();
                if(items.size()==0){
                    multiStateView.setViewState(1);
                }else {
                    ToastUtils.show(this, R.string.fail_to_load);
                }
                if(loadState == 3) {
                    reportStat(2);
                }else{
                    loadState = 3;
                }
                break;
        }
    }

    /**
     * Set while a bet request is pending; bets that arrive meanwhile are dropped.
     */
    boolean betInProgress = false;
    int beginIndex = -1;
    int finishedIndex = -1;

    /**
     * Called by the event bus when a guess row places a bet, and sends the subject, option id and
     * stake. On success it writes the returned balance into the coin header, reloads the list from
     * the start and posts GuessRefreshEvent. On failure it shows a toast and redraws the rows.
     */
    public void onEvent(GuessItemView.GuessBetEvent event) {
        final SubjectOptionItem subjectOptionItem = event.optionItem;
        final String betCount = String.valueOf(event.betGoldCount);

        if(!betInProgress){
            betInProgress = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("subject_id", subjectOptionItem.getSubjectId() + "");
            params.put("answer", subjectOptionItem.getOptionId());
            params.put("bet_count", betCount);
            params.put("user_id", LoginUtils.getString(App.getInstance(), "login_user_user_id"));
            params.put("token", LoginUtils.getString(this, "login_user_token"));

            HttpPostUtils.submit(this, "https://commit.quiz.example/api/v1/android/quiz/subject/bet", params, new HttpPostUtils.Callback() {
                @Override
                public final void call(final String s) {
                    betInProgress = false;
                    try {
                        JSONObject responseJo = new JSONObject(s);
                        int errno = JsonUtils.getInt(responseJo, "errno");

                        if (errno == Net.ErrorNo.SUCCESS) {
                            JSONObject data = JsonUtils.getJSONObject(responseJo, "data");
                            String account = JsonUtils.getString(data, "account");
                            if(items.size() > 0 && items.get(0) instanceof AccountCoin) {
                                ((AccountCoin) items.get(0)).coinNum = Float.valueOf(account);
                            }
                            requestSubjects(false);
                            EventBus.getDefault().post(new GuessRefreshEvent());
                            ToastUtils.show(MyGuessActivity.this, getString(R.string.guess_bet_succ_tip));
                        } else {
                            //刷新积分
                            ToastUtils.show(MyGuessActivity.this, getString(R.string.guess_bet_fail_tip));
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public final void fail(String code) {
                    betInProgress = false;
                    if ("10003".equals(code)){
                        showReLogin();
                    }else {
                        ToastUtils.show(MyGuessActivity.this, getString(R.string.guess_bet_fail_tip));
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        // The interaction event is reported for every bet event, including ones dropped while
        // another bet is pending.
        StatisticsAgent.reportEvent(this, "my", "mydollar", "function", "interact", subjectOptionItem.getSubjectId()+"", "");
    }

    /**
     * On success the header's coin count is refreshed from GoldManager; otherwise the user is
     * asked to sign in again. Index 0 must hold the AccountCoin header.
     */
    public void onEvent(GuessItemView.PoorGetEvent event) {
        if (event.isSucc) {
            AccountCoin coin = (AccountCoin) items.get(0);
            if (coin != null) {
                coin.coinNum = coinManager.getCoin();
                items.set(0, coin);
            }
            adapter.notifyDataSetChanged();
        } else {
            showReLogin();
        }
    }

    /**
     * Elapsed time is measured from startTime, which is set before the first request.
     */
    private void reportStat(int result){
        if(!statReported){
            StatisticsAgent.reportLoad(this, result, System.currentTimeMillis() - startTime, "my", "mydollar", "");
            statReported = true;
        }
    }
}
