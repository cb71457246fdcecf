/*
 * Hosts a single web-based video player page, fed either a plain video item or a skip item that
 * describes a match or a stream box. For skip items, `parseSkipData` fills the parallel
 * `playUrls`/`siteNames` lists, from the embedded data or from a network request.
 * `updateSourceList` then picks the URL and site, and `addPlayFragment` starts the
 * `VideoPlayFragment` with them. The fragment reports page URLs and load progress back through
 * `PlayerActionListener`, which drive the title, the back/forward arrows and the progress bar.
 * Share dialogs, the source list dialog and orientation changes from an accelerometer listener all
 * read the same fields.
 */
package com.pelrorex.baofeng.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.XwalkSkipItem;
import com.pelrorex.baofeng.bean.match.SportsStationBean;
import com.pelrorex.baofeng.cloud.player.OrientationListener;
import com.pelrorex.baofeng.cloud.ui.PlayerActionListener;
import com.pelrorex.baofeng.cloud.ui.VideoPlayFragment;
import com.pelrorex.baofeng.listener.OnPlayerEventBusInterface;
import com.pelrorex.baofeng.share.ShareHelper;
import com.pelrorex.baofeng.ui.AddressListDialog;
import com.pelrorex.baofeng.ui.ShareImageBaseDialog;
import com.pelrorex.baofeng.ui.ShareMatchDialog;
import com.pelrorex.baofeng.utils.EventChannels;
import com.pelrorex.baofeng.utils.MobLinkUtils;
import com.pelrorex.baofeng.utils.PlayUrlHistory;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.pelrorex.baofeng.utils.json.LiveScheduleParser;
import com.pelrorex.baofeng.view.ShareDialog;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchMoreStream;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xwalk.core.XWalkActivityDelegate;
import org.xwalk.core.XWalkPreferences;

/**
 * Acts as the click listener for every header and footer control, the orientation callback for the
 * accelerometer listener, the player's action listener and the source list's listener, so all of
 * these callbacks arrive on this one instance.
 */
public class XWalkPlayNewActivity extends BaseActivity implements View.OnClickListener,
        OrientationListener.OrientationCallback, PlayerActionListener, AddressListDialog.AddressListListener {
    // delay before leaving fullscreen while the share dialog is shown in landscape
    private static final long DELAY_EXIT_FULLSCRREN = 500L;
    /**
     * Set only on the match path of `parseSkipData`; the share dialog, `buildShareEventTitle` and
     * `onSourceSelected` read it and treat null as no match loaded.
     */
    BaseMatch match;
    /**
     * Set only on the stream box path of `parseSkipData`; `onSourceSelected` and the stream box
     * share branch read it.
     */
    SportsStationBean stationBean;
    /**
     * Set only when the intent's data extra is a `VideoItem`; the share menu's click handler
     * builds every share from it.
     */
    private VideoItem videoItem;
    /**
     * URL handed to the player fragment; `onSourceSelected` compares against it so picking the
     * source already playing does nothing.
     */
    private String playUrl;
    private String site;
    /**
     * Intent payload for match and stream box pages; `onSourceSelected` rewrites its play URL when
     * the user switches sources.
     */
    XwalkSkipItem skipItem;
    /**
     * Chooses between the match share dialog (skip items) and the simple share menu (video items)
     * in `onClick`.
     */
    private boolean fromSkipItem;
    private ShareDialog shareMenuDialog;
    private ShareMatchDialog shareDialog;
    private AddressListDialog addressListDialog;
    private View selectSourceView;
    private View maskView;
    private ImageView addressListButton;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Keeps the history of URLs the page has visited and answers whether back/forward navigation
     * is possible for the arrow buttons.
     */
    private PlayUrlHistory playlistController;
    /**
     * Raised just before the arrows step through history, so the URL the fragment reports next is
     * not appended to the history a second time; `onUrlSelected` clears it again.
     */
    private boolean suppressSourceSwitch;
    /**
     * Last URL reported by the fragment; a repeat of the same URL is ignored so history and arrow
     * icons are not touched twice.
     */
    private String currentTitle = "";
    private SensorManager sensorManager;
    /**
     * Filled asynchronously by `requestShareMobId`; it is appended to the match share URL only if
     * it has arrived before that dialog is built.
     */
    private String mobId;

    VideoPlayFragment videoFragment;
    /**
     * Playback statistics parameters; it may come from the intent's item extra and is replaced
     * when a match or stream box is fetched over the network.
     */
    DTPlayParaItem playParaItem;
    /**
     * Returned by `getDTContentStayType`; it stays "html" unless the data turns out to be a video,
     * match or stream box.
     */
    private String stayType = "html";

    private ImageView closeButton;
    private ImageView refreshButton;
    TextView titleView;
    private ProgressBar loadProgress;
    private LinearLayout headerLayout;
    private View bottomLayout;
    private View shareButton;
    private View fullCtrlBackButton;
    /**
     * Parallel lists: index i of `playUrls` and of `siteNames` describe the same stream, because
     * both are appended in the same loop.
     */
    List<String> playUrls = new ArrayList<>();
    List<String> siteNames = new ArrayList<>();
    String shareText;
    private String shareTitle, shareUrl, shareImage;
    /**
     * True between `onPause` and `onResume`; a player release event received while paused closes
     * this page.
     */
    private boolean paused;
    private XWalkActivityDelegate xwalkDelegate;
    private OrientationListener shakeListener;
    /**
     * Last screen quadrant acted upon; resetting it to 0 on pause makes the first reading after
     * resume count as a change.
     */
    private int lastQuadrant = 0;
    /**
     * Runs the delayed fullscreen exit when a share dialog is shown in landscape.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Crosswalk preferences are set before `super.onCreate` so they are in place before
        // any web view is created; both exceptions and errors are only printed, so a failure here
        // does not stop the page.
        try {
            XWalkPreferences.setValue("enable-javascript", true);
            XWalkPreferences.setValue("animatable-xwalk-view", true);
            XWalkPreferences.setValue("javascript-can-open-window", true);
            XWalkPreferences.setValue("support-multiple-windows", true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_with_blink_new);

        // Posting the release event before registering means other registered player pages receive
        // it, and those that are paused finish themselves, while this instance does not receive
        // its own event.
        EventBus.getDefault().post(new OnPlayerEventBusInterface.PlayerReleaseEvent());
        EventBus.getDefault().register(this);

        fullCtrlBackButton = findViewById(R.id.full_ctrl_back_image);
        selectSourceView = findViewById(R.id.select_source_view);
        shareButton = findViewById(R.id.play_share);
        maskView = findViewById(R.id.mask_view);
        addressListButton = (ImageView) findViewById(R.id.address_list);
        leftArrow = (ImageView) findViewById(R.id.left_arrow);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        headerLayout = (LinearLayout) findViewById(R.id.layout_header);
        bottomLayout = findViewById(R.id.layout_bottom);
        closeButton = (ImageView) findViewById(R.id.blink_player_close_btn);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        titleView = (TextView) findViewById(R.id.blink_player_title_view);
        loadProgress = (ProgressBar) findViewById(R.id.blink_top_load_progress);
        loadProgress.setVisibility(View.VISIBLE);

        fullCtrlBackButton.setOnClickListener(this);
        maskView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        addressListButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setSingleLine(true);
        titleView.setSelected(true);
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.setMarqueeRepeatLimit(-1);
        setImmerseLayout(headerLayout);
        //copy address
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String content = titleView.getText().toString();
                if (clipboardManager == null) {
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                }
                clipboardManager.setText(content);
                ToastUtils.showToast(XWalkPlayNewActivity.this, getString(R.string.text_copy_toast));
                return false;
            }
        });

        // Runnable that closes this page; it is handed to the Crosswalk delegate together with the
        // init-complete callback.
        Runnable finishCallback = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

        xwalkDelegate = new XWalkActivityDelegate(this, finishCallback, new Runnable() {
            @Override
            public void run() {
                XWalkPlayNewActivity.onXWalkInitCompleted();
            }
        });
        playlistController = new PlayUrlHistory();
        handler = new Handler();
        if (getIntent() == null) {
            finish();
        }
        // The "data" extra decides what is played; the optional "item" extra carries statistics
        // parameters for the player.
        Serializable data = getIntent().getSerializableExtra("data");
        Serializable playItem = getIntent().getSerializableExtra("item");
        if (data == null) {
            finish();
        }
        if( playItem != null ){
            playParaItem = (DTPlayParaItem) playItem;
        }

        // Skip items are resolved by `parseSkipData`, which may finish asynchronously; the mob id
        // request for sharing starts in parallel.
        if (data instanceof XwalkSkipItem) {
            fromSkipItem = true;
            skipItem = (XwalkSkipItem) data;
            parseSkipData();
            requestShareMobId();
        } else if (data instanceof VideoItem) {
            fromSkipItem = false;
            videoItem = (VideoItem) data;
            stayType = "video";
            playUrl = videoItem.getPlayUrl();
            site = videoItem.getSite();
            addressListButton.setImageResource(R.drawable.xwalk_play_list_unable);
            addressListButton.setEnabled(false);
            addPlayFragment();
        }
        // For skip items fetched over the network `playUrl` is still empty at this point, so the
        // title is filled later by `onUrlSelected`.
        if( !TextUtils.isEmpty(playUrl) ){
            titleView.setText(playUrl);
        }
    }

    /**
     * Passes the chosen URL, site and statistics item to a new player fragment and registers this
     * activity as its listener. `commitAllowingStateLoss` is used because this also runs from
     * network callbacks, which may arrive after the activity state was saved. Callers must set
     * `playUrl` and `site` first, since the bundle copies them at this point.
     */
    final void addPlayFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("url", playUrl);
        bundle.putString("site", site);
        bundle.putSerializable("dtPlayParaItem", playParaItem);
        videoFragment = new VideoPlayFragment();
        videoFragment.setArguments(bundle);
        videoFragment.setListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.xwal_play_fragment_container, videoFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only the "match" and "stream box" types start playback. With embedded data the stream lists
     * are filled at once and the code falls through to `updateSourceList` and `addPlayFragment`.
     * Without data, a request is made, the method returns early, and the UI-thread callback
     * performs the same two steps. Any other type returns without adding a player.
     */
    private void parseSkipData() {
        String type = skipItem.getType();
        if ("match".equals(type)) {
            stayType = "match";
            if (skipItem.getData() == null) {//缺失赛事则请求match赛事
                // Without an id nothing can be requested, so the page stays without a player
                // fragment.
                if (skipItem == null || TextUtils.isEmpty(skipItem.getId())) {
                    return;
                }
                // The loading view shown here is dismissed on the success path and, through
                // `onSkipDataFailed`, on network failure, a non-success errno and a parsing
                // exception.
                showLoadingView();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", skipItem.getId());
                HttpClient2.get(this, "http://api.videoapp.example/api/v3/android/event/match", params, new HttpClient2.HttpCallback() {
                    @Override
                    public void fail(String message) {
                        onSkipDataFailed(getString(R.string.net_error));
                    }

                    @Override
                    public void call(String json) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            final int errno = obj.getInt("errno");
                            // Only a success errno carries match data; any other value is reported
                            // to `onSkipDataFailed` with a null message, so no toast is shown.
                            if (errno == Net.ErrorNo.SUCCESS) {
                                JSONObject data = obj.getJSONObject("data");
                                String type = JsonUtils.getString(data, "type");
                                LiveScheduleParser parser = new LiveScheduleParser();

                                final BaseMatch match = parser.parseMatch(data, type);
                                // Views and fragments must be touched on the main thread; the
                                // `isFinishing` check skips the work if the user has already left
                                // the page.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        dismissLoadingView();

                                        // A null parse result only dismisses the loading view; no
                                        // player is added.
                                        if (match != null) {
                                            XWalkPlayNewActivity.this.match = match;
                                            ArrayList<MatchMoreStream> matchMoreStreams = XWalkPlayNewActivity.this.match.getStream3rd();
                                            if (matchMoreStreams != null) {
                                                MatchMoreStream validMoreStram = null;
                                                // Collects every stream's URL and site in list order
                                                // and remembers the last stream whose URL equals the
                                                // skip item's URL, for the statistics item.
                                                for (MatchMoreStream stream : matchMoreStreams) {
                                                    playUrls.add(stream.getPlay_url());
                                                    siteNames.add(stream.getSite());
                                                    if (!TextUtils.isEmpty(skipItem.getPlayUrl())
                                                            && skipItem.getPlayUrl().equals(stream.getPlay_url())) {
                                                        validMoreStram = stream;
                                                    }
                                                }
                                                // init play item properties
                                                playParaItem = new DTPlayParaItem("separatepage","h5live","match");
                                                playParaItem.setContentid( String.valueOf(match.getId()) );
                                                playParaItem.setSite( (validMoreStram == null ? "" : validMoreStram.getSite()) );
                                                playParaItem.setStreamid( (validMoreStram == null ? 0L : validMoreStram.getId()) );
                                                playParaItem.setModeToTwo();
                                                playParaItem.setType("live");

                                                // `updateSourceList` must run first, because it sets
                                                // `playUrl` and `site`, which `addPlayFragment`
                                                // copies into the fragment arguments.
                                                updateSourceList();
                                                addPlayFragment();
                                            }
                                        }
                                    }
                                });

                            } else {
                                onSkipDataFailed(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onSkipDataFailed(null);
                        }
                    }
                });
                // Returning here keeps the synchronous tail of the method from adding a second
                // fragment before the response arrives.
                return;
            } else { // 有赛事数据
                // With embedded match data, the statistics item from the intent is kept and only
                // the stream lists are filled.
                match = (BaseMatch) skipItem.getData();
                stay_contentId = String.valueOf(match.getId());
                ArrayList<MatchMoreStream> matchMoreStreams = match.getStream3rd();
                if (matchMoreStreams != null) {
                    for (MatchMoreStream stream : matchMoreStreams) {
                        playUrls.add(stream.getPlay_url());
                        siteNames.add(stream.getSite());
                    }
                }
            }
        } else if ("streambox".equals(type)) {
            stayType = "streambox";
            if (skipItem.getData() == null) {//缺失数据则请求streambox数据
                if (skipItem == null || TextUtils.isEmpty(skipItem.getId())) {
                    return;
                }
                showLoadingView();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", skipItem.getId());
                HttpClient2.get(this, "http://api.videoapp.example/api/v4/android/streambox", params, new HttpClient2.HttpCallback() {
                    @Override
                    public void fail(String message) {
                        onSkipDataFailed(getString(R.string.net_error));
                    }

                    @Override
                    public void call(String json) {
                        // The raw response goes straight to the parser; a null bean only dismisses
                        // the loading view, and no failure toast is shown.
                        JsonItemParser parser = new JsonItemParser();
                        final SportsStationBean bean = parser.parseStationBean(json);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                dismissLoadingView();
                                if (bean != null) {
                                    stationBean = bean;
                                    ArrayList<MatchMoreStream> matchMoreStreams = stationBean.getStream3rdList();
                                    if (matchMoreStreams != null) {
                                        MatchMoreStream validMoreStram = null;
                                        for (MatchMoreStream stream : matchMoreStreams) {
                                            playUrls.add(stream.getPlay_url());
                                            siteNames.add(stream.getSite());
                                            if (!TextUtils.isEmpty(skipItem.getPlayUrl())
                                                    && skipItem.getPlayUrl().equals(stream.getPlay_url())) {
                                                validMoreStram = stream;
                                            }

                                        }
                                        // init play item
                                        playParaItem = new DTPlayParaItem("separatepage","h5live","streambox");
                                        playParaItem.setContentid( String.valueOf(stationBean.getId()) );
                                        playParaItem.setSite( (validMoreStram == null ? "" : validMoreStram.getSite()) );
                                        playParaItem.setStreamid( (validMoreStram == null ? 0L : validMoreStram.getId()) );
                                        playParaItem.setModeToTwo();
                                        playParaItem.setType("live");

                                        updateSourceList();
                                        addPlayFragment();
                                    }
                                }
                            }
                        });
                    }
                });
                return;
            } else { // 有数据
                stationBean = (SportsStationBean) skipItem.getData();
                // The stream box content id is taken from the skip item's id, whereas the match
                // path uses the match's own id.
                stay_contentId = String.valueOf(skipItem.getId());
                ArrayList<MatchMoreStream> matchMoreStreams = stationBean.getStream3rdList();
                if (matchMoreStreams != null) {
                    for (MatchMoreStream stream : matchMoreStreams) {
                        playUrls.add(stream.getPlay_url());
                        siteNames.add(stream.getSite());
                    }
                }
            }
        } else {
            return;
        }

        updateSourceList();
        addPlayFragment();
    }

    /**
     * Uses the skip item's URL if it has one, otherwise the first stream. The site is looked up at
     * the same index. Example: with `playUrls` [a, b] and an empty skip URL, the result is
     * `playUrl` a and `siteNames[0]`. A skip URL c that is not in the list gives index -1, so
     * `playUrl` stays c and `site` keeps its previous value.
     */
    final void updateSourceList() {
        //设置site准备播放
        playUrl = skipItem.getPlayUrl();
        if (playUrls != null && playUrls.size() != 0) {
            if (TextUtils.isEmpty(playUrl)) {
                playUrl = playUrls.get(0);
            }
            int index = playUrls.indexOf(playUrl);
            if (index >= 0 && siteNames.size() != 0) {
                site = siteNames.get(index);
            }
        }

        // The source list button is enabled only when at least one alternative stream exists.
        if (playUrls != null && playUrls.size() != 0) {
            addressListButton.setImageResource(R.drawable.xwalk_play_list);
            addressListButton.setEnabled(true);
        } else {
            addressListButton.setImageResource(R.drawable.xwalk_play_list_unable);
            addressListButton.setEnabled(false);
        }
    }

    /**
     * May be called from the network thread, so the work is posted to the UI thread; a null or
     * empty message hides the loading view without a toast.
     */
    private void onSkipDataFailed(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingView();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(XWalkPlayNewActivity.this, message);
                }
            }
        });
    }

    /**
     * Created on the first long press of the title and reused afterwards.
     */
    ClipboardManager clipboardManager;

    @Override
    protected void onResume() {
        super.onResume();
        // The accelerometer listener is registered on every resume and unregistered in `onPause`;
        // the listener object itself is created only once.
        sensorManager = (SensorManager) App.getInstance().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (shakeListener == null) {
            shakeListener = new OrientationListener(this);
        }
        sensorManager.registerListener(shakeListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);

        xwalkDelegate.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shakeListener != null) {
            sensorManager.unregisterListener(shakeListener);
        }
        lastQuadrant = 0;
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        playlistController.release();
    }

    @Override
    protected String getDTContentStayType() {
        return stayType;
    }

    public static void onXWalkInitCompleted() {
    }

    /**
     * Back is handled on key down only and never reaches the superclass, so its key-up is
     * swallowed too. Orientation value 2 is landscape, so back first returns to portrait; in
     * portrait it first closes an open source list and only otherwise finishes the page.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                boolean isFullScreen = getResources().getConfiguration().orientation == 2;
                if (isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    //先隐藏播放源列表，并关闭当前页
                    if (!closeAddressListIfOpen()) {
                        finish();
                    }
                }
            }
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    @Override
    public final void onUrlSelected(String current) {
        if (TextUtils.isEmpty(current) || current.equals(currentTitle)) {
            return;
        }
        currentTitle = current;
        titleView.setText(currentTitle);
        if (!suppressSourceSwitch) {
            playlistController.addUrl(currentTitle);
        } else {
            suppressSourceSwitch = false;
        }
        if (playlistController.hasPrevious()) {
            leftArrow.setImageResource(R.drawable.xwalk_play_back);
        } else {
            leftArrow.setImageResource(R.drawable.xwalk_play_back_unable);
        }
        if (playlistController.hasNext()) {
            rightArrow.setImageResource(R.drawable.xwalk_play_forward);
        } else {
            rightArrow.setImageResource(R.drawable.xwalk_play_forward_unable);
        }
    }

    /**
     * Progress above 95 resets the bar to 0, treating the page as loaded. Values from 1 to 95 are
     * shown as they are, and 0 or negative values leave the bar unchanged. Example: 40 shows 40,
     * while 100 clears the bar.
     */
    @Override
    public final void onStateChanged(int newProgress) {
        if (newProgress > 95) {
            loadProgress.setProgress(0);
        }
        if (newProgress > 0 && newProgress <= 95) {
            loadProgress.setProgress(newProgress);
        }

    }

    /**
     * Restores the non-fullscreen window flags and system UI, and shows the header and footer
     * again, when the player asks for a retry.
     */
    @Override
    public final void onRetry() {

        // 退出全屏或者横屏状态
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);


        headerLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.blink_player_close_btn) {
            finish();
        } else if (v.getId() == R.id.iv_refresh) {
            if (videoFragment != null) videoFragment.reloadPage();
        } else if (v.getId() == R.id.left_arrow) {
            // When the source list is open, a first tap only closes it; otherwise the flag is
            // raised before navigating so the URL reported next is not added to history again.
            if (!closeAddressListIfOpen() && playlistController.hasPrevious()) {
                suppressSourceSwitch = true;
                playlistController.loadPrevious(videoFragment);
            }
        } else if (v.getId() == R.id.right_arrow) {
            if (!closeAddressListIfOpen() && playlistController.hasNext()) {
                suppressSourceSwitch = true;
                playlistController.loadNext(videoFragment);
            }
        } else if (v.getId() == R.id.address_list) {
            if (addressListDialog == null) {
                // The dialog is built once with the `playUrls` list and toggled on later taps;
                // each time it opens, it is told which URL is currently playing.
                addressListDialog = new AddressListDialog(this, selectSourceView, playUrls, this);
            }
            if (addressListDialog.isShowing()) {
                addressListDialog.dismiss();
            } else {
                addressListDialog.setCurrentUrl(playUrl);
                addressListDialog.show();
            }
        } else if (v.getId() == R.id.play_share) {
            if (closeAddressListIfOpen()) {
                return;
            }
            if (fromSkipItem) {
                // The match share dialog is built once per page, so its share URL, including the
                // mob id if it had arrived by then, and its title stay fixed for later taps.
                if (shareDialog == null) {
                    if (TextUtils.equals(skipItem.getType(), "match") && match != null) {
                        shareText = match.getTitle();
                        // Multi-event matches keep the match title. Player matches share "player1
                        // VS player2", and every other match type is cast to a team match to share
                        // "team1 VS team2".
                        if (!TextUtils.equals(match.getType(), "matchvarious")) {
                            if (TextUtils.equals(match.getType(), "matchplayer")) {
                                MatchPlayer matchPlayer = (MatchPlayer) match;
                                shareText = matchPlayer.getPlayer1().getName() + " VS " + matchPlayer.getPlayer2().getName();
                            } else {
                                TeamInfo team1 = ((MatchTeam) match).getTeam1();
                                TeamInfo team2 = ((MatchTeam) match).getTeam2();
                                shareText = team1.getName() + " VS " + team2.getName();
                            }
                        }
                        int playUrlSize = playUrls.size();
                        String id = String.valueOf(match.getId());
                        String type = TextUtils.isEmpty(match.getType()) ? "" : match.getType();
                        String shareUrl = "http://api.videoapp.example/api/v3/android/share?id=" + id + "&type=" + type;
                        if (!TextUtils.isEmpty(mobId)) {
                            shareUrl = shareUrl + "&mobid=" + mobId;
                        }
                        String shareTitle = shareText;
                        long startTime = match.getStart_tm();
                        long gameTime = match.getLiveStreamTm();
                        // A zero live stream time falls back to the match start time.
                        if (gameTime == 0) {
                            gameTime = startTime;
                        }
                        String gameId = String.valueOf(match.getId());
                        String eventName = buildShareEventTitle();
                        ShareImageBaseDialog.ShareTargetListener targetListener = new ShareImageBaseDialog.ShareTargetListener() {
                            @Override
                            public void onTargetSelected(String platformName) {
                                String shareImage = FileUtils.getShareImagePath(XWalkPlayNewActivity.this, String.valueOf(match.getId()));
                                // For the two platform names imported from the share SDK, the app
                                // name is used as the text instead of the match text; the share
                                // image path is resolved by the match id when a target is chosen.
                                if (QZone.NAME.equals(platformName) || QQ.NAME.equals(platformName)) {
                                    ShareHelper.shareToPlatform(XWalkPlayNewActivity.this, getString(R.string.app_name), "", "", shareImage, platformName);
                                } else {
                                    ShareHelper.shareToPlatform(XWalkPlayNewActivity.this, shareText, "", "", shareImage, platformName);
                                }
                            }
                        };
                        shareDialog = new ShareMatchDialog(this, shareTitle, playUrlSize, shareUrl, gameTime, gameId, eventName, targetListener);
                    } else if (TextUtils.equals(skipItem.getType(), "streambox") && stationBean != null) {
                        shareText = stationBean.getOrigin();
                        int playUrlSize = playUrls.size();
                        String id = String.valueOf(stationBean.getId());
                        String type = "streambox";
                        String shareUrl = "http://api.videoapp.example/api/v3/android/share?id=" + id + "&type=" + type;
                        if (!TextUtils.isEmpty(mobId)) {
                            shareUrl = shareUrl + "&mobid=" + mobId;
                        }
                        String shareTitle = shareText;
                        String gameId = String.valueOf(stationBean.getId());
                        String eventName = buildShareEventTitle();

                        ShareImageBaseDialog.ShareTargetListener targetListener = new ShareImageBaseDialog.ShareTargetListener() {
                            @Override
                            public void onTargetSelected(String platformName) {
                                String shareImage = FileUtils.getShareImagePath(XWalkPlayNewActivity.this, String.valueOf(stationBean.getId()));
                                if (QZone.NAME.equals(platformName) || QQ.NAME.equals(platformName)) {
                                    ShareHelper.shareToPlatform(XWalkPlayNewActivity.this, getString(R.string.app_name), "", "", shareImage, platformName);
                                } else {
                                    ShareHelper.shareToPlatform(XWalkPlayNewActivity.this, shareText, "", "", shareImage, platformName);
                                }
                            }
                        };
                        shareDialog = new ShareMatchDialog(this, shareTitle, playUrlSize, shareUrl, gameId, eventName, targetListener);
                    }
                }
                if (shareDialog != null && !shareDialog.isShowing()) {
                    // 横屏时显示分享框，并延迟退出全屏
                    boolean isFullScreen = getResources().getConfiguration().orientation == 2;
                    if (isFullScreen) {
                        if (videoFragment != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    videoFragment.exitFullscreen();
                                }
                            }, DELAY_EXIT_FULLSCRREN);
                        }
                    }
                    shareDialog.show();
                }

            } else {
                // Video items use the simple platform menu, handled by `shareClickListener`.
                if (shareMenuDialog == null) {
                    shareMenuDialog = new ShareDialog(this, shareClickListener);
                }
                shareMenuDialog.show();
            }
        } else if (v.getId() == R.id.mask_view) {
            closeAddressListIfOpen();
        } else if (v.getId() == R.id.full_ctrl_back_image) {
            // 横屏返回按钮
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Returns true only if it actually closed the source list, which lets callers treat a first
     * tap or back press as "close the list" rather than their normal action.
     */
    private boolean closeAddressListIfOpen() {
        // 播放源列表打开时将其关闭
        boolean isOpen = false;
        if (addressListDialog != null && addressListDialog.isShowing()) {
            addressListDialog.dismiss();
            isOpen = true;
        }
        return isOpen;
    }

    /**
     * Wraps the channel name of the match's event id in dashes. Example: a channel name X becomes
     * "- X -"; an empty name, or no match at all, gives "".
     */
    private String buildShareEventTitle() {
        // streambox items carry no match
        if (match == null) {
            return "";
        }
        String eventName = EventChannels.getChannelName(match.getEventId());
        if (!TextUtils.isEmpty(eventName)) {
            eventName = "- " + eventName + " -";
        } else {
            eventName = "";
        }
        return eventName;
    }

    /**
     * Runs asynchronously and only stores the result; it is called on start and again after each
     * source switch, because the skip item's URL has changed by then.
     */
    private void requestShareMobId() {
        MobLinkUtils.fetchWebPlayerMobId(skipItem, new MobLinkUtils.MobIdCallback() {
            @Override
            public void onMobId(String mobId) {
                XWalkPlayNewActivity.this.mobId = mobId;
            }
        });
    }

    /**
     * Every case builds the same text, title, URL and image from `videoItem`, and they differ only
     * in the target platform. The shared fields are overwritten on each tap.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wechat_friend_btn:
                    String platformNameWechat = cn.sharesdk.wechat.friends.Wechat.NAME;
                    shareText = getString(R.string.share_play_title, videoItem.getTitle());
                    shareTitle = videoItem.getTitle();
                    shareUrl = "http://api.videoapp.example/api/v3/android/share?id=" + videoItem.getId() + "&type="
                            + (TextUtils.isEmpty(videoItem.getType()) ? "" : videoItem.getType());
                    shareImage = videoItem.getImage();
                    if (QZone.NAME.equals(platformNameWechat) || QQ.NAME.equals(platformNameWechat)) {
                        ShareHelper.shareWithTitleAndTag(XWalkPlayNewActivity.this, getString(R.string.app_name), shareText, shareUrl, shareImage, platformNameWechat, "");
                    } else {
                        ShareHelper.shareWithTitleAndTag(XWalkPlayNewActivity.this, shareText, shareTitle, shareUrl, shareImage, platformNameWechat, "");
                    }
                    break;
                case R.id.wechat_friend_circle_btn:
                    String platformNameWechatMoments = cn.sharesdk.wechat.moments.WechatMoments.NAME;
                    shareText = getString(R.string.share_play_title, videoItem.getTitle());
                    shareTitle = videoItem.getTitle();
                    shareUrl = "http://api.videoapp.example/api/v3/android/share?id=" + videoItem.getId() + "&type="
                            + (TextUtils.isEmpty(videoItem.getType()) ? "" : videoItem.getType());
                    shareImage = videoItem.getImage();
                    if (QZone.NAME.equals(platformNameWechatMoments) || QQ.NAME.equals(platformNameWechatMoments)) {
                        ShareHelper.shareWithTitleAndTag(XWalkPlayNewActivity.this, getString(R.string.app_name), shareText, shareUrl, shareImage, platformNameWechatMoments, "");
                    } else {
                        ShareHelper.shareWithTitleAndTag(XWalkPlayNewActivity.this, shareText, shareTitle, shareUrl, shareImage, platformNameWechatMoments, "");
                    }
                    break;
                case R.id.sina_weibo_btn:
                    String platformNameSinaWeibo = cn.sharesdk.sina.weibo.SinaWeibo.NAME;
                    shareText = getString(R.string.share_play_title, videoItem.getTitle());
                    shareTitle = videoItem.getTitle();
                    shareUrl = "http://api.videoapp.example/api/v3/android/share?id=" + videoItem.getId() + "&type="
                            + (TextUtils.isEmpty(videoItem.getType()) ? "" : videoItem.getType());
                    shareImage = videoItem.getImage();
                    if (QZone.NAME.equals(platformNameSinaWeibo) || QQ.NAME.equals(platformNameSinaWeibo)) {
                        ShareHelper.shareWithTitleAndTag(XWalkPlayNewActivity.this, getString(R.string.app_name), shareText, shareUrl, shareImage, platformNameSinaWeibo, "");
                    } else {
                        ShareHelper.shareWithTitleAndTag(XWalkPlayNewActivity.this, shareText, shareTitle, shareUrl, shareImage, platformNameSinaWeibo, "");
                    }
                    break;
                case R.id.qq_friends_btn:
                    String platformNameQQ = cn.sharesdk.tencent.qq.QQ.NAME;
                    shareText = getString(R.string.share_play_title, videoItem.getTitle());
                    shareTitle = videoItem.getTitle();
                    shareUrl = "http://api.videoapp.example/api/v3/android/share?id=" + videoItem.getId() + "&type="
                            + (TextUtils.isEmpty(videoItem.getType()) ? "" : videoItem.getType());
                    shareImage = videoItem.getImage();
                    if (QZone.NAME.equals(platformNameQQ) || QQ.NAME.equals(platformNameQQ)) {
                        ShareHelper.shareWithTitleAndTag(XWalkPlayNewActivity.this, getString(R.string.app_name), shareText, shareUrl, shareImage, platformNameQQ, "");
                    } else {
                        ShareHelper.shareWithTitleAndTag(XWalkPlayNewActivity.this, shareText, shareTitle, shareUrl, shareImage, platformNameQQ, "");
                    }
                    break;
                case R.id.qq_zone_btn:
                    String platformNameQZone = cn.sharesdk.tencent.qzone.QZone.NAME;
                    shareText = getString(R.string.share_play_title, videoItem.getTitle());
                    shareTitle = videoItem.getTitle();
                    shareUrl = "http://api.videoapp.example/api/v3/android/share?id=" + videoItem.getId() + "&type="
                            + (TextUtils.isEmpty(videoItem.getType()) ? "" : videoItem.getType());
                    shareImage = videoItem.getImage();
                    if (QZone.NAME.equals(platformNameQZone) || QQ.NAME.equals(platformNameQZone)) {
                        ShareHelper.shareWithTitleAndTag(XWalkPlayNewActivity.this, getString(R.string.app_name), shareText, shareUrl, shareImage, platformNameQZone, "");
                    } else {
                        ShareHelper.shareWithTitleAndTag(XWalkPlayNewActivity.this, shareText, shareTitle, shareUrl, shareImage, platformNameQZone, "");
                    }
                    break;
            }
            // The menu is dismissed after any click, including ids that match no case.
            shareMenuDialog.dismiss();
        }
    };

    /**
     * Delivered on the main thread by EventBus when another player page starts; only a paused page
     * finishes, so a visible one keeps playing.
     */
    public void onEventMainThread(OnPlayerEventBusInterface.PlayerReleaseEvent playerReleaseEvent) {
        if (paused) {
            finish();
        }
    }

    /**
     * Non-tablet devices get the slide-out animation whenever this page closes, whatever triggered
     * the close.
     */
    @Override
    public void finish() {
        super.finish();
        if (!DensityUtils.isTablet(this)) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    @Override
    public final void onListVisibilityChanged(int state) {
        // State 0, the value of `View.VISIBLE`, means the list is showing: the mask that closes it
        // on tap is displayed, and the button shows its selected icon.
        if (state == 0) {
            maskView.setVisibility(View.VISIBLE);
            addressListButton.setImageResource(R.drawable.xwalk_play_list_select);
        } else {
            maskView.setVisibility(View.GONE);
            addressListButton.setImageResource(R.drawable.xwalk_play_list);
        }
    }

    @Override
    public final void onSourceSelected(int position) {
        addressListDialog.dismiss();
        String current = playUrls.get(position);
        if (!TextUtils.isEmpty(current) && videoFragment != null && !TextUtils.equals(playUrl, current)) {
            // The skip item's URL is updated first so the mob id request that follows is made for
            // the newly chosen stream.
            skipItem.setPlayUrl(current);
            requestShareMobId();
            MatchMoreStream stream3rd = null;
            if (TextUtils.equals(skipItem.getType(), "match")) {
                if (match != null) {
                    stream3rd = match.getStream3rd().get(position);
                }
            } else if(TextUtils.equals(skipItem.getType(), "streambox")) {
                if (stationBean != null) {
                    stream3rd = stationBean.getStream3rdList().get(position);
                }
            }
            if (playParaItem != null && stream3rd != null) {
                playParaItem.setChannel("separatepage");
                playParaItem.setPage("h5live");
                playParaItem.setStreamid(stream3rd.getId());
                playParaItem.setSite(stream3rd.getSite());
            }

            playUrl = current;
            site = siteNames.get(position);
            videoFragment.loadUrl(current);
            StatisticsTracker.reportUmengEvent(this, "livesource_click");
        }
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // Negative readings are ignored. When the reading falls into a new non-negative quadrant,
        // the orientation lock is handed back to the sensor, which undoes the portrait lock set by
        // the back key or the landscape back button.
        if (orientation >= 0) {
            int newQuadrant = OrientationListener.getQuadrant(orientation, 15);
            if (lastQuadrant != newQuadrant) {
                if (newQuadrant >= 0) {
                    lastQuadrant = newQuadrant;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the header and footer and shows the fullscreen back button. If the share
        // dialog is open, the player leaves fullscreen after the same 500 ms delay used when
        // sharing. Portrait restores the normal layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            if (shareDialog != null && shareDialog.isShowing()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoFragment.exitFullscreen();
                    }
                }, DELAY_EXIT_FULLSCRREN);
            }

            fullCtrlBackButton.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else { // 竖屏
            fullCtrlBackButton.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }
}
