/*
 * Shows one article, news item or activity page inside a web fragment, and shares it to social
 * platforms. The static start helpers put the item into the intent under fixed keys
 * ("webview_item", "intent_from", "data", "news_item", "isShowComment", "id"), and onCreate reads
 * those keys back. With an "id" extra the news is fetched over HTTP before initContent runs.
 * Otherwise initContent runs at once, though an activity that has an activity id is fetched before
 * showContentFragment. showContentFragment adds the chat fragment when a NewsItem is known and the
 * common web fragment otherwise. Sharing first calls fillShareFields to fill the shared title,
 * subtitle, url and image fields, then opens one of two dialogs depending on sourceType.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ActivityItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ShareItem;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.pelrorex.baofeng.fragment.WebChatWebViewFragment;
import com.pelrorex.baofeng.fragment.WebCommonFragment;
import com.pelrorex.baofeng.fragment.WebChatFragmentFactory;
import com.pelrorex.baofeng.share.ShareHelper;
import com.pelrorex.baofeng.listener.OnDTReturnEventListener;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.listener.PlayViewListener;
import com.pelrorex.baofeng.ui.FitsSystemWindowsLayout;
import com.pelrorex.baofeng.ui.ShareImageBaseDialog;
import com.pelrorex.baofeng.ui.ShareNewsDialog;
import com.pelrorex.baofeng.utils.AppExitUtils;
import com.pelrorex.baofeng.utils.ContentTypeHelper;
import com.pelrorex.baofeng.utils.ShareChannelUtils;
import com.pelrorex.baofeng.utils.TaskReporter;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.WebViewItemFactory;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.pelrorex.baofeng.view.ShareDialog;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.domain.TagItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the fragment callbacks as well as the click listener, so the fragments added in
 * showContentFragment can report read progress, ad clicks, share requests and title-bar changes
 * back to this activity.
 */
public class WebNewsViewActivity extends BaseActivity implements View.OnClickListener,OnDTReturnEventListener,PlayViewListener.OnNewsViewListener {
    /**
     * Comes from the intent, or is rebuilt by loadNewsById. Its type "activity" switches the share
     * arguments, the share button and the fragment choice.
     */
    protected WebViewItem webViewItem;
    protected String newsTitle;
    /**
     * Set by onAdClicked. While it is non-empty, fillShareFields takes the title and url from this
     * JSON before anything else.
     */
    protected String adShareJson;
    protected ShareDialog shareDialog;
    protected ShareImageBaseDialog imageShareDialog;

    /**
     * Becomes true when the item arrives with an empty title, so checkNeedFragmentCallback fills
     * the bar title from the page.
     */
    private boolean titleCallbackNeeded = false;

    private long newsId;
    private NewsItem newsItem;
    protected UmengParaItem umengPara;
    /**
     * Stays null when no NewsItem was passed, so the plain ShareDialog is used in that case.
     */
    private String sourceType;//当来源的模块为block的时候，分享展示一张图片

    // 分享使用的相关字段
    protected String shareTitle;
    protected String shareSubtitle;
    protected String shareUrl;
    protected String shareImage;
    /**
     * Starts as "" and changes only when the activity response contains "image". For activity
     * pages it becomes the share image.
     */
    private String coverImage = "";
    /**
     * Holds the fragment added by showContentFragment. onKeyDown forwards keys to it, and while it
     * is null keys go straight to the superclass.
     */
    private Fragment contentFragment;
    /**
     * Read from the "isShowComment" extra and passed to the chat fragment factory.
     */
    private boolean showComment = false;

    private DTClickParaItem clickPara;
    private View backButton;
    protected TextView titleButton;
    private ImageView shareButton;
    private TextView nextStepButton;

    /**
     * Reports the click, refreshes the share fields, then picks the text order. QQ and QZone get
     * the app name first and shareTitle second. For activity pages, the two WeChat channels get
     * shareTitle then the app name, while other channels get the app name first. Every other case
     * sends shareTitle and shareSubtitle.
     */
    private void shareToPlatform(String channel) {
        reportShareClick(channel);
        fillShareFields();
        // Stays "" unless umengPara carries a non-empty channel.
        String umengChannel = "";
        if (umengPara != null && !TextUtils.isEmpty(umengPara.getChannel())) {
            umengChannel = umengPara.getChannel();
        }
        // This is tested before the type, so QQ and QZone get the same arguments for every page
        // type.
        if (QZone.NAME.equals(channel) || QQ.NAME.equals(channel)){//QQ or QQFriend
            ShareHelper.shareWithTitleAndTag(this,getString(R.string.app_name),shareTitle,shareUrl,shareImage,channel,umengChannel);
        }else if (TextUtils.equals(webViewItem.getType(), "activity")) {
            if (Wechat.NAME.equals(channel) || WechatMoments.NAME.equals(channel)){//wechat or wechatmoments
                ShareHelper.shareWithTitleAndTag(this,shareTitle,getString(R.string.app_name),shareUrl,shareImage,channel,umengChannel);
            } else {//SinaWeibo
                ShareHelper.shareWithTitleAndTag(this, getString(R.string.app_name), shareTitle, shareUrl, shareImage, channel, umengChannel);
            }
        } else {
            ShareHelper.shareWithTitleAndTag(this,shareTitle,shareSubtitle,shareUrl,shareImage,channel,umengChannel);
        }
    }

    /**
     * The page labels are fixed. Only the share id changes, and it is mapped from the platform
     * name by ShareChannelUtils.
     */
    private void reportShareClick(String channel) {// 分享的数据统计
        StatisticsTracker.reportShareClick(this, "separatepage", "messadetail", ShareChannelUtils.getShareId(channel), "", "");
    }

    /**
     * Maps the ShareDialog's button ids to platform names.
     */
    private View.OnClickListener shareMenuListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wechat_friend_btn:
                    shareToPlatform(Wechat.NAME);
                    break;
                case R.id.wechat_friend_circle_btn:
                    shareToPlatform(WechatMoments.NAME);
                    break;
                case R.id.qq_friends_btn:
                    shareToPlatform(QQ.NAME);
                    break;
                case R.id.qq_zone_btn:
                    shareToPlatform(QZone.NAME);
                    break;
                case R.id.sina_weibo_btn:
                    shareToPlatform(SinaWeibo.NAME);
                    break;
                default:
                    break;
            }
            // Runs for unknown ids too, so any click inside the menu closes the dialog.
            shareDialog.dismiss();
        }
    };

    /**
     * Builds the news detail URL from the item's id and parent, and builds a content key from the
     * id, "news" and the real title. It opens the page with no umeng or click parameters.
     */
    public static void startWithShareItem(Context context, String type, ShareItem item) {
        String url = "http://api.app.example/api/v1/android/detail?id="
                + item.getId() + "&type=news" + "&parent=" + item.getParent();

        //任务统计
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskReporter.commitTask(App.getInstance(),"view_news","", 1,
                        1, TimeFormatter.getServerTimeSeconds());
            }
        }, 2000);

        LogUtils.d("WebNewsViewActivity", "news detail url:" + url);
        String contentId = ContentTypeHelper.buildKey(item.getId(),"news",item.getRealTitle());
        WebViewItem webViewItem = new WebViewItem(type, url, "html", contentId);
        startWithWebViewItem(context, webViewItem, null,null);
    }


    /**
     * The page key from umengPara, when present, goes to WebViewItemFactory as fromKey, and the
     * NewsItem is sent along with the intent.
     */
    public static void startWithNewsItem(Context context, NewsItem newsItem, UmengParaItem umengPara, DTClickParaItem dtClickItem) {

        //任务统计
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskReporter.commitTask(App.getInstance(),"view_news","", 1,
                        1, TimeFormatter.getServerTimeSeconds());
            }
        }, 2000);

        String fromKey = null;
        if (umengPara != null && umengPara.getPage() != null){
            fromKey = umengPara.getPage();
        }
        WebViewItem viewItem = WebViewItemFactory.create(context, newsItem, fromKey);
        startWebViewIntent(context, newsItem, viewItem, umengPara,dtClickItem);
    }

    /**
     * Builds the item with no fromKey and puts the comment flag into the intent. This helper
     * builds its own intent instead of calling startWebViewIntent.
     */
    public static void startWithNewsComments(Context context, NewsItem newsItem, DTClickParaItem dtClickItem,boolean isShowComment) {
        //任务统计
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskReporter.commitTask(App.getInstance(),"view_news","", 1,
                        1, TimeFormatter.getServerTimeSeconds());
            }
        }, 2000);

        WebViewItem viewItem = WebViewItemFactory.create(context, newsItem, null);
        if (!DensityUtils.isFastDoubleClick()){//判断是否快速点击
            Intent intent = new Intent(context, WebNewsViewActivity.class);
            intent.putExtra("webview_item", viewItem);
            // The cast selects the Serializable overload. The key is then present with a null
            // value, so onCreate sets umengPara to null.
            intent.putExtra("intent_from", (Serializable)null);
            intent.putExtra("data", dtClickItem);
            intent.putExtra("isShowComment", isShowComment);
            if (newsItem != null) {
                intent.putExtra("news_item", newsItem);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Every launch path except startWithNewsId ends up here. A fast second tap reported by
     * DensityUtils drops the launch entirely. "news_item" is only added when non-null, so onCreate
     * can use hasExtra to tell the two fragment paths apart.
     */
    private static void startWebViewIntent(Context context, NewsItem newsItem,
                                           WebViewItem webItem, UmengParaItem umengPara,DTClickParaItem dtClickItem) {
        if (!DensityUtils.isFastDoubleClick()){//判断是否快速点击
            Intent intent = new Intent(context, WebNewsViewActivity.class);
            intent.putExtra("webview_item", webItem);
            intent.putExtra("intent_from", umengPara);
            intent.putExtra("data", dtClickItem);
            if (newsItem != null) {
                intent.putExtra("news_item", newsItem);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Sends only the id with no webview_item, so onCreate goes through loadNewsById. This path has
     * no fast-click guard.
     */
    public static void startWithNewsId(Context context, long newsId,UmengParaItem umengPara,DTClickParaItem dtClickItem) {

        //任务统计
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskReporter.commitTask(App.getInstance(),"view_news","", 1,
                        1, TimeFormatter.getServerTimeSeconds());
            }
        }, 2000);

        Intent intent = new Intent(context, WebNewsViewActivity.class);
        intent.putExtra("intent_from", umengPara);
        intent.putExtra("id", newsId);
        intent.putExtra("data", dtClickItem);
        context.startActivity(intent);
    }

    /** Opens the article page of the news with this id and parent. */
    public static void openNews(Context context, String parent, String id, String title) {
        // Builds the same detail URL shape as startWithShareItem, with the given title, type
        // "html" and no click parameters.
        startWithUrl(context, "http://api.app.example/api/v1/android/detail?id=" + id
                + "&type=news" + "&parent=" + parent, title, "html", null);
    }

    /**
     * The content key is always "", and no NewsItem is sent, so the common fragment shows the URL.
     */
    public static void startWithUrl(Context context, String url, String title,
                                    String type,DTClickParaItem dtClickItem) {
        WebViewItem item = new WebViewItem(title, url, type, "");
        startWithWebViewItem(context, item, null,dtClickItem);
    }

    /**
     * Always passes a null NewsItem.
     */
    public static void startWithWebViewItem(Context context, WebViewItem item, UmengParaItem umengPara,DTClickParaItem dtClickItem) {
        startWebViewIntent(context, null, item, umengPara,dtClickItem);
    }

    // 跳到本次活动内详情
    public static void startWithActivityItem(Context context, ActivityItem activityItem, UmengParaItem umengPara,DTClickParaItem dtClickItem) {
        // Copies the title, url and type from the activity item.
        WebViewItem item = new WebViewItem(activityItem.getTitle(), activityItem.getUrl(), activityItem.getType(), "");
        // The id is set only when positive. With no id, initContent shows the fragment directly
        // and skips loadActivityById.
        if (activityItem.getId() > 0) {
            item.setActivityId(activityItem.getId() + "");
        }
        startWithWebViewItem(context, item, umengPara,dtClickItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webnews);
        backButton = findViewById(R.id.common_back);
        // Opens the screen with swipe-back enabled and the back button visible. The content path
        // may hide the button again later.
        setSwipeBackEnable(true);
        backButton.setVisibility(View.VISIBLE);
        setImmerseLayout(backButton);
        initBackButton();
        titleButton = (TextView) findViewById(R.id.sports_title_btn);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        nextStepButton = (TextView) findViewById(R.id.common_next_step);

        FitsSystemWindowsLayout myLayout = (FitsSystemWindowsLayout) findViewById(R.id.web_news_view_activity);
        // Each soft keyboard change is posted on the default EventBus as OnSoftKeyboardEvent, so
        // any subscriber, such as a comment input, can react.
        myLayout.setSoftKeyBoardListener(new FitsSystemWindowsLayout.SoftKeyboardListener() {
            @Override
            public void onSoftKeyboardStateChange(boolean visible) {
                LogUtils.d("WebNewsViewActivity","onSoftKeyBoardStateChange " + visible);
                EventBus.getDefault().post(new OnEventBusInterface.OnSoftKeyboardEvent(visible));
            }
        });

        titleButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Each field is read only if its key exists, so missing extras leave the defaults in
        // place.
        if (getIntent().hasExtra("webview_item")) {
            webViewItem = (WebViewItem) getIntent().getSerializableExtra("webview_item");
        }
        if (getIntent().hasExtra("intent_from")) {
            umengPara = (UmengParaItem) getIntent().getSerializableExtra("intent_from");
        }
        if (getIntent().hasExtra("news_item")) {
            newsItem = (NewsItem) getIntent().getSerializableExtra("news_item");
        }
        if (getIntent().hasExtra("isShowComment")){
            showComment = getIntent().getBooleanExtra("isShowComment",false);
        }
        // "block" requires a column block with a positive id. Otherwise the value is "".
        if (newsItem != null) {
            if (newsItem.getColumnBlockItem() != null && newsItem.getColumnBlockItem().getId() > 0) {
                sourceType = "block";
            } else {
                sourceType = "";
            }
        }
        // Null when there is no "data" extra, and OnDTReturnEvent then reports nothing.
        clickPara = (DTClickParaItem)getIntent().getSerializableExtra("data");
        // The "id" extra takes priority: newsId also becomes the stay-time id, and initContent
        // runs only after a successful load.
        if (getIntent().hasExtra("id")) {
            newsId = getIntent().getLongExtra("id", 0);
            stay_contentId = String.valueOf(newsId);//停留时间统计的id
            loadNewsById();
        } else {
            initContent();
        }
    }

    /**
     * Decides whether the title comes from the page and whether the topic-rules button shows. It
     * then either loads an activity or adds the fragment.
     */
    private void initContent() {

        LogUtils.i("dbg", "dbg initView() webitem=" + webViewItem);
        if (webViewItem != null) {
            if(TextUtils.isEmpty(webViewItem.getTitle())) {
                titleCallbackNeeded = true;
            }
        }
        if(webViewItem != null){
            // On the "newTopicRules" page, the next-step button stores a false
            // "if_show_topic_rules" flag, opens topic creation and closes this page.
            if("newTopicRules".equals(webViewItem.getType())){
                nextStepButton.setVisibility(View.VISIBLE);
                nextStepButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PrefsHelper.getInstance(WebNewsViewActivity.this).putBoolean("if_show_topic_rules", false);
                        TopicCreateActivity.start(WebNewsViewActivity.this);
                        WebNewsViewActivity.this.finish();
                    }
                });
            }else{
                nextStepButton.setVisibility(View.GONE);
            }
        }else{
            nextStepButton.setVisibility(View.GONE);
        }

        // A null item reaches showContentFragment directly.
        if (webViewItem != null) {
            setTitleBar(TextUtils.isEmpty(webViewItem.getTitle()) ? "" : webViewItem.getTitle());
            // An activity with a non-empty activity id is fetched first and returns early. The
            // fragment is added later, from the response.
            if (TextUtils.equals(webViewItem.getType(), "activity")) {
                if(!TextUtils.isEmpty(webViewItem.getActivityId())) {
                    stay_contentId = String.valueOf(webViewItem.getActivityId());//停留时间统计的id
                    loadActivityById();
                    return;
                }
            }
        }
        showContentFragment();
    }

    //根据新闻id拉取数据
    private void loadNewsById() {
        // Without a network the title bar is shown, so the back button appears while newsItem is
        // still null, along with the error view.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showTitleBar(true);
            showNetErroView(R.string.net_error, R.drawable.ic_no_net);
        } else {
            showLoadingView();
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", String.valueOf(newsId));
            String url = "http://api.app.example/api/v3/android/news";
            HttpClient2.request(this, url, params,
                    new HttpClient2.HttpCallback() {
                        @Override
                        public void call(final String response) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                int errno = jsonObj.getInt("errno");
                                // On success the NewsItem is parsed and the WebViewItem is rebuilt
                                // with the same fromKey rule as startWithNewsItem. Loading is then
                                // dismissed and initContent runs through a posted Runnable.
                                if (errno == Net.ErrorNo.SUCCESS) {
                                    JSONObject data = jsonObj.getJSONObject("data");
                                    newsItem = JsonItemParser.parseNewsItem(data);

                                    String fromKey = null;
                                    if (umengPara != null && umengPara.getPage() != null){
                                        fromKey = umengPara.getPage();
                                    }
                                    webViewItem = WebViewItemFactory.create(getBaseContext(), newsItem, fromKey);

                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoadingView();
                                            initContent();
                                        }
                                    });
                                    // Returns early so the error view below is skipped. A
                                    // non-success errno or any parse exception falls through to
                                    // it.
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dismissLoadingView();
                            showNetErroView(R.string.net_error, R.drawable.ic_no_net);
                        }

                        @Override
                        public void fail(String msg) {
                            dismissLoadingView();
                            showNetErroView(R.string.net_error, R.drawable.ic_no_net);
                        }
                    });
        }
    }

    /**
     * Fetches the activity's url, title and image by activity id. If webViewItem is null it does
     * nothing, and the no-network branch does not call showTitleBar.
     */
    private void loadActivityById() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNetErroView(R.string.net_error, R.drawable.ic_no_net);
        } else {
            if (webViewItem != null) {
                showLoadingView();
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", webViewItem.getActivityId());
                String url = "http://api.app.example/api/v3/android/activity";
                HttpClient2.request(this, url, params,
                        new HttpClient2.HttpCallback() {
                            @Override
                            public void call(final String response) {
                                try {
                                    JSONObject jsonObj = new JSONObject(response);
                                    int errno = jsonObj.getInt("errno");
                                    if (errno == Net.ErrorNo.SUCCESS) {
                                        JSONObject data = jsonObj.getJSONObject("data");
                                        // Missing fields keep their defaults: url "", newsTitle
                                        // and coverImage unchanged. newsTitle is later reused as
                                        // the share title.
                                        String url = "";
                                        if (data.has("url")) {
                                            url = data.getString("url");
                                        }
                                        if (data.has("title")) {
                                            newsTitle = data.getString("title");
                                        }
                                        if (data.has("image")) {
                                            coverImage = data.getString("image");
                                        }
                                        webViewItem.setTitle(newsTitle);
                                        webViewItem.setUrl(url);
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The response can arrive after the user has left.
                                                // The check stops the fragment from being added to a
                                                // finishing activity.
                                                if (!isFinishing()) {
                                                    dismissLoadingView();
                                                    dismissNetErroView();
                                                    showContentFragment();
                                                    changeTitle(webViewItem.getTitle());
                                                }
                                            }
                                        });
                                    } else {
                                        // A non-success errno shows the same error view as a
                                        // network failure.
                                        dismissLoadingView();
                                        showNetErroView(R.string.net_error, R.drawable.ic_no_net);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dismissLoadingView();
                                    showNetErroView(R.string.net_error, R.drawable.ic_no_net);
                                }
                            }

                            @Override
                            public void fail(String msg) {
                                dismissLoadingView();
                                showNetErroView(R.string.net_error, R.drawable.ic_no_net);
                            }
                        });
            }
        }
    }

    /**
     * Returns the content type used for stay-time statistics. For example, type "news" with a
     * NewsItem that has a column gives "bfmp", while "activity" gives "activity". It returns null
     * before any item is known.
     */
    @Override
    protected String getDTContentStayType() {
        if (webViewItem == null) {
            return null;
        }
        if ("news".equals(webViewItem.getType()) && newsItem != null && newsItem.getColumn() != null) {
            return "bfmp";
        }
        return webViewItem.getType();
    }

    /**
     * Acts only while no NewsItem is known. Once one exists, the back button keeps the visibility
     * set in showContentFragment.
     */
    @Override
    public void showTitleBar(boolean isShow) {
        // 创建的时候没有文章的item，就显示返回键
        if (newsItem == null) {
            findViewById(R.id.common_back).setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An empty title is ignored, so the current bar text stays.
     */
    @Override
    public void changeTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            ((TextView)findViewById(R.id.tv_bar_title)).setText(title);
        }
    }

    /**
     * The launch source changes what happens on close. From "LogoActivity" it starts MainActivity
     * if that is not running, and from "baofeng" it calls AppExitUtils.exit. Both cases still
     * finish this activity.
     */
    @Override
    public void finish() {
        if (umengPara != null){
            if (TextUtils.equals(umengPara.getStartFrom(), "LogoActivity")) {
                MainActivity.startIfNotRunning(this);
            }
            if (TextUtils.equals(umengPara.getStartFrom(), "baofeng")) {
                AppExitUtils.exit();
            }
        }
        super.finish();
    }

    /**
     * Adds exactly one fragment to web_news_layout, chosen by whether a NewsItem is known. Nothing
     * is added if the activity is finishing.
     */
    final void showContentFragment() {
        if (!isFinishing()) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            if (newsItem != null) {
                // The article fragment hides the back button and uses the news id as the stay-time
                // id. It gets the url, topic source id and comment flag, and this activity as its
                // listener.
                backButton.setVisibility(View.GONE);
                stay_contentId = String.valueOf(newsItem.getId());//停留时间统计的id
                WebChatWebViewFragment contentFragment = WebChatFragmentFactory.newInstance(newsItem, webViewItem.getUrl(), webViewItem.getTopicSourceId(),showComment);
                ((WebChatFragmentFactory) contentFragment).setOnDTReturnEventListener(this);
                this.contentFragment = contentFragment;

                contentFragment.setNewsViewListener(this);
                t.add(R.id.web_news_layout, contentFragment);
            } else {
                // The common fragment gets a visible back button and an empty tag. The share
                // button shows only for activity pages, and the fragment may report its page
                // title.
                backButton.setVisibility(View.VISIBLE);
                this.contentFragment = WebCommonFragment.getInstance(webViewItem);
                ((WebCommonFragment) contentFragment).setOnDTReturnEventListener(this);
                t.add(R.id.web_news_layout, contentFragment, "");
                if (TextUtils.equals(webViewItem.getType(), "activity")){
                    shareButton.setVisibility(View.VISIBLE);
                }else {
                    shareButton.setVisibility(View.GONE);
                }
                checkNeedFragmentCallback(contentFragment);
            }
            // Allows the commit when it runs after the state was saved, as it can from a network
            // callback. In that case the transaction may be lost on restore instead of throwing.
            t.commitAllowingStateLoss();
        }
    }

    /**
     * The error-view retry prefers the activity load whenever webViewItem exists and falls back to
     * the news load only when an id was given. Clicks on the title button match no case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_net_error_subTree:
                if (webViewItem != null) {
                    loadActivityById();
                } else if (newsId > 0) {
                    loadNewsById();
                }
                break;
            case R.id.iv_share:
                showShareDialog();
                break;
        }
    }

    @Override
    public void onAdClicked(String jsonObj) {
        // Only stored here. It takes effect the next time fillShareFields runs.
        adShareJson = jsonObj;
    }

    @Override
    public void showShareDialog() {
        // For block news, the image dialog is built on the first call and reused, so its url,
        // title and block name stay as they were at that first call.
        if ("block".equals(sourceType)) {
            fillShareFields();
            if (imageShareDialog == null) {
                String url = shareUrl;
                ShareImageBaseDialog.ShareTargetListener callback = new ShareImageBaseDialog.ShareTargetListener() {
                    @Override
                    public void onTargetSelected(String shareTarget) {
                        reportShareClick(shareTarget);
                        // The share image is resolved to a path by FileUtils. QQ and QZone get the
                        // app name as the title, other targets get shareTitle, and the url and
                        // text are left empty.
                        String imageUrl = FileUtils.getShareImagePath(WebNewsViewActivity.this, shareImage);
                        if (QZone.NAME.equals(shareTarget) || QQ.NAME.equals(shareTarget)){//QQ or QQFriend
                            ShareHelper.shareToPlatformWithTag(WebNewsViewActivity.this,getString(R.string.app_name),"","",imageUrl,shareTarget,"");
                        }else {
                            ShareHelper.shareToPlatformWithTag(WebNewsViewActivity.this,shareTitle,"","",imageUrl,shareTarget,"");
                        }
                    }
                    
                };
                // newsTitle was just set by fillShareFields. The block name is the first tag
                // displayed as "block", with the column block title as the fallback.
                String title = newsTitle;
                String blockName = "";
                if (newsItem != null) {
                    blockName = findBlockTagName(newsItem.getTags());
                    if (TextUtils.isEmpty(blockName) && newsItem.getColumnBlockItem() != null) {
                        blockName = newsItem.getColumnBlockItem().getTitle();
                    }
                }
                ShareNewsDialog dialog = new ShareNewsDialog(this, url, callback, title, shareImage, blockName);
                imageShareDialog = dialog;
            }

            // Prevents showing the reused dialog a second time while it is already open.
            if (!imageShareDialog.isShowing()) {
                imageShareDialog.show();
            }
        } else {
            // The non-block dialog is created fresh on every call.
            shareDialog = new ShareDialog(WebNewsViewActivity.this, shareMenuListener);
            shareDialog.show();
        }
    }

    @Override
    public void shareTo(String platform) {
        // Fragments asking to share go through the same path as the menu buttons.
        shareToPlatform(platform);
    }

    /**
     * Priority order: ad JSON, then activity page, then NewsItem. When the ad JSON is used, the
     * image is "" and the subtitle equals the title. If that JSON fails to parse, the method falls
     * through to the page data.
     */
    private void fillShareFields() {
        if (!TextUtils.isEmpty(adShareJson)) {
            try {
                JSONObject json = new JSONObject(adShareJson);
                shareTitle = json.getString("title");
                shareImage = "";
                shareUrl = json.getString("url");
                shareSubtitle = shareTitle;
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A title already loaded from the activity response wins over the item title, and the
        // result is written back to newsTitle as well.
        if(TextUtils.equals(webViewItem.getType(), "activity")){ // 外链
            if (webViewItem != null) {
                shareTitle = newsTitle = TextUtils.isEmpty(newsTitle) ? webViewItem.getTitle() : newsTitle;
                shareSubtitle = shareTitle;
                shareImage = coverImage;
                shareUrl = webViewItem.getUrl();
            }
        }else if (newsItem != null) { // 文章
            // A column article gets the column title formatted in front of the news title. For
            // type "news", the title is formatted and the subtitle is the bare title. For any
            // other type, shareTitle and shareSubtitle keep their earlier values.
            newsTitle = newsItem.getTitle();
            if(newsItem.getColumn() != null){ //appzhuanlan
                shareTitle = getString(R.string.share_column_title, newsItem.getColumn().getTitle()) + newsTitle;
                shareSubtitle = newsItem.getSubtitle();
            }
            else if("news".equals(newsItem.getType())){ //appnews
                shareSubtitle = newsTitle;
                shareTitle = getString(R.string.share_news_title, newsTitle);
            }
            // The large image is preferred, and the plain image is used when it is empty.
            if (!TextUtils.isEmpty(newsItem.getLargeImage())) {
                shareImage = newsItem.getLargeImage();
            } else {
                shareImage = newsItem.getImage();
            }
            // The share URL carries the news id and type. An empty type becomes "type=" with no
            // value.
            shareUrl = "http://api.app.example/api/v3/android/share?id="
                    + newsItem.getId() + "&type=" + (TextUtils.isEmpty(newsItem.getType()) ? "" : newsItem.getType());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no fragment yet, keys behave as in a plain activity.
        if (contentFragment == null) {
            return super.onKeyDown(keyCode, event);
        } else {
            // The common web fragment gets the key first, and the key is consumed when that
            // fragment handles it.
            if (contentFragment instanceof WebCommonFragment && ((WebCommonFragment) contentFragment).onKeyDown(keyCode, event))
                return true;

            // In landscape, the Back key goes to onBackClicked and is consumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && contentFragment instanceof WebChatWebViewFragment && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((WebChatWebViewFragment) contentFragment).onBackClicked();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only a common fragment for an item that arrived with an empty title gets the listener. The
     * update is posted to the UI thread because the listener callback may not run on it.
     */
    private void checkNeedFragmentCallback(final Fragment fragment) {
        if(fragment instanceof WebCommonFragment && titleCallbackNeeded) {
            ((WebCommonFragment) fragment).setOnReceivedTitleListener(new WebCommonFragment.TitleListener() {
                @Override
                public void onReceivedTitle(final String title) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView)findViewById(R.id.tv_bar_title)).setText(title);
                        }
                    });
                }
            });
        }
    }

    /**
     * The fragment reports a read percentage. The click parameters are marked with finish type two
     * and that rate, then sent. This only happens when "data" was passed at launch.
     */
    @Override
    public void OnDTReturnEvent(String percent) {
        if(clickPara != null){
            clickPara.setFiniTypeToTwo();
            clickPara.setFiniRate(percent);
            StatisticsTracker.reportClickItem(this, clickPara);
        }
    }

    /**
     * Returns the name of the first tag whose display is "block", or "" when no tag matches or the
     * list is empty.
     */
    private static String findBlockTagName(List<TagItem> tags) {
        String tagName = "";
        for (int i = 0; i < tags.size(); i++) {
            if ("block".equals(tags.get(i).getDisplay())){
                tagName = tags.get(i).getName();
                break;
            }
        }
        return tagName;
    }

}
