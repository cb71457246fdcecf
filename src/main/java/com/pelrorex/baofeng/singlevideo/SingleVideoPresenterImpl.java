/*
 * Each presenter builds one fixed set of query parameters: the id, plus a type for matches. On
 * each refresh or loadMore it copies that set, adds limit and, for later pages, after, then
 * requests a page through HttpClient3. parsePage runs in the client's parse step and turns the
 * body into a Page. The callback then passes the view either the items or an error type. A loading
 * flag shared by both calls drops any request made while one is in flight, so each presenter has
 * at most one page loading at a time.
 */
package com.pelrorex.baofeng.singlevideo;

import com.google.gson.Gson;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.ChannelVideoItem;
import com.pelrorex.baofeng.singlevideo.contract.SingleVideoPresenter;
import com.pelrorex.baofeng.singlevideo.contract.VideoListView;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.utils.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads short videos page by page: the videos related to one video, the highlights of a match, or
 * the videos of a video channel. Each page asks for the items after the last one shown.
 * <p>
 * The answers are {"errno":10000,"data":{"videos":[VideoItem...]}}; any other errno comes with a
 * "message".
 */
public class SingleVideoPresenterImpl implements SingleVideoPresenter {
    static final String RELATED_URL = "http://api.app.example/api/v1/android/video/related";
    static final String MATCH_URL = "http://api.app.example/api/v1/android/event/match/video/list";
    static final String CHANNEL_URL = "http://api.app.example/api/v1/android/channel/video/list";
    /**
     * Used by the related-video and match constructors; the channel paths pass their own page
     * size.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    private final VideoListView<VideoItem> view;
    private final String url;
    /**
     * Holds the parameters every page shares; load copies it, so limit and after never stay in it
     * from one page to the next.
     */
    private final HashMap<String, String> baseParams = new HashMap<>();
    private final int pageSize;
    /**
     * True from the moment a request is sent until its success or failure callback runs.
     */
    private boolean loading;

    /** The videos related to one video. */
    public SingleVideoPresenterImpl(long videoId, VideoListView<VideoItem> view) {
        this(RELATED_URL, String.valueOf(videoId), view, DEFAULT_PAGE_SIZE);
    }

    /** The highlights of a match. */
    public SingleVideoPresenterImpl(String matchId, VideoListView<VideoItem> view) {
        this(MATCH_URL, matchId, view, DEFAULT_PAGE_SIZE);
        // Put after the chained constructor has already added the id, so match requests carry both
        // id and type=highlight.
        baseParams.put("type", "highlight");
    }

    /** The videos of a video channel. */
    public SingleVideoPresenterImpl(ChannelVideoItem channel, VideoListView<VideoItem> view, int pageSize) {
        this(CHANNEL_URL, String.valueOf(channel.getId()), view, pageSize);
    }

    /** The videos of the video channel with this id. */
    public static SingleVideoPresenterImpl forChannel(String channelId, VideoListView<VideoItem> view, int pageSize) {
        // Goes straight to the private constructor because the public channel constructor needs a
        // ChannelVideoItem only for its id.
        return new SingleVideoPresenterImpl(CHANNEL_URL, channelId, view, pageSize);
    }

    private SingleVideoPresenterImpl(String url, String id, VideoListView<VideoItem> view, int pageSize) {
        this.url = url;
        this.view = view;
        this.pageSize = pageSize;
        baseParams.put("id", id);
    }

    @Override
    public void refresh() {
        load(true);
    }

    @Override
    public void loadMore() {
        load(false);
    }

    private void load(final boolean refresh) {
        // A refresh or loadMore made while a page is loading is dropped, not queued; the caller
        // has to ask again once the view hears the result.
        if (loading) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(App.getInstance())) {
            // With no network, -3 is reported at once and loading stays false, so a later call can
            // try again.
            view.onLoadError(refresh, -3, null);
            return;
        }
        HashMap<String, String> params = new HashMap<>(baseParams);
        params.put("limit", String.valueOf(pageSize));
        List<VideoItem> shown = view.getVideos();
        // after is the id of the last video shown: shown ids 5, 8, 12 give after=12. A refresh
        // never sends after. Neither does a loadMore when the view holds nothing yet, so that
        // loadMore asks for the first page but delivers it through onLoadMoreData.
        if (!refresh && shown != null && !shown.isEmpty()) {
            params.put("after", String.valueOf(shown.get(shown.size() - 1).getId()));
        }
        loading = true;
        if (refresh) {
            // Only a refresh shows the loading view, but both success and failure dismiss it.
            view.showLoadingView();
        }
        HttpClient3.request(url, params, new HttpClient3.HttpCallback() {
            @Override
            public Object parse(String json) {
                return parsePage(json);
            }

            @Override
            public void onSuccess(Object result) {
                // loading is cleared before the view hears the result, so the view can call
                // refresh or loadMore from inside these callbacks.
                loading = false;
                view.dismissLoadingView();
                Page page = (Page) result;
                // items is null only when parsePage recorded an error; an empty list is a readable
                // answer with no videos and is reported as -1.
                if (page.items == null) {
                    view.onLoadError(refresh, page.errorType, page.message);
                } else if (page.items.isEmpty()) {
                    view.onLoadError(refresh, -1, null);
                } else if (refresh) {
                    view.onDataLoaded(page.items);
                } else {
                    view.onLoadMoreData(page.items);
                }
            }

            @Override
            public void onFailure(String message) {
                loading = false;
                view.dismissLoadingView();
                // -4 carries the client's failure text; loading is cleared first, as in onSuccess.
                view.onLoadError(refresh, -4, message);
            }
        });
    }

    static final class Page {
        ArrayList<VideoItem> items;
        int errorType;
        String message;
    }

    /**
     * A page of videos; on a server error items stays null and errorType carries the errno, on an
     * unreadable answer -2.
     */
    static Page parsePage(String json) {
        Page page = new Page();
        try {
            JSONObject root = new JSONObject(json);
            int errno = root.optInt("errno");
            // Any errno other than success is copied into the page with the server's message, and
            // items stays null so onSuccess reports an error. A missing errno reads as 0 through
            // optInt.
            if (errno != Net.ErrorNo.SUCCESS) {
                page.errorType = errno;
                page.message = root.optString("message");
                return page;
            }
            JSONObject data = root.optJSONObject("data");
            // A missing data or videos field gives an empty list, not an error, and the callback
            // turns that into -1.
            JSONArray videos = data == null ? null : data.optJSONArray("videos");
            page.items = new ArrayList<>();
            Gson gson = new Gson();
            for (int i = 0; videos != null && i < videos.length(); i++) {
                VideoItem item = gson.fromJson(videos.getJSONObject(i).toString(), VideoItem.class);
                // Only non-null items are added, so a page never holds more videos than the array
                // has entries.
                if (item != null) {
                    page.items.add(item);
                }
            }
        } catch (JSONException | RuntimeException e) {
            page.items = null;
            page.errorType = -2;
        }
        return page;
    }
}
