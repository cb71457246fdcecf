/*
 * Builds the WebViewItem a news article opens in, adding the "from" parameter to the url and
 * choosing a type and comment key. The type falls back to "news" and is used both for the item and
 * inside the key.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.WebViewItem;

/**
 * The web page a news article is read in: its url (with the page the reader came from as the
 * "from" parameter), its title, and "id_type_title" as the topic its comments hang on.
 */
public final class WebViewItemFactory {

    private WebViewItemFactory() {
    }

    public static WebViewItem create(Context context, NewsItem news, String fromKey) {
        String url = news.getUrl();
        // The url is left as it is when it or fromKey is empty, so no empty "from" parameter is
        // ever added. appendQueryParameter encodes the value and keeps the existing query.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fromKey)) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("from", fromKey).build().toString();
        }
        // The same defaulted type goes into the comment key, so articles without a type still
        // share one key format.
        String type = TextUtils.isEmpty(news.getType()) ? "news" : news.getType();
        return new WebViewItem(news.getTitle(), url, type, ContentTypeHelper.buildKey(news.getId(), type, news.getTitle()));
    }
}
