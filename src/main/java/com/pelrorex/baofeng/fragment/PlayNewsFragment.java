/*
 * Shows a match's videos and news in a two-page ViewPager under a match header, and loads each
 * list page by page from the server. Each load posts its parsed items as a message to a
 * WeakHandler built on this fragment, and handlerCallback appends success results to the matching
 * adapter. Scrolling to the last loaded row asks for the next page, passing the key of the last
 * item already shown. The loading flags stop a second request for the same list while one is
 * pending. The ended flags stop paging once a page comes back short.
 */
package com.pelrorex.baofeng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.adapter.NewsListAdapter;
import com.pelrorex.baofeng.adapter.VideoAdapter;
import com.pelrorex.baofeng.bean.DynamicItem;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.lorririx.durian.common.domain.VideoItem;
import com.pelrorex.baofeng.view.MatchHeaderView;
import com.lorririx.durian.common.net.HttpClient;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播详情列表直播&资讯页
 */

public class PlayNewsFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, IHandlerMessage {
    /**
     * The response field "errno" must equal this for its list to be read; the other four constants
     * are the msg.what codes posted to the handler.
     */
    private static final int ERRNO_SUCCESS = 10000;
    private static final int MSG_LOAD_NEWS_SUCCESS = 10001;
    private static final int MSG_LOAD_NEWS_ERROR = 10002;
    private static final int MSG_LOAD_VIDEOS_SUCCESS = 10003;
    private static final int MSG_LOAD_VIDEOS_ERROR = 10004;

    private MatchHeaderView matchView;
    private TextView titleText;
    TextView liveTitle;
    TextView newsTitle;
    View liveTitleLine;
    View newsTitleLine;
    private ViewPager viewPager;
    private GridView videoGrid;
    private ListView newsList;
    private VideoAdapter videoAdapter;
    private NewsListAdapter newsAdapter;
    private Handler handler;
    /**
     * Set when a request starts and cleared in its callbacks, so a scroll event during a pending
     * request does not fire a duplicate load.
     */
    private boolean newsLoading;
    private boolean videoLoading;
    /**
     * True once the last page returned fewer than the 10 rows asked for; scroll paging stops for
     * that list after that.
     */
    private boolean videosEnded;
    private boolean newsEnded;

    /**
     * Index of the last visible row, kept by onScroll and checked in onScrollStateChanged to
     * decide whether the end of the list is reached.
     */
    private int gridLastVisible;
    private int listLastVisible;

    private MatchInfo matchInfo;

    /**
     * The match travels in the arguments Bundle; onViewCreated reads it back without a null check,
     * so the fragment must be made through this method.
     */
    public static PlayNewsFragment newInstance(MatchInfo matchInfo) {
        PlayNewsFragment fragment = new PlayNewsFragment();
        Bundle argument = new Bundle();
        argument.putSerializable("matchInfo", matchInfo);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before refresh() runs, because the network callbacks post their results to this
        // handler.
        handler = new WeakHandler<>(this);
        // The title bar's back area closes the screen, as iv_back does.
        View backView = view.findViewById(R.id.common_back);
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        titleText = (TextView) view.findViewById(R.id.tv_bar_title);
        matchView = new MatchHeaderView(getActivity(), view.findViewById(R.id.match_layout));
        liveTitle = (TextView) view.findViewById(R.id.live_title);
        liveTitleLine = view.findViewById(R.id.live_title_line);
        newsTitle = (TextView) view.findViewById(R.id.news_title);
        newsTitleLine = view.findViewById(R.id.news_title_line);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The grid and list are built in code, not inflated; PageAdapter adds and removes these
        // same two instances as the pager's pages.
        videoGrid = new GridView(getContext());
        videoGrid.setFadingEdgeLength(0);
        videoGrid.setNumColumns(2);
        videoGrid.setHorizontalSpacing(10);
        videoGrid.setVerticalSpacing(10);
        newsList = new ListView(getContext());
        newsList.setFadingEdgeLength(0);
        newsList.setDividerHeight(10);
        newsList.setDivider(null);
        // The full screen width is passed to VideoAdapter, which uses it to size the video images.
        int imageWidth = DensityUtils.getScreenWidth(getActivity());
        videoAdapter = new VideoAdapter(getContext(), imageWidth);
        videoGrid.setAdapter(videoAdapter);
        newsAdapter = new NewsListAdapter(getContext());
        newsList.setAdapter(newsAdapter);
        viewPager.setAdapter(new PageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the news list and page 0 the video grid, matching PageAdapter; the
                // selected tab gets the orange colour and its underline.
                if (position == 1) {
                    liveTitle.setTextColor(getResources().getColor(R.color._3c3c3c));
                    newsTitle.setTextColor(getResources().getColor(R.color.ff7f18));
                    liveTitleLine.setVisibility(View.INVISIBLE);
                    newsTitleLine.setVisibility(View.VISIBLE);
                } else {
                    liveTitle.setTextColor(getResources().getColor(R.color.ff7f18));
                    newsTitle.setTextColor(getResources().getColor(R.color._3c3c3c));
                    liveTitleLine.setVisibility(View.VISIBLE);
                    newsTitleLine.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        liveTitle.setOnClickListener(this);
        newsTitle.setOnClickListener(this);
        videoGrid.setOnScrollListener(this);
        newsList.setOnScrollListener(this);
        videoGrid.setOnItemClickListener(this);
        newsList.setOnItemClickListener(this);

        matchView.setListener(this);

        view.findViewById(R.id.iv_back).setOnClickListener(this);
        // Must be read before refresh(), which sends this match's id as the "id" parameter of both
        // requests.
        matchInfo = (MatchInfo) getArguments().getSerializable("matchInfo");
        matchView.setMatchInfo(matchInfo);
        titleText.setText(matchInfo.getBrief());
        refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Loads the first page of both lists by passing a null "after" key; offline, it shows the
     * network error view instead.
     */
    private void refresh() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            showLoading();
            loadVideos(matchInfo.getId() + "", "all", null);
            loadNews(matchInfo.getId() + "", "all", null);
        } else {
            showNetError(R.string.tips_net_error);
            hideLoading();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the network error view retries the first-page load of both lists.
            case R.id.fragment_net_error_subTree: {
                refresh();
            }
            break;
            case R.id.common_back:
            case R.id.iv_back: {
                getActivity().finish();
            }
            break;
            // Tapping a tab title switches the pager; onPageSelected then updates the tab colours.
            case R.id.live_title:
                viewPager.setCurrentItem(0);
                break;
            case R.id.news_title:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when the list is non-empty, not ended, and its last row is visible: with
        // 10 videos, gridLastVisible must reach 9, since 8 < 9 returns early.
        if (view == videoGrid) {
            int count = videoAdapter.getCount();
            if (count == 0 || videosEnded || gridLastVisible < count - 1)
                return;
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                VideoItem videoItem = videoAdapter.getItemAt(count - 1);
                showLoading();
                loadVideos(matchInfo.getId() + "", "all", videoItem.getKey());
            } else if (scrollState == SCROLL_STATE_IDLE) {
                ToastUtils.show(view.getContext(), R.string.net_status_not_avavible);
            }
        } else if (view == newsList) {
            int count = newsAdapter.getCount();
            if (count == 0 || newsEnded || listLastVisible < count - 1)
                return;
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                DynamicItem dynamicItem = newsAdapter.getItemAt(count - 1);
                showLoading();
                loadNews(matchInfo.getId() + "", "all", dynamicItem.getKey());
            } else if (scrollState == SCROLL_STATE_IDLE) {
                ToastUtils.show(view.getContext(), R.string.net_status_not_avavible);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view == videoGrid) {
            // With firstVisibleItem 4 and visibleItemCount 6, the last visible index is 4 + 6 - 1
            // = 9.
            gridLastVisible = firstVisibleItem + visibleItemCount - 1;
        } else if (view == newsList) {
            listLastVisible = firstVisibleItem + visibleItemCount - 1;
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        // The loading indicator is hidden for every message, including the error codes, which have
        // no other case here.
        hideLoading();
        switch (msg.what) {
            case MSG_LOAD_NEWS_SUCCESS:
                ArrayList<DynamicItem> dynamicItems = (ArrayList<DynamicItem>) msg.obj;
                newsAdapter.addData(dynamicItems);
                break;
            case MSG_LOAD_VIDEOS_SUCCESS:
                ArrayList<VideoItem> videoItems = (ArrayList<VideoItem>) msg.obj;
                videoAdapter.addData(videoItems);
                break;
        }
    }

    /**
     * Requests one page of up to 10 videos; "after" is the key of the last video already shown, or
     * null for the first page.
     */
    private void loadVideos(String id, String type, String after) {
        // The network check comes before the busy guard, so going offline also clears a stale
        // loading flag.
        if(!NetworkUtils.isNetworkAvailable(getActivity())) {
            videoLoading = false;
            showNetError(R.string.tips_net_error);
            hideLoading();
            return;
        }
        if (videoLoading) {
            LogUtils.i("PlayNewsFragment", "isLoading");
            return;
        }
        videoLoading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        params.put("limit", "10");
        // Leaving out "after" asks the server for the first page.
        if (!TextUtils.isEmpty(after)) {
            params.put("after", after);
        }
        HttpClient.request(getActivity(), "http://api.example/api/v1/android/event/match/video/list", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtils.i("PlayNewsFragment", "data=" + data);
                videoLoading = false;
                String message = null;
                int errno = 0;
                try {
                    JSONObject allJson = new JSONObject(data);
                    errno = allJson.getInt("errno");
                    // Any other errno, or a missing "data" or "videos" field, falls through to the
                    // error message below.
                    if (errno == ERRNO_SUCCESS) {
                        List<VideoItem> items = new ArrayList<>();
                        JSONArray rankArrayJson = allJson.getJSONObject("data").getJSONArray("videos");
                        // A page shorter than the limit of 10 means no more pages: 7 rows sets
                        // videosEnded, 10 rows leaves paging on.
                        videosEnded = rankArrayJson.length() < 10;
                        for (int i = 0; i < rankArrayJson.length(); i++) {
                            String stringJson = rankArrayJson.getString(i);
                            VideoItem item = JsonUtils.fromJson(stringJson, VideoItem.class);
                            // Rows that JsonUtils cannot map to a VideoItem are dropped, so a page
                            // can deliver fewer items than the array holds.
                            if (item != null)
                                items.add(item);
                        }
                        // A page whose rows all failed to parse falls through and is reported as
                        // an error, with the server's "message" text.
                        if (items.size() > 0) {
                            handler.obtainMessage(MSG_LOAD_VIDEOS_SUCCESS, items).sendToTarget();
                            return;
                        }
                    }
                    message = allJson.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The error message carries errno in arg1 (0 if parsing failed before it was read)
                // and the server message, or null, in obj.
                Message msg = new Message();
                msg.arg1 = errno;
                msg.what = MSG_LOAD_VIDEOS_ERROR;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("PlayNewsFragment", message);
                // Transport failures post the error code with no errno or text and release the
                // loading flag.
                handler.obtainMessage(MSG_LOAD_VIDEOS_ERROR).sendToTarget();
                videoLoading = false;
            }
        });

    }

    /**
     * Same paging and error flow as loadVideos, using the news endpoint and the "news" array,
     * which feeds newsLoading and newsEnded.
     */
    private void loadNews(String id, String type, String after) {
        if(!NetworkUtils.isNetworkAvailable(getActivity())) {
            newsLoading = false;
            showNetError(R.string.tips_net_error);
            hideLoading();
            return;
        }
        if (newsLoading)
            return;
        newsLoading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        params.put("limit", "10");
        if (!TextUtils.isEmpty(after))
            params.put("after", after);
        HttpClient.request(getActivity(), "http://api.example/api/v1/android/event/match/news/list", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtils.i("PlayNewsFragment", "data=" + data);
                newsLoading = false;
                String message = null;
                int errno = 0;
                try {
                    JSONObject allJson = new JSONObject(data);
                    errno = allJson.getInt("errno");
                    if (errno == ERRNO_SUCCESS) {
                        List<DynamicItem> items = new ArrayList<>();
                        JSONArray rankArrayJson = allJson.getJSONObject("data").getJSONArray("news");
                        // Fewer than 10 rows marks the news list as fully loaded.
                        newsEnded = rankArrayJson.length() < 10;
                        for (int i = 0; i < rankArrayJson.length(); i++) {
                            String stringJson = rankArrayJson.getString(i);
                            DynamicItem item = JsonUtils.fromJson(stringJson, DynamicItem.class);
                            if (item != null)
                                items.add(item);
                        }
                        if (items.size() > 0) {
                            handler.obtainMessage(MSG_LOAD_NEWS_SUCCESS, items).sendToTarget();
                            return;
                        }
                    }
                    message = allJson.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.arg1 = errno;
                msg.what = MSG_LOAD_NEWS_ERROR;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("PlayNewsFragment", message);
                handler.obtainMessage(MSG_LOAD_NEWS_ERROR).sendToTarget();
                newsLoading = false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The two lists share this listener, so the parent decides which adapter the position
        // indexes.
        if (videoGrid == parent) {
            VideoItem videoItem = videoAdapter.getItemAt(position);
            PlayMainActivity.start(getActivity(), videoItem);
        } else if (newsList == parent) {
            DynamicItem dynamicItem = newsAdapter.getItemAt(position);
            // A news item with neither a play URL nor a play code opens as a web article;
            // otherwise it is converted to a VideoItem and played.
            if(TextUtils.isEmpty(dynamicItem.getPlayUrl()) && TextUtils.isEmpty(dynamicItem.getPlayCode())){
                WebNewsViewActivity.openNews(getActivity(), dynamicItem.getParent(), dynamicItem.getId(), getActivity().getResources().getString(R.string.webview_info));
            } else {
                PlayMainActivity.start(getActivity(), dynamicItem.toVideoItem());
            }
        }
    }

    /**
     * Serves exactly two fixed pages, the video grid at 0 and the news list at 1, reusing the
     * views built in onViewCreated.
     */
    public final class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the right
            // match.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removing the view on destroy lets the same instance be added again when the page
            // returns; any position other than 0 or 1 is ignored.
            if (position == 1) {
                ((ViewPager) container).removeView(newsList);
            } else if (position == 0) {
                ((ViewPager) container).removeView(videoGrid);
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Every position except 1 yields the video grid.
            if (position == 1) {
                ((ViewPager) container).addView(newsList);
                return newsList;
            } else {
                ((ViewPager) container).addView(videoGrid);
                return videoGrid;
            }
        }
    }
}
