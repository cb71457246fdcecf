/*
 * Fetches one page of mixed content for a SwipeItem's tags, marks each entry read or unread from
 * ReadHistoryDao, and wraps each entry in a ViewItem chosen by its type string before calling
 * onExtraItems. run does the network check and a blocking GET with tags, after and the item's
 * limit; parseList turns the body into BaseItems through ResponseParser.parseContentList and
 * builds the view list. Failures use first code 2 for offline, errno and parse problems and 1 for
 * an empty body, with -2 for JSON errors and -1 for I/O errors.
 */
package com.pelrorex.baofeng.thread;

import android.content.Context;
import android.text.TextUtils;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.SwipeItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.database.ReadHistoryDao;
import com.pelrorex.baofeng.utils.ViewItemFactory;
import com.pelrorex.baofeng.utils.json.ResponseParser;
import com.pelrorex.baofeng.utils.json.ViewItemParser;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 拉取新闻列表的异步任务
 */
public final class ContentListTask implements Runnable {
    private ViewItemParser.Callback listener;
    private Context context;
    /**
     * Source of the tags and limit query values; it must be non-null before run, since both
     * getters are called while the URL is built.
     */
    private SwipeItem item;
    private String after;
    private ReadHistoryDao client;
    private OkHttpClient httpClient;

    public ContentListTask(ViewItemParser.Callback listener,
            final Context context, final SwipeItem item, final String after) {
        this.listener = listener;
        this.context = context;
        this.item = item;
        this.after = after;
        client = new ReadHistoryDao();
        httpClient = new OkHttpClient();
    }

    @Override
    public final void run() {
        // 检查网络是否连接
        if (!NetworkUtils.isNetworkAvailable(context)) {
            listener.onError(2, -3, "");
            return;
        }

        String strJson = "";

        try {
            String url = "http://api.example/api/v3/android/content/list";
            HttpUrl httpUrl = HttpUrl.parse(url).newBuilder()
                    .addQueryParameter("tags", item.getTags())
                    .addQueryParameter("after", after)
                    .addQueryParameter("limit", String.valueOf(item.getLimit()))
                    .build();

            Request request = new Request.Builder()
                    .get()
                    .url(httpUrl)
                    .build();
            // Only JSONException and IOException are caught below, so any other exception
            // propagates out of run without reaching the listener.
            Response response = httpClient.newCall(request).execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    strJson = response.body().string();
                } else {
                    // A non-2xx status is sent to StatisticsTracker with the URL and code, and the
                    // empty strJson then yields onError(1, -1).
                    response.body().close();
                    Map<String, String> customMap = new HashMap<>();
                    int code = response.code();
                    customMap.put("url", url);
                    customMap.put("errorcode", String.valueOf(code));
                    StatisticsTracker.reportUmengEventMap(context, "wrong_type", customMap);
                }
            }
            if (TextUtils.isEmpty(strJson)) {
                listener.onError(1, -1, "");
                return;
            }

            if (TextUtils.isEmpty(strJson)) {
                listener.onError(1, -1, "");
                return;
            }

            parseList(strJson);
        } catch (final JSONException ex) {
            listener.onError(2, -2, "");
        } catch (final IOException ex) {
            listener.onError(2, -1, "");
        }
    }

    /**
     * 解析json列表项
     */
    private void parseList(final String strJson) throws JSONException {
        ResponseParser parser = new ResponseParser();

        // The trailing strings name the item types parseContentList is given; they match the
        // branches of the loop below.
        BaseNet<List<BaseItem>> net = ResponseParser.parseContentList(strJson,
                "video", "news",
                "gallery", "activity",
                "special", "thread",
                "program", "collection");

        // 先检查接口返回状态
        if (net.getErrno() != Net.ErrorNo.SUCCESS) {
            // The server's own errno and message are forwarded unchanged, so the second code here
            // can be any server value rather than -1, -2 or -3.
            listener.onError(2,
                    net.getErrno(), net.getMessage());
            return;
        }
        List<BaseItem> result = net.getData();
        if (result == null) {
            listener.onError(2, -1, "");
            return;
        }

        ViewItemFactory factory = new ViewItemFactory();
        List<ViewItem> resList = new ArrayList<ViewItem>();
        for (BaseItem bean : result) {
            // type decides both the cast and the wrapper below; before wrapping, each bean's
            // selected flag is set from its read history.
            String type = bean.getType();

            // 设置是否选中
            bean.setSelect(ReadHistoryDao.isRead(bean));

            // 构造视图对象
            ViewItem viewItem = new ViewItem<BaseItem>();
            // The generic ViewItem serves activity, special, program and thread entries, which
            // only receive a type constant, and any unmatched type, which keeps it without setType
            // being called; video, news, gallery and collection replace it with a factory-built
            // item.
            viewItem.setObject(bean);
            if (TextUtils.equals(type, "video")) {
                // The casts rely on the parsed bean being the subclass matching its type string; a
                // mismatch throws ClassCastException, which run does not catch.
                viewItem = factory.wrapVideo((VideoItem) bean);
            } else if (TextUtils.equals(type, "news")) {
                viewItem = factory.wrapNews((NewsItem) bean);
            } else if (TextUtils.equals(type, "gallery")) {
                viewItem = factory.wrapGallery((GalleryItem) bean);
            } else if (TextUtils.equals(type, "activity")) {
                viewItem.setType(ViewItem.TYPE_ACTIVITY);
            } else if (TextUtils.equals(type, "special")) {
                viewItem.setType(ViewItem.TYPE_TOPIC);
            } else if (TextUtils.equals(type, "program")) {
                viewItem.setType(ViewItem.TYPE_PROGRAM);
            } else if (TextUtils.equals(type, "collection")) {
                viewItem = factory.wrapCollection((CollectionItem) bean);
            } else if (TextUtils.equals(type, "thread")) {
                viewItem.setType(ViewItem.TYPE_THREAD);
            }

            // A null from a factory wrapper drops that entry instead of adding null to the list.
            if (viewItem != null) {
                resList.add(viewItem);
            }
        }

        // Called even when every entry was dropped, so an empty list is delivered as a success,
        // not an error.
        listener.onExtraItems(resList);
    }
}
