/*
 * Builds the news article page on top of WebChatWebViewFragment. newInstance packs the arguments,
 * and onCreate turns the news id into the statsItem that the superclass reads. The closeKeyboard
 * hook can run a page script after the superclass has done its part. onDestroy reports the
 * superclass's finishRate as a whole percentage.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.listener.OnDTReturnEventListener;

/**
 * The article page of a news item: WebChatWebViewFragment with the news's statistics item (so the
 * comment bar can report), an optional jump to the comments once the page has loaded, and the
 * furthest reading rate handed to the OnDTReturnEventListener on leaving.
 */
public class WebChatFragmentFactory extends WebChatWebViewFragment {
    private OnDTReturnEventListener onDTReturnEventListener;
    private boolean showComment;

    /**
     * All five arguments are always written, so onCreate reads getArguments() without a null
     * check. fromTag is always "news".
     */
    public static WebChatFragmentFactory newInstance(NewsItem newsItem, String url, String topicSourceId, boolean showComment) {
        WebChatFragmentFactory fragment = new WebChatFragmentFactory();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("topicSourceId", topicSourceId);
        bundle.putString("fromTag", "news");
        bundle.putSerializable("news_item", newsItem);
        bundle.putBoolean("isShowComment", showComment);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnDTReturnEventListener(OnDTReturnEventListener listener) {
        onDTReturnEventListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read from the arguments and not kept from newInstance, so it survives the
        // fragment being recreated from saved state.
        showComment = getArguments().getBoolean("isShowComment");
        NewsItem newsItem = (NewsItem) getArguments().getSerializable("news_item");
        // A missing news item gives an empty id rather than a failure. The same id is used both in
        // the constructor and as the location.
        String newsId = newsItem == null ? "" : String.valueOf(newsItem.getId());
        statsItem = new DTClickParaItem("separatepage", "messadetail", "news", newsId);
        statsItem.setLocation(newsId);
    }

    /** Runs once, when the page has first loaded: then the comments are scrolled to if asked. */
    @Override
    protected void closeKeyboard() {
        super.closeKeyboard();
        // The superclass step runs first in every case. The script is only sent when comments were
        // asked for and a WebView exists.
        if (showComment && webView != null) {
            webView.loadUrl("javascript:window.scrollToPosition()");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onDTReturnEventListener != null) {
            // finishRate is multiplied by 100 and truncated before sampling, so a rate of 0.456 is
            // passed on as 45.
            onDTReturnEventListener.OnDTReturnEvent(StatisticsTracker.sampleRate((int) (finishRate * 100)));
        }
    }
}
