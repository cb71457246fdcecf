/*
 * Runs the search screen: a hot-keyword panel, a stored search history list, and a paged list of
 * results. start passes an optional SearchHintsItem that fills the hint text and the hot-word
 * list. The fields keyword and searchSource are shared state. The editor's search action, a
 * history tap and a hot-word tap each set them before calling search(). search() sends the query
 * to the home endpoint and parses the reply, filling the event group with channel data that a
 * background task read from a local events file. onSuccess then switches which panel is visible,
 * and scrolling to the end fetches further pages using the adapter's last key as "after".
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.StatisticsTracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.SearchHistoryAdapter;
import com.pelrorex.baofeng.adapter.SearchHotAdapter;
import com.pelrorex.baofeng.adapter.SearchResultAdapter;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.EventsItem;
import com.pelrorex.baofeng.bean.SearchHintsItem;
import com.pelrorex.baofeng.bean.SearchResultItem;
import com.pelrorex.baofeng.listener.EndlessRecyclerOnScrollListener;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.utils.keyboard.SoftInputHider;
import com.pelrorex.baofeng.utils.json.SearchResultParser;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用搜索页面
 */

public class SearchMainActivity extends BaseLoginActivity implements SearchHotAdapter.OnKeywordClickListener {

    public static final String TAG = SearchMainActivity.class.getSimpleName();

    /** 搜索来源：1 输入或搜索历史，2 热门搜索 */
    String searchSource;

    /** 源数据 */
    private SearchHintsItem searchHint;

    /** 通用搜索的结果适配器 */
    SearchResultAdapter resultAdapter;

    @Bind(R.id.tv_bar_right_title)
    TextView tvBarRightTitle;

    @Bind(R.id.iv_clear_icon)
    ImageView ivClearIcon;

    @Bind(R.id.et_input_text_area)
    EditText etInputTextArea;

    @Bind(R.id.tv_search_tips_title)
    TextView tvSearchTipsTitle;

    /** 热词面板，默认显示 */
    @Bind(R.id.rl_search_tips_panel)
    RelativeLayout rlSearchTipsPanel;

    /** 热门搜索词列表 */
    @Bind(R.id.search_hint_list)
    ListView rlSearchHintList;

    /** 搜索无结果时显示 */
    @Bind(R.id.tv_search_result_is_empty_tips)
    TextView tvSearchResultIsEmptyTips;

    @Bind(R.id.lv_search_history)
    ListView lvSearchHistory;

    @Bind(R.id.rv_search_result_list)
    RecyclerView rvSearchResultList;

    @Bind(R.id.bmp_search_footer)
    RelativeLayout bmpSearchFooter;

    private SearchHistoryAdapter historyAdapter;

    private ArrayList<String> searchHistory;

    /**
     * Stores the hint under the "search_hint" key that onCreate reads back; a null t is allowed,
     * and onCreate then skips the hint setup.
     */
    public static void start(Context context, SearchHintsItem t) {
        Intent intent = new Intent(context, SearchMainActivity.class);
        intent.putExtra("search_hint", t);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main);
        // Must run before any listener setup, because the bound fields stay null until ButterKnife
        // fills them.
        ButterKnife.bind(this);
        setImmerseLayout(findViewById(R.id.layout_search_title));

        // These views and the whole-background view all send taps to onClick below, which tells
        // them apart by view id.
        etInputTextArea.setOnClickListener(this);
        ivClearIcon.setOnClickListener(this);
        tvBarRightTitle.setOnClickListener(this);

        etInputTextArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;

                // Only the IME search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchSource = "1";
                    SoftInputHider.hide(SearchMainActivity.this);
                    // The text is trimmed, so input made only of spaces becomes empty and search()
                    // answers with a toast instead of a request.
                    keyword = etInputTextArea.getText().toString().trim();
                    search();
                    // Runs after search(), and hideSearchHistory saves the keyword, so an editor
                    // search also moves that keyword to the front of the stored history.
                    hideSearchHistory();
                    handle = true;
                }
                return handle;
            }
        });

        findViewById(R.id.activity_whole_bg).setOnClickListener(this);
        etInputTextArea.addTextChangedListener(searchTextWatcher);

        LinearLayoutManager linearLayoutManagerVertical = new LinearLayoutManager(SearchMainActivity.this);
        rvSearchResultList.setLayoutManager(linearLayoutManagerVertical);
        rvSearchResultList.addOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager) rvSearchResultList
                .getLayoutManager()) {
            @Override
            public void onLoadMore() {
                // resultAdapter is assigned further down in onCreate; this callback reads it only
                // when the list scrolls, which is after that. An empty last key is taken to mean
                // there are no more pages, so no request is made.
                String afterKey = resultAdapter.getLastKey();
                if (!TextUtils.isEmpty(afterKey)) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("query", keyword);
                    map.put("after", afterKey);
                    map.put("limit", "20");
                    HttpClient3.request("http://api.search-app.example/api/v3/android/search", map, new HttpClient3.HttpCallback() {

                        @Override
                        public void onSuccess(Object result) {
                            BaseNet<SearchResultItem> net = (BaseNet<SearchResultItem>) result;
                            // appendData adds the next page to the current list, whereas search()
                            // replaces the list with setData. This parse only decodes the page: it
                            // does not fill in channel data and reports no statistics.
                            resultAdapter.appendData(net.getData());
                        }

                        @Override
                        public Object parse(String result) {
                            SearchResultParser parser = new SearchResultParser(keyword);
                            return parser.parseSearchResult(result);
                        }

                        @Override
                        public void onFail(String error) {
                        }
                    });
                }
            }

        });
        resultAdapter = new SearchResultAdapter(this);
        rvSearchResultList.setAdapter(resultAdapter);

        // The hint extra is optional; without it the input keeps its layout hint and the hot panel
        // keeps its layout state.
        if (getIntent() != null) {
            searchHint = (SearchHintsItem) getIntent().getSerializableExtra("search_hint");
            if (searchHint != null) {//检查热门搜索数据是否有效
                String showHint = searchHint.getShowHints();
                if (!TextUtils.isEmpty(showHint)) {
                    etInputTextArea.setHint(showHint);
                }

                // The hot panel is hidden when there are no hot words. Otherwise the adapter gets
                // this activity as its keyword listener, so taps arrive in onKeywordClick.
                if (searchHint.getSearchHints() == null || (searchHint.getSearchHints().size()) == 0) {
                    rlSearchTipsPanel.setVisibility(View.GONE);
                } else {
                    SearchHotAdapter searchHotAdapter = new SearchHotAdapter(this,
                            searchHint.getSearchHints(),
                            this);
                    rlSearchHintList.setAdapter(searchHotAdapter);
                }
            }
        }

        // 从本地文件读取赛事列表
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a worker through ThreadUtils. If the file is missing, channels stays
                    // null and search parsing skips the event enrichment. Any exception, such as
                    // malformed JSON or missing data, is swallowed and leaves channels unchanged.
                    File scheduleFile = new File(FileUtils.getEventsFilePath(SearchMainActivity.this));
                    if (scheduleFile.exists()) {
                        String events = FileUtils.readFile(scheduleFile);
                        Gson gson = new Gson();
                        BaseNet<EventsItem> channlsItem = gson.fromJson(events, new TypeToken<BaseNet<EventsItem>>() {
                        }.getType());

                        // channels is read later inside search's parse step; a search whose reply
                        // is parsed before this assignment gets no event titles or images.
                        channels = channlsItem.getData().getEvents();
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The network-error ids are handled here too, so tapping the error view retries the last
        // keyword.
        switch (v.getId()) {
        // Tapping the input brings up the keyboard and the stored history, and reports a
        // click_search event.
        case R.id.et_input_text_area: {
            etInputTextArea.requestFocus();
            SoftInputHider.show(this, etInputTextArea);
            loadSearchHistory();
            StatisticsTracker.reportUmengEvent(this, "click_search");
            LogUtils.d("xq", "onUmengEvent 报数 click_search");
            break;
        }
        case R.id.iv_clear_icon: {
            etInputTextArea.setText("");
            etInputTextArea.requestFocus();
            SoftInputHider.show(this, etInputTextArea);
            loadSearchHistory();
            break;
        }
        case R.id.tv_bar_right_title: {
            // The right title works as a back button when the history list is hidden; while
            // history is showing, it only closes the history, which also saves the current
            // keyword.
            if (lvSearchHistory.getVisibility() == View.GONE) {// 如果没有历史，表示是非编辑状态，退出即可
                finish();
            } else {
                hideSearchHistory();
            }
            break;
        }
        case R.id.activity_net_error_stub:
        case R.id.activity_net_error_subTree: {
            search();
            break;
        }

        case R.id.bmp_search_footer:
            hideSearchHistory();
            break;
        }
    }

    /** 执行搜索 */
    final void search() {
        // An empty keyword never reaches the network: the user sees a toast, and no loading view
        // is shown.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(this, "关键字不能为空");
        } else {
            StatisticsTracker.reportUmengEventWithPara(this, "search_go", searchSource);
            LogUtils.d("xq", "onUmengEvent 报数 search_go");


            showLoadingView();
            // The history list is hidden before the request, so the result and empty-tip views
            // decide what shows once the reply arrives.
            if (lvSearchHistory.getVisibility() == View.VISIBLE) {
                lvSearchHistory.setVisibility(View.GONE);
            }

            SoftInputHider.hide(this);

            Map<String, String> map = new HashMap<String, String>();
            map.put("query", keyword);
            HttpClient3.request("http://api.search-app.example/api/v3/android/search/home", map, new HttpClient3.HttpCallback() {

                @Override
                public void onSuccess(Object result) {
                    BaseNet<SearchResultItem> net = (BaseNet<SearchResultItem>) result;
                    dismissLoadingView();
                    dismissNetErroView();
                    // A null parse result is treated the same as an empty result set, showing the
                    // empty tip and hiding every other panel.
                    if (net == null) {
                        // 搜索无结果
                        tvSearchResultIsEmptyTips.setVisibility(View.VISIBLE);
                        rvSearchResultList.setVisibility(View.GONE);
                        StatisticsTracker.reportUmengEvent(SearchMainActivity.this, "search_succ_n");
                        LogUtils.d("xq", "onUmengEvent 报数 search_succ_n");
                        lvSearchHistory.setVisibility(View.GONE);
                        bmpSearchFooter.setVisibility(View.GONE);
                        rlSearchTipsPanel.setVisibility(View.GONE);
                    } else {
                        SearchResultItem datas = net.getData();

                        // 上报搜索错误码
                        if (net.getErrno() != Net.ErrorNo.SUCCESS) {
                            StatisticsTracker.reportUmengEventWithPara(SearchMainActivity.this, "search_fail",
                                    net.getErrno() + "");
                            LogUtils.d("xq", "onUmengEvent 报数 search_fail 错误码 " + net.getErrno());
                        }
                        if (datas == null || datas.size() == 0) {
                            // 搜索无结果
                            tvSearchResultIsEmptyTips.setVisibility(View.VISIBLE);
                            rvSearchResultList.setVisibility(View.GONE);
                            StatisticsTracker.reportUmengEvent(SearchMainActivity.this, "search_succ_n");
                            LogUtils.d("xq", "onUmengEvent 报数 search_succ_n");
                            lvSearchHistory.setVisibility(View.GONE);
                            bmpSearchFooter.setVisibility(View.GONE);
                            rlSearchTipsPanel.setVisibility(View.GONE);
                        }
                        else {
                            rvSearchResultList.setVisibility(View.VISIBLE);
                            tvSearchResultIsEmptyTips.setVisibility(View.GONE);
                            lvSearchHistory.setVisibility(View.GONE);
                            bmpSearchFooter.setVisibility(View.GONE);
                            rlSearchTipsPanel.setVisibility(View.GONE);

                            // Scrolling to the top before replacing the data makes a new query
                            // start at its first item rather than at the old scroll offset.
                            rvSearchResultList.scrollToPosition(0);
                            resultAdapter.setData(datas, keyword);
                        }
                    }
                }

                @Override
                public Object parse(String result) {
                    // 解析数据
                    SearchResultParser parser = new SearchResultParser(keyword);
                    BaseNet<SearchResultItem> net = parser.parseSearchResult(result);
                    // Enrichment needs channels, which comes from the background file read; with
                    // no channels, group fields keep whatever the parser set.
                    if (channels != null && channels.size() != 0 && net != null) {
                        // 填充赛事类型和图片
                        SearchResultItem datas = net.getData();
                        if (datas != null) {
                            SearchResultItem.EventGroupResult group = datas.getEvent();
                            if (group != null) {
                                // 获取赛事相关信息，将图片填入
                                String title = null;
                                // The first channel whose id equals group.id wins. isEvent becomes
                                // true only when that channel's visible flag is 1, and the title
                                // is replaced only when the channel name is non-empty.
                                for (ChannelItem item : channels) {
                                    if (item != null && item.getChannelId() == group.id) {
                                        title = item.getName();
                                        group.isEvent = item.getVisible() == 1;
                                        group.eType = item.geteType();
                                        group.image = item.getImage();
                                        break;
                                    }
                                }
                                // 填入赛事名称
                                if (!TextUtils.isEmpty(title)) {
                                    group.title = title;
                                }
                            }
                        }
                    }

                    if (net != null && net.getErrno() == Net.ErrorNo.SUCCESS) {
                        SearchResultItem datas = net.getData();
                        // 如果有数据，上报搜索成功
                        if (datas != null) {
                            LogUtils.i("zry", " --- reportSuccCount() event : 2");
                            LogUtils.i("zry", " --- reportSuccCount() community : 4");
                            LogUtils.i("zry", " --- reportSuccCount() team : 1");
                            // Builds a bitmask of which sections are present: team 1, event 2,
                            // community 4, result 8. Team counts when it is merely non-null, while
                            // the others also need at least one item. For example, event plus
                            // result gives 2|8=10, so pageType is 1. Result alone gives 8, so
                            // pageType is 6. Team alone gives 1, which matches no case, so
                            // pageType is 0.
                            int pos = 0;
                            pos = pos | (datas.getTeam() != null ? 1 : 0);
                            pos = pos | ((datas.getCommunity() != null && datas.getCommunity().size() > 0) ? 4 : 0);
                            pos = pos | ((datas.getEvent() != null && datas.getEvent().size() > 0) ? 2 : 0);
                            pos = pos | ((datas.getResult() != null && datas.getResult().size() > 0) ? 8 : 0);
                            int pageType = pos == 10 ? 1
                                    : pos == 9 ? 2
                                    : pos == 12 ? 3
                                    : pos == 14 ? 4
                                    : pos == 13 ? 5
                                    : pos == 8 ? 6 : 0;
                            StatisticsTracker.reportUmengEventWithPara(SearchMainActivity.this, "search_succ_y", String.valueOf(pageType));
                        }
                    }
                    // The reply object is returned even when it is null or carries an error code,
                    // so onSuccess can choose between the result view and the empty view.
                    return net;
                }

                @Override
                public void onFail(String error) {
                    // On a network failure the result list is hidden and the error view is shown;
                    // tapping that view calls search() again with the same keyword.
                    rvSearchResultList.setVisibility(View.GONE);
                    dismissLoadingView();
                    showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                }

            });
        }
    }

    /**
     * Load search history
     */
    private void loadSearchHistory() {
        // The same list instance is reused, so an adapter already holding it sees the refreshed
        // entries.
        if (null == searchHistory) {
            searchHistory = new ArrayList<String>();
        } else {
            searchHistory.clear();
        }

        // The stored value is a JSON array of objects with a "history" key, the format
        // saveSearchHistory writes.
        String preHistory = PrefsHelper.getInstance(this).getSearchHistory();
        try {
            JSONArray jsonArray = new JSONArray(preHistory);
            int i;
            for (i = 0; i < jsonArray.length(); i++) {
                // At most 20 entries are loaded, indices 0 to 19, matching the cap that
                // saveSearchHistory keeps.
                if (i > 19) {
                    break;
                }
                JSONObject object = jsonArray.getJSONObject(i);
                searchHistory.add(object.getString("history"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // With no stored history, nothing is shown and the hot panel keeps its current visibility.
        if (searchHistory.size() > 0) {
            lvSearchHistory.setVisibility(View.VISIBLE);
            bmpSearchFooter.setVisibility(View.VISIBLE);
            bmpSearchFooter.setOnClickListener(this);
            if (null == historyAdapter) {
                historyAdapter = new SearchHistoryAdapter(this, searchHistory);
                lvSearchHistory.setAdapter(historyAdapter);
            } else {
                historyAdapter.setKeywords(searchHistory);
            }
            lvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The position check skips the clear-history footer row, whose position equals
                    // the entry count.
                    if (position < searchHistory.size()) {
                        searchSource = "1";

                        keyword = searchHistory.get(position);
                        etInputTextArea.setText(keyword);
                        etInputTextArea.setSelection(keyword.length());

                        // Saving before searching moves the tapped entry to the front of the
                        // stored history.
                        saveSearchHistory();
                        search();
                    }
                }

            });

            rlSearchTipsPanel.setVisibility(View.GONE);

            if (searchHistory != null && searchHistory.size() > 0) {
                // 设置列表脚布局
                View footerView = LayoutInflater.from(this).inflate(R.layout.layout_clear_history_footer, null);
                footerView.findViewById(R.id.tv_clear_search_history).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // hideSearchHistory saves the current keyword first; the "[]" written next
                        // then overwrites it, so clearing also drops that keyword.
                        hideSearchHistory();
                        PrefsHelper.getInstance(SearchMainActivity.this).setSearchHistory("[]");

                        StatisticsTracker.reportUmengEvent(SearchMainActivity.this, "clean");
                        LogUtils.d("xq", "onUmengEvent 报数 clean");
                        if (lvSearchHistory.getVisibility() == View.VISIBLE) {
                            lvSearchHistory.removeAllViews();
                            lvSearchHistory.setVisibility(View.GONE);
                            bmpSearchFooter.setVisibility(View.GONE);
                        }
                    }
                });

                // The footer is inflated on every load but attached only once, so only the first
                // inflated footer and its click listener are ever on the list.
                if (lvSearchHistory.getFooterViewsCount() <= 0) {//没有创建则创建，有则不在创建
                    lvSearchHistory.addFooterView(footerView);
                }
            }
        }
    }

    /**
     * Closes the history view, saves the current keyword and hides the keyboard. It brings the hot
     * panel back only when neither results nor the empty tip are on screen, so an earlier search
     * outcome stays visible.
     */
    final void hideSearchHistory() {
        lvSearchHistory.setVisibility(View.GONE);
        bmpSearchFooter.setVisibility(View.GONE);
        saveSearchHistory();
        SoftInputHider.hide(this);

        if (rvSearchResultList.getVisibility() != View.VISIBLE && tvSearchResultIsEmptyTips.getVisibility() != View.VISIBLE) {
            rlSearchTipsPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only switches the clear icon: it is visible for any non-empty text and gone when the field
     * is empty.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                ivClearIcon.setVisibility(View.VISIBLE);
            } else {
                ivClearIcon.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Refreshes the result rows after a subscription change from any channel except
     * "searchdetail"; runOnUiThread runs the refresh straight away when already on the main
     * thread.
     */
    public void onEventMainThread(OnEventBusInterface.updateSubscribeEvent event) {
        if (!TextUtils.equals(event.getChannelId(), "searchdetail")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The query shared by search(), paging and saveSearchHistory; it is set by the editor action,
     * a history tap or a hot-word tap.
     */
    String keyword;

    /**
     * Channel list from the local events file, used to fill in event titles, types and images in
     * search results.
     */
    List<ChannelItem> channels;

    /**
     * Puts the keyword at the front of the stored history, drops any older copy of it and keeps at
     * most 20 entries. For example, stored [a, b, c] with keyword b becomes [b, a, c]. An empty
     * keyword does nothing, and if the stored value cannot be parsed, nothing is written.
     */
    private void saveSearchHistory() {
        if (!TextUtils.isEmpty(keyword)) {
            String preHistory = PrefsHelper.getInstance(this).getSearchHistory();
            try {
                JSONArray jsonArray = new JSONArray(preHistory);
                JSONObject object = new JSONObject();
                object.put("history", keyword);
                JSONArray jsonArray1 = new JSONArray();
                jsonArray1.put(0, object);
                int i;
                for (i = 0; i < jsonArray.length(); i++) {
                    if (!TextUtils.equals(keyword, jsonArray.getJSONObject(i).getString("history"))) {
                        jsonArray1.put(jsonArray.get(i));

                        // The new keyword already sits at index 0, so this cap keeps up to 19
                        // older entries.
                        if (jsonArray1.length() == 20) {
                            break;
                        }
                    }
                }
                PrefsHelper.getInstance(this).setSearchHistory(jsonArray1.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hot-word taps use source "2", while typed or history searches use "1". The parameter shadows
     * the field, hence this.keyword. An empty word is ignored, and otherwise it is saved to
     * history before searching.
     */
    @Override
    public final void onKeywordClick(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            searchSource = "2";
            this.keyword = keyword;
            etInputTextArea.setText(this.keyword);
            etInputTextArea.setSelection(this.keyword.length());
            saveSearchHistory();
            search();
        }
    }
}
