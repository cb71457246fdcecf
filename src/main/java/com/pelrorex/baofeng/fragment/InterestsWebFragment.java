/*
 * Runs a web page during first launch where the user picks teams and then players to follow. The
 * page calls selectInterestsLabel and interestsLabelPageError through the JavaScript interface.
 * Picks become ColumnItems, which are stored and reported in a Runnable handed to ThreadUtils. The
 * main screen starts after players are chosen, or on a page error, bad JSON, an empty pick, a load
 * error, or a load still in progress more than three seconds after the view was created. The
 * isFirstLaunch flag is shared by the web clients and these callbacks, so the main screen starts
 * once.
 */
package com.pelrorex.baofeng.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.pelrorex.baofeng.database.SubscribeDao;
import com.pelrorex.baofeng.listener.OnWebInterface;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.utils.UserLoginHelper;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.domain.SocialMediaItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ThreadUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InterestsWebFragment extends WebCommonFragment implements OnWebInterface.onInterestInterface {

    /**
     * fragment参数化
     */
    public static InterestsWebFragment newInstance(WebViewItem item) {
        InterestsWebFragment fragment = new InterestsWebFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("webview_item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set when the view is created; onProgressChanged measures the three-second limit from this
     * time.
     */
    private long pageStartTime;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageStartTime = System.currentTimeMillis();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected final void initView() {
        super.initView();
    }

    @Override
    protected final void loadPage() {
        webView.loadUrl(url);
    }

    /**
     * Makes startMainActivity act only once. It is cleared there, so the main screen starts and
     * this activity finishes a single time.
     */
    private boolean isFirstLaunch = true;
    @Override
    protected final void setupWebClients() {
        super.setupWebClients();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link followed in the page loads in this same web view rather than being
                // handed elsewhere.
                view.loadUrl(url);
                return true;
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.log(TAG, "subscribe comp");
                // Stores a preference flag on each finished page load until the main screen has
                // been started.
                if(isFirstLaunch){
                    PreferenceStore.getInstance(getActivity()).setFlag("first_show_tips");
                }

            }

            @Override
            public final void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.log(TAG, "subscribe olderr"+errorCode+"---"+description+"---"+failingUrl);
                // A load error skips the guide and goes to the main screen.
                startMainActivity();
            }

            @Override
            public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public final void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Below 100 the bar is shown again if it was hidden, and set
                // to the new value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                    // The limit is checked only when progress changes and is below 100. Once more
                    // than 3000 ms have passed since onCreateView, the main screen starts.
                    if(System.currentTimeMillis() - pageStartTime > 3 * 1000){
                        if(isFirstLaunch){
                            LogUtils.log(TAG, "subscribe timeout"+isFirstLaunch);
                            startMainActivity();
                        }
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Parses json, an object whose data array holds one entry per pick: name, type, id, optional
     * social media, and a badge or photo. Type team saves with group 3 and player with group 4;
     * any other type builds the items but saves nothing. A missing or empty data array, or bad
     * JSON, goes straight to the main screen.
     */
    @JavascriptInterface
    @Override
    public final void selectInterestsLabel(String type, final String json) {
        LogUtils.log(TAG, "subscribe h5 buttom click"+type+json);
        try {
            JSONObject root = new JSONObject(json);
            JSONArray arr =root.optJSONArray("data");
            if(arr!=null&&arr.length()>0){
                final StringBuilder sb = new StringBuilder();
                ArrayList<ColumnItem> tempS = new ArrayList<ColumnItem>();
                for(int i=0;i<arr.length();i++){
                    JSONObject e = arr.optJSONObject(i);
                    ColumnItem item = new ColumnItem();
                    item.setTitle(e.optString("name"));
                    item.setType(e.optString("type"));
                    item.setId(e.optLong("id"));
                    JSONObject weibo = e.optJSONObject("socialmedia");
                    if(weibo!=null){
                        SocialMediaItem socialMedia = new SocialMediaItem();
                        socialMedia.setId(weibo.optInt("id"));
                        socialMedia.setSite(weibo.optString("site"));
                        socialMedia.setWeiboBrief(weibo.optString("weibo_brief"));
                        item.setSocialmedia(socialMedia);
                        item.setBrief(weibo.optString("weibo_brief"));
                    }
                    // Only team and player picks get an image, each read from its own key.
                    if(type.equals("team")){
                        item.setImage(e.optString("badge"));
                    }else if (type.equals("player")){
                        item.setImage(e.optString("photo"));
                    }
                    // Builds a comma-separated id list with no trailing comma. Ids 7, 9 and 12
                    // give 7,9,12.
                    if(i==arr.length()-1){
                        sb.append(e.optLong("id"));
                    }else{
                        sb.append(e.optLong("id")+",");
                    }
                    tempS.add(item);
                }

                if(type.equals("team")){
                    saveInterests(sb,tempS,3);
                }else if (type.equals("player")){
                    saveInterests(sb,tempS,4);
                }
            }else{
                startMainActivity();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            startMainActivity();
        }
    }

    /**
     * The Runnable reports the click for statistics only when the id list is not empty, then
     * stores the picks under the given type and updates the user's columns. Only type 4, the
     * player step, moves on to the main screen. After the team step the page stays open for the
     * next choice.
     */
    private void saveInterests(final StringBuilder sb, final ArrayList<ColumnItem> tempS, final int type){
        ThreadUtils.execute(new Runnable() {
            @Override
            public final void run() {
                final String ids = sb.toString();
                if(!TextUtils.isEmpty(ids)) {
                    DTClickParaItem clickInfo = new DTClickParaItem();
                    clickInfo.setPage("separatepage");
                    clickInfo.setChannel("guide");
                    clickInfo.setFiratype("function");
                    clickInfo.setSecatype("subscribe");
                    // Any type other than 3 is reported as player.
                    clickInfo.setThiratype(type == 3 ? "team"
                            : "player");
                    clickInfo.setObjId(ids);
                    //填报引导页选择队伍数
                    StatisticsTracker.reportClickItem(getActivity(), clickInfo);
                }
                SubscribeDao.getInstance(getActivity()).saveSubscriptions(tempS,type);
                UserLoginHelper.updateColumns(tempS);
            }
        });
        if(type == 4){//球星选完才进入主页
            LogUtils.log(TAG, "subscribe chooseCom"+ isFirstLaunch);
            startMainActivity();
        }
    }

    @JavascriptInterface
    @Override
    public final void interestsLabelPageError() {
        // Posts the switch to the handler. If there is no handler, the error is ignored.
        if (null != handler) {
            LogUtils.log(TAG, "subscribe h5 error handler"+isFirstLaunch);
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    startMainActivity();
                }
            });

        }
    }

    /**
     * Clears isFirstLaunch before doing anything else, so later calls from the timeout, error and
     * pick paths do nothing. It also turns off the first_start preference if it is still on,
     * starts the main activity and finishes the host activity.
     */
    private void startMainActivity(){
        if(isFirstLaunch){
            isFirstLaunch = false;
            LogUtils.logTrace(TAG, "xyz startMainActivity()");
            PrefsHelper prefs = PrefsHelper.getInstance(getActivity());
            if (prefs.getBoolean("first_start", true)) {
                prefs.putBoolean("first_start", false);
            }
            MainActivity.start(getActivity());
            getActivity().finish();
        }
    }
}
