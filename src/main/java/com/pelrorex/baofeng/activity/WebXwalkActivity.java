/*
 * Shows a web page or video inside a VideoPlayFragment and surrounds it with a header and bottom
 * bar for back and forward history, reload, a stream source list and sharing. onCreate reads the
 * "data" extra. A skip item of type match or stream box takes its streams from attached data, or
 * fetches them by id. This fills the parallel streamUrls and streamSites lists, then updatePlayUrl
 * picks the URL and site before addPlayerFragment adds the player. A plain video item goes
 * straight to the player with the source list disabled. The fragment reports back through the
 * PlayerActionListener callbacks, which drive the title, arrow icons and progress bar. An
 * accelerometer listener, registered from onResume until onPause, hands orientation to the sensor,
 * and configuration changes switch between the bar layout and the fullscreen back control.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebXwalkActivity extends BaseActivity implements OrientationListener.OrientationCallback, PlayerActionListener, AddressListDialog.AddressListListener, View.OnClickListener {
    XwalkSkipItem skipItem;
    BaseMatch match;
    SportsStationBean station;
    private VideoItem videoItem;
    /**
     * True when the "data" extra was a skip item. onClick uses it to choose the match share dialog
     * over the per-channel share menu.
     */
    private boolean fromSkipItem;
    VideoPlayFragment playerFragment;
    private PlayUrlHistory playControl;
    /**
     * Set just before history navigation, so that the URL the fragment then reports is not
     * appended to playControl again. onUrlSelected clears it after skipping one append.
     */
    private boolean ignoreNextUrl;
    /**
     * True from onPause until the next onResume. The player release event closes the activity only
     * while this is set.
     */
    private boolean paused;
    private SensorManager sensorManager;
    private OrientationListener orientationListener;
    private ImageView closeButton, refreshButton, addressListButton;
    private ImageView leftArrow, rightArrow;
    private LinearLayout headerLayout;
    private AddressListDialog addressListDialog;
    private ShareDialog shareMenuDialog;
    private ShareMatchDialog videoShareDialog;
    private View bottomLayout;
    private View maskView;
    private View selectSourceView;
    private View fullCtrlBackView;
    private View playShareView;
    TextView titleView;
    private ProgressBar loadProgress;
    private Handler handler;

    /**
     * The URL and site handed to the player fragment. They are updated by updatePlayUrl, by a
     * source change in onSourceSelected, or read from the video item.
     */
    private String playUrl;
    private String site;
    /**
     * Last URL shown in the title. onUrlSelected ignores a report equal to it, so repeated reports
     * of one page change nothing.
     */
    private String currentTitle = "";
    DTPlayParaItem playParaItem;
    /**
     * Parallel to streamSites: index i in both lists describes the same stream. They are filled in
     * the order of the match or station stream list, which lets onSourceSelected use one position
     * for all three.
     */
    List<String> streamUrls = new ArrayList<String>();
    List<String> streamSites = new ArrayList<String>();
    /**
     * Starts as "html" and becomes "video", "match" or "streambox" once the extra is read.
     * getDTContentStayType returns it.
     */
    private String contentType = "html";
    /**
     * Last sensor quadrant seen. onPause resets it to 0, so the first quadrant reported after
     * resuming counts as a change whenever it differs from 0.
     */
    private int lastOrientation = 0;

    /**
     * Filled asynchronously by loadMobId. It is appended to a share URL only if it is non-empty
     * when the share dialog is built.
     */
    private String mobId;
    private String shareTitle, shareSubtitle, shareUrl, shareImageUrl;
    ClipboardManager clipboardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Other players are told to release before this activity registers on the bus, so this
        // instance does not receive its own release event.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_xwalk);
        EventBus.getDefault().post(new OnPlayerEventBusInterface.PlayerReleaseEvent());
        EventBus.getDefault().register(this);
        fullCtrlBackView = findViewById(R.id.full_ctrl_back_image);
        selectSourceView = findViewById(R.id.select_source_view);
        playShareView = findViewById(R.id.play_share);
        maskView = findViewById(R.id.mask_view);//遮罩
        addressListButton = (ImageView) findViewById(R.id.address_list);//线路
        leftArrow = (ImageView) findViewById(R.id.left_arrow);//左箭头
        rightArrow = (ImageView) findViewById(R.id.right_arrow);//右箭头
        headerLayout = (LinearLayout) findViewById(R.id.layout_header);
        bottomLayout = findViewById(R.id.layout_bottom);
        closeButton = (ImageView) findViewById(R.id.blink_player_close_btn);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);//刷新
        titleView = (TextView) findViewById(R.id.blink_player_title_view);
        loadProgress = (ProgressBar) findViewById(R.id.blink_top_load_progress);
        loadProgress.setVisibility(View.VISIBLE);
        fullCtrlBackView.setOnClickListener(this);
        maskView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        addressListButton.setOnClickListener(this);
        playShareView.setOnClickListener(this);
        // Marquee scrolling of a single-line TextView needs the view selected and focusable. A
        // repeat limit of -1 keeps it scrolling without end.
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setSingleLine(true);
        titleView.setSelected(true);
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.setMarqueeRepeatLimit(-1);
        setImmerseLayout(headerLayout);
        // A long press copies the title text, which holds the current URL, to the clipboard. The
        // clipboard service is fetched on first use and reused after that. Returning false leaves
        // the long click unconsumed.
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clipboardManager == null) {
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                }
                clipboardManager.setText(titleView.getText().toString());
                ToastUtils.show(WebXwalkActivity.this, getString(R.string.text_copy_toast));
                return false;
            }
        });
        // Back/forward URL history that the arrow buttons walk through. It is released in
        // onDestroy.
        playControl = new PlayUrlHistory();
        handler = new Handler();
        if (getIntent() == null) {
            finish();
        }
        // "data" decides what is played; "item" is an optional statistics item that is passed on
        // to the player fragment.
        Serializable serializable = getIntent().getSerializableExtra("data");
        Serializable item = getIntent().getSerializableExtra("item");
        if (serializable == null) {
            finish();
        }
        if (item != null) {
            playParaItem = (DTPlayParaItem) item;
        }
        // For a skip item the player is added either at once or after a network fetch. For a video
        // item it is added here directly. An extra of any other type adds no player.
        if (serializable instanceof XwalkSkipItem) {
            fromSkipItem = true;
            skipItem = (XwalkSkipItem) serializable;
            loadSkipItem();
            loadMobId();
        } else if (serializable instanceof VideoItem) {
            fromSkipItem = false;
            videoItem = (VideoItem) serializable;
            contentType = "video";
            playUrl = videoItem.getPlayUrl();
            site = videoItem.getSite();
            // A single video item has no alternative streams, so the source list button is greyed
            // and disabled.
            addressListButton.setImageResource(R.drawable.xwalk_play_list_unable);
            addressListButton.setEnabled(false);
            addPlayerFragment();
        }
        // On the video path and the synchronous skip path playUrl is already set here. On the
        // fetch path it is still unset, so the title stays empty until the fragment reports a URL.
        if (!TextUtils.isEmpty(playUrl)) {
            titleView.setText(playUrl);
        }
    }

    /**
     * Puts the URL, site and statistics item into the fragment arguments and registers this
     * activity as the player listener. commitAllowingStateLoss lets the transaction run from a
     * network callback even after the state has been saved. Each call adds a new fragment to the
     * container.
     */
    final void addPlayerFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("url", playUrl);
        bundle.putString("site", site);
        bundle.putSerializable("dtPlayParaItem", playParaItem);
        playerFragment = new VideoPlayFragment();
        playerFragment.setArguments(bundle);
        playerFragment.setListener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.xwal_play_fragment_container, playerFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Handles the two skip item types, "match" and "streambox". When the item carries its data,
     * the streams are read at once and updatePlayUrl and addPlayerFragment run at the end. Without
     * data, the item's id is fetched and the same steps run in the response callback. Any other
     * type returns without a player.
     */
    private void loadSkipItem() {
        String type = skipItem.getType();
        if ("match".equals(type)) {
            contentType = "match";
            if (skipItem.getData() != null) {
                match = (BaseMatch) skipItem.getData();
                // On this path playParaItem is not rebuilt and keeps whatever came with the "item"
                // extra.
                stay_contentId = String.valueOf(match.getId());
            } else {
                // Without attached data the match is fetched by id. With no id, nothing is
                // requested and no player is added.
                if (skipItem != null && !TextUtils.isEmpty(skipItem.getId())) {
                    showLoadingView();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", skipItem.getId());
                    HttpClient2.request(WebXwalkActivity.this, "http://api.videoapp.example/api/v3/android/event/match", params,
                            new HttpClient2.HttpCallback() {
                                @Override
                                public void fail(String msg) {
                                    onSkipDataFailed();
                                }

                                @Override
                                public void call(String content) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(content);
                                        int errno = jsonObject.getInt("errno");
                                        // Only errno 10000 goes on to build the match. A parse
                                        // error hides the loading view and adds no player.
                                        if (errno == Net.ErrorNo.SUCCESS) {
                                            jsonObject = jsonObject.getJSONObject("data");
                                            String matchType = JsonUtils.getString(jsonObject, "type");
                                            final BaseMatch m = new LiveScheduleParser().parseMatch(jsonObject, matchType);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Skipped once the activity is finishing, so a late
                                                    // response does not add a fragment to a closing
                                                    // screen.
                                                    if (!isFinishing()) {
                                                        dismissLoadingView();
                                                        if (m != null) {
                                                            match = m;
                                                            ArrayList<MatchMoreStream> stream3rdList = match.getStream3rd();
                                                            if (stream3rdList != null) {
                                                                MatchMoreStream stream = null;
                                                                // Every stream is collected. The stream whose URL
                                                                // equals the skip item's play URL is remembered for
                                                                // statistics; if several match, the last one wins.
                                                                for (MatchMoreStream s : stream3rdList) {
                                                                    streamUrls.add(s.getPlay_url());
                                                                    streamSites.add(s.getSite());
                                                                    if (!TextUtils.isEmpty(skipItem.getPlayUrl()) && skipItem.getPlayUrl().equals(s.getPlay_url())) {
                                                                        stream = s;
                                                                    }
                                                                }
                                                                // A fresh statistics item replaces any from the
                                                                // extra. With no matching stream the site is empty
                                                                // and the stream id is 0.
                                                                playParaItem = new DTPlayParaItem("separatepage", "h5live", "match");
                                                                playParaItem.setContentid(String.valueOf(match.getId()));
                                                                playParaItem.setSite(stream == null ? "" : stream.getSite());
                                                                playParaItem.setStreamid(stream == null ? 0 : stream.getId());
                                                                playParaItem.setModeToTwo();
                                                                playParaItem.setType("live");
                                                                // Order matters: updatePlayUrl sets playUrl and site
                                                                // before addPlayerFragment copies them into the
                                                                // fragment arguments.
                                                                updatePlayUrl();
                                                                addPlayerFragment();
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        dismissLoadingView();
                                    }
                                }
                            });
                }
                // The fetch path ends here; the callback adds the player, so the shared tail of
                // the method must not run.
                return;
            }
            ArrayList<MatchMoreStream> stream3rdList = match.getStream3rd();
            if (stream3rdList != null) {
                for (MatchMoreStream s : stream3rdList) {
                    streamUrls.add(s.getPlay_url());
                    streamSites.add(s.getSite());
                }
            }
        } else if ("streambox".equals(type)) {
            contentType = "streambox";
            if (skipItem.getData() != null) {
                station = (SportsStationBean) skipItem.getData();
                // Unlike the match branch, the content id here comes from the skip item's id, not
                // from the station bean.
                stay_contentId = String.valueOf(skipItem.getId());
            } else {
                if (skipItem != null && !TextUtils.isEmpty(skipItem.getId())) {
                    showLoadingView();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", skipItem.getId());
                    HttpClient2.request(WebXwalkActivity.this, "http://api.videoapp.example/api/v4/android/streambox", params,
                            new HttpClient2.HttpCallback() {
                                @Override
                                public void fail(String msg) {
                                    onSkipDataFailed();
                                }

                                @Override
                                public void call(String content) {
                                    // Parsing happens on the callback. The result is applied on
                                    // the main thread only when the activity is not finishing. A
                                    // null result just hides the loading view and adds no player.
                                    final SportsStationBean s = new JsonItemParser().parseStationBean(content);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isFinishing()) {
                                                dismissLoadingView();
                                                if (s != null) {
                                                    station = s;
                                                    ArrayList<MatchMoreStream> stream3rdList = station.getStream3rdList();
                                                    if (stream3rdList != null) {
                                                        MatchMoreStream stream = null;
                                                        // Same collection as for a match: both parallel
                                                        // lists are filled, and the stream equal to the skip
                                                        // item's play URL is remembered.
                                                        for (MatchMoreStream m : stream3rdList) {
                                                            streamUrls.add(m.getPlay_url());
                                                            streamSites.add(m.getSite());
                                                            if (!TextUtils.isEmpty(skipItem.getPlayUrl()) && skipItem.getPlayUrl().equals(m.getPlay_url())) {
                                                                stream = m;
                                                            }
                                                        }
                                                        playParaItem = new DTPlayParaItem("separatepage", "h5live", "streambox");
                                                        playParaItem.setContentid(String.valueOf(station.getId()));
                                                        playParaItem.setSite(stream == null ? "" : stream.getSite());
                                                        playParaItem.setStreamid(stream == null ? 0 : stream.getId());
                                                        playParaItem.setModeToTwo();
                                                        playParaItem.setType("live");
                                                        updatePlayUrl();
                                                        addPlayerFragment();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                }
                return;
            }
            ArrayList<MatchMoreStream> stream3rdList = station.getStream3rdList();
            if (stream3rdList != null) {
                for (MatchMoreStream s : stream3rdList) {
                    streamUrls.add(s.getPlay_url());
                    streamSites.add(s.getSite());
                }
            }
        } else {
            return;
        }
        // Reached only by the two branches that had their data attached.
        updatePlayUrl();
        addPlayerFragment();
    }

    /** A failed request for the skip item's data: the loading view goes and the user is told. */
    private void onSkipDataFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    dismissLoadingView();
                    ToastUtils.show(WebXwalkActivity.this, R.string.net_error);
                }
            }
        });
    }

    /**
     * Picks the URL to play: the skip item's play URL, or the first stream when that is empty. The
     * site is taken from the same index. Example: streams [A, B] with sites [x, y] and an empty
     * skip URL give A and x. A skip URL C that is not in the list gives playUrl C and leaves site
     * unchanged. The source list button is enabled only when streams exist.
     */
    final void updatePlayUrl() {
        playUrl = skipItem.getPlayUrl();
        if (streamUrls != null && streamUrls.size() != 0) {
            if (TextUtils.isEmpty(playUrl)) {
                playUrl = streamUrls.get(0);
            }
            int index = streamUrls.indexOf(playUrl);
            if (index >= 0 && streamSites.size() != 0) {
                site = streamSites.get(index);
            }
        }
        if (streamUrls != null && streamUrls.size() != 0) {
            addressListButton.setImageResource(R.drawable.xwalk_play_list);
            addressListButton.setEnabled(true);
        } else {
            addressListButton.setImageResource(R.drawable.xwalk_play_list_unable);
            addressListButton.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The accelerometer is registered again on every resume. The listener object is created
        // once and reused.
        sensorManager = (SensorManager) App.getInstance().getSystemService(
                SENSOR_SERVICE);
        Sensor orientationSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (null == orientationListener) {
            orientationListener = new OrientationListener(this);
        }
        sensorManager.registerListener(orientationListener, orientationSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor callbacks while paused. Clearing lastOrientation lets the next reading
        // after resume be treated as a change.
        if (orientationListener != null) {
            sensorManager.unregisterListener(orientationListener);
        }
        lastOrientation = 0;
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus and releases the URL history.
        EventBus.getDefault().unregister(this);
        playControl.release();
    }

    @Override
    protected String getDTContentStayType() {
        return contentType;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // 按下
                int orientation = getResources().getConfiguration().orientation;
                boolean isPortrait = orientation != Configuration.ORIENTATION_LANDSCAPE;
                if (!isPortrait) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (!hideAddressListIfShown()) {
                    finish();
                }
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public final void onUrlSelected(String url) {
        // An empty URL or a repeat of the shown URL is ignored. Otherwise the title updates and
        // the URL joins the history, unless it came from arrow navigation, which consumes
        // ignoreNextUrl once. Only the arrow icons change with hasPrevious and hasNext; the
        // buttons stay clickable.
        if (!TextUtils.isEmpty(url) && !url.equals(currentTitle)) {
            currentTitle = url;
            titleView.setText(currentTitle);
            if (!ignoreNextUrl) {
                playControl.addUrl(url);
            } else {
                ignoreNextUrl = false;
            }
            if (playControl.hasPrevious()) {
                leftArrow.setImageResource(R.drawable.xwalk_play_back);
            } else {
                leftArrow.setImageResource(R.drawable.xwalk_play_back_unable);
            }
            if (playControl.hasNext()) {
                rightArrow.setImageResource(R.drawable.xwalk_play_forward);
            } else {
                rightArrow.setImageResource(R.drawable.xwalk_play_forward_unable);
            }
        }
    }

    @Override
    public final void onStateChanged(int state) {
        // Values from 1 to 95 are shown as progress. Anything above 95 resets the bar to 0, and 0
        // or below is ignored. Example: 40 shows 40, 100 shows 0.
        if (state > 95) {
            loadProgress.setProgress(0);
        }
        if (state > 0 && state <= 95) {
            loadProgress.setProgress(state);
        }
    }

    @Override
    public final void onRetry() {
        // Leaves fullscreen: drops the fullscreen flag, forces non-fullscreen, restores the system
        // UI, and shows both bars again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.blink_player_close_btn) {
            finish();
        } else if (v.getId() == R.id.iv_refresh) {
            if (playerFragment != null) {
                playerFragment.reloadPage();
            }
        } else if (v.getId() == R.id.left_arrow) {
            // A tap on either arrow first closes an open source list. Only a tap while the list is
            // closed navigates the history, and it sets ignoreNextUrl so the reported URL is not
            // appended again.
            if (!hideAddressListIfShown()) {
                if (playControl.hasPrevious()) {
                    ignoreNextUrl = true;
                    playControl.loadPrevious(playerFragment);
                }
            }
        } else if (v.getId() == R.id.right_arrow) {
            if (!hideAddressListIfShown()) {
                if (playControl.hasNext()) {
                    ignoreNextUrl = true;
                    playControl.loadNext(playerFragment);
                }
            }
        } else if (v.getId() == R.id.address_list) {
            // The dialog is built once over the streamUrls list and then toggled. Before each show
            // it is told the current playUrl.
            if (addressListDialog == null) {
                addressListDialog = new AddressListDialog(this, selectSourceView, streamUrls, this);
            }
            if (addressListDialog.isShowing()) {
                addressListDialog.dismiss();
            } else {
                addressListDialog.setCurrentUrl(playUrl);
                addressListDialog.show();
            }
        } else if (v.getId() == R.id.play_share) {
            if (!hideAddressListIfShown()) {
                // Skip items share through the match dialog, which is built only on the first tap.
                // Its title, stream count and URL, including any mobid, are fixed at that point,
                // so a mobId that arrives later does not reach it.
                if (fromSkipItem) {
                    if (videoShareDialog == null) {
                        if (TextUtils.equals(skipItem.getType(), "match") && match != null) {
                            shareTitle = match.getTitle();
                            // The "matchvarious" type keeps the match title. "matchplayer" uses
                            // the two player names, and every other type is cast to MatchTeam and
                            // uses the two team names, each pair joined as "A VS B".
                            if (!TextUtils.equals(match.getType(), "matchvarious")) {
                                if (TextUtils.equals(match.getType(), "matchplayer")) {
                                    MatchPlayer matchPlayer = (MatchPlayer) match;
                                    shareTitle = matchPlayer.getPlayer1().getName() + " VS " + matchPlayer.getPlayer2().getName();
                                } else {
                                    TeamInfo team1 = ((MatchTeam) match).getTeam1();
                                    TeamInfo team2 = ((MatchTeam) match).getTeam2();
                                    shareTitle = team1.getName() + " VS " + team2.getName();
                                }
                            }
                            int moreStreamCount = streamUrls.size();
                            String shareUrl = "http://api.videoapp.example/api/v3/android/share?id=" + match.getId() + "&type=" + (TextUtils.isEmpty(match.getType()) ? "" : match.getType());
                            if (!TextUtils.isEmpty(mobId)) {
                                shareUrl += "&mobid=" + mobId;
                            }
                            String title = shareTitle;
                            //liveStreamTm 为 0 时取 start_tm
                            long startTm = match.getStart_tm();
                            long liveStreamTm = match.getLiveStreamTm();
                            long tmp = (liveStreamTm == 0 ? startTm : liveStreamTm);
                            String contentId = String.valueOf(match.getId());
                            String desc = getEventSuffix();
                            ShareImageBaseDialog.ShareTargetListener listener = new ShareImageBaseDialog.ShareTargetListener() {
                                @Override
                                public void onTargetSelected(String channel) {
                                    String imagePath = FileUtils.getShareImagePath(WebXwalkActivity.this, String.valueOf(match.getId()));
                                    // QQ and QZone shares send the app name as the title; other
                                    // channels send shareTitle. The image path is keyed by the
                                    // match id.
                                    if (QZone.NAME.equals(channel) || QQ.NAME.equals(channel)) {
                                        ShareHelper.shareToPlatform(WebXwalkActivity.this, getString(R.string.app_name), "", "", imagePath, channel);
                                    } else {
                                        ShareHelper.shareToPlatform(WebXwalkActivity.this, shareTitle, "", "", imagePath, channel);
                                    }
                                }
                            };
                            videoShareDialog = new ShareMatchDialog(WebXwalkActivity.this, title, moreStreamCount, shareUrl,  tmp,
                                    contentId, desc,listener);
                        } else if (TextUtils.equals(skipItem.getType(), "streambox") && station != null) {
                            shareTitle = station.getOrigin();
                            int moreStreamCount = streamUrls.size();
                            String shareUrl = "http://api.videoapp.example/api/v3/android/share?id=" + station.getId() + "&type=streambox";
                            if (!TextUtils.isEmpty(mobId)) {
                                shareUrl += "&mobid=" + mobId;
                            }
                            String title = shareTitle;
                            String contentId = String.valueOf(station.getId());
                            String desc = getEventSuffix();
                            ShareImageBaseDialog.ShareTargetListener listener = new ShareImageBaseDialog.ShareTargetListener() {
                                @Override
                                public void onTargetSelected(String channel) {
                                    String imagePath = FileUtils.getShareImagePath(WebXwalkActivity.this, String.valueOf(station.getId()));
                                    if (QZone.NAME.equals(channel) || QQ.NAME.equals(channel)) {
                                        ShareHelper.shareToPlatform(WebXwalkActivity.this, getString(R.string.app_name), "", "", imagePath, channel);
                                    } else {
                                        ShareHelper.shareToPlatform(WebXwalkActivity.this, shareTitle, "", "", imagePath, channel);
                                    }
                                }
                            };
                            // The stream box dialog is built without a start time, unlike the
                            // match dialog.
                            videoShareDialog = new ShareMatchDialog(WebXwalkActivity.this, title, moreStreamCount, shareUrl, contentId, desc,listener);
                        }
                    }
                    if (videoShareDialog != null && !videoShareDialog.isShowing()) {
                        final int orientation = getResources().getConfiguration().orientation;
                        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
                        // In landscape the dialog is shown at once, and the player leaves
                        // fullscreen 500 ms later.
                        if (isLandscape && playerFragment != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playerFragment.exitFullscreen();
                                }
                            }, 500);
                        }
                        videoShareDialog.show();
                    }
                } else {
                    // Video items share through the channel menu, which is created once and then
                    // reused.
                    if (null == shareMenuDialog) {
                        shareMenuDialog = new ShareDialog(WebXwalkActivity.this,
                                shareMenuClickListener);
                    }
                    shareMenuDialog.show();
                }
            }
        } else if (v.getId() == R.id.mask_view) {
            hideAddressListIfShown();
        } else if (v.getId() == R.id.full_ctrl_back_image) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Returns true only when it dismissed an open source list. Callers take that as the tap or
     * back press being used up.
     */
    private boolean hideAddressListIfShown() {
        boolean shown = false;
        if (addressListDialog != null && addressListDialog.isShowing()) {
            addressListDialog.dismiss();
            shown = true;
        }
        return shown;
    }

    /**
     * Each button builds the same title, subtitle, URL and image from videoItem and shares to its
     * own channel. Each condition compares two fixed channel names, so it is true only for the QQ
     * and QZone buttons. Those send the app name as the title and the formatted title as the
     * subtitle. The menu is dismissed after any click, even one on an unlisted id.
     */
    private View.OnClickListener shareMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wechat_friend_btn:
                    shareTitle = getString(R.string.share_play_title,
                            videoItem.getTitle());
                    shareSubtitle = videoItem.getTitle();
                    shareUrl = "http://api.videoapp.example/api/v3/android/share?id=" + videoItem.getId() + "&type=" + (TextUtils.isEmpty(videoItem.getType()) ? "" : videoItem.getType());
                    shareImageUrl = videoItem.getImage();
                    if (QZone.NAME.equals(Wechat.NAME) || QQ.NAME.equals(Wechat.NAME)) {
                        ShareHelper.shareWithTitleAndTag(WebXwalkActivity.this,
                                getString(R.string.app_name), shareTitle,
                                shareUrl, shareImageUrl, Wechat.NAME, "");
                    } else {
                        ShareHelper.shareWithTitleAndTag(WebXwalkActivity.this,
                                shareTitle, shareSubtitle, shareUrl,
                                shareImageUrl, Wechat.NAME, "");
                    }
                    break;

                case R.id.wechat_friend_circle_btn:
                    shareTitle = getString(R.string.share_play_title,
                            videoItem.getTitle());
                    shareSubtitle = videoItem.getTitle();
                    shareUrl = "http://api.videoapp.example/api/v3/android/share?id=" + videoItem.getId() + "&type=" + (TextUtils.isEmpty(videoItem.getType()) ? "" : videoItem.getType());
                    shareImageUrl = videoItem.getImage();
                    if (QZone.NAME.equals(WechatMoments.NAME) || QQ.NAME.equals(WechatMoments.NAME)) {
                        ShareHelper.shareWithTitleAndTag(WebXwalkActivity.this,
                                getString(R.string.app_name), shareTitle,
                                shareUrl, shareImageUrl, WechatMoments.NAME, "");
                    } else {
                        ShareHelper.shareWithTitleAndTag(WebXwalkActivity.this,
                                shareTitle, shareSubtitle, shareUrl,
                                shareImageUrl, WechatMoments.NAME, "");
                    }
                    break;
                case R.id.sina_weibo_btn:
                    shareTitle = getString(R.string.share_play_title,
                            videoItem.getTitle());
                    shareSubtitle = videoItem.getTitle();
                    shareUrl = "http://api.videoapp.example/api/v3/android/share?id=" + videoItem.getId() + "&type=" + (TextUtils.isEmpty(videoItem.getType()) ? "" : videoItem.getType());
                    shareImageUrl = videoItem.getImage();
                    if (QZone.NAME.equals(SinaWeibo.NAME) || QQ.NAME.equals(SinaWeibo.NAME)) {
                        ShareHelper.shareWithTitleAndTag(WebXwalkActivity.this,
                                getString(R.string.app_name), shareTitle,
                                shareUrl, shareImageUrl, SinaWeibo.NAME, "");
                    } else {
                        ShareHelper.shareWithTitleAndTag(WebXwalkActivity.this,
                                shareTitle, shareSubtitle, shareUrl,
                                shareImageUrl, SinaWeibo.NAME, "");
                    }
                    break;
                case R.id.qq_friends_btn:
                    shareTitle = getString(R.string.share_play_title,
                            videoItem.getTitle());
                    shareSubtitle = videoItem.getTitle();
                    shareUrl = "http://api.videoapp.example/api/v3/android/share?id=" + videoItem.getId() + "&type=" + (TextUtils.isEmpty(videoItem.getType()) ? "" : videoItem.getType());
                    shareImageUrl = videoItem.getImage();
                    if (QZone.NAME.equals(QQ.NAME) || QQ.NAME.equals(QQ.NAME)) {
                        ShareHelper.shareWithTitleAndTag(WebXwalkActivity.this,
                                getString(R.string.app_name), shareTitle,
                                shareUrl, shareImageUrl, QQ.NAME, "");
                    } else {
                        ShareHelper.shareWithTitleAndTag(WebXwalkActivity.this,
                                shareTitle, shareSubtitle, shareUrl,
                                shareImageUrl, QQ.NAME, "");
                    }
                    break;
                case R.id.qq_zone_btn:
                    shareTitle = getString(R.string.share_play_title,
                            videoItem.getTitle());
                    shareSubtitle = videoItem.getTitle();
                    shareUrl = "http://api.videoapp.example/api/v3/android/share?id=" + videoItem.getId() + "&type=" + (TextUtils.isEmpty(videoItem.getType()) ? "" : videoItem.getType());
                    shareImageUrl = videoItem.getImage();
                    if (QZone.NAME.equals(QZone.NAME) || QQ.NAME.equals(QZone.NAME)) {
                        ShareHelper.shareWithTitleAndTag(WebXwalkActivity.this,
                                getString(R.string.app_name), shareTitle,
                                shareUrl, shareImageUrl, QZone.NAME, "");
                    } else {
                        ShareHelper.shareWithTitleAndTag(WebXwalkActivity.this,
                                shareTitle, shareSubtitle, shareUrl,
                                shareImageUrl, QZone.NAME, "");
                    }
                    break;
            }
            shareMenuDialog.dismiss();
        }
    };

    /**
     * Used as the share dialog description. It is empty with no match or no channel name for the
     * match's event; otherwise a channel named X gives "- X -".
     */
    private String getEventSuffix(){
        if (match == null) {
            return "";
        }
        String channelName = EventChannels.getChannelName(match.getEventId());
        return TextUtils.isEmpty(channelName) ? "" : ("- " + channelName + " -");
    }

    /**
     * Asks for a mobid for the current skip item and stores it when the callback arrives. It runs
     * again after a source change so later links carry the new stream.
     */
    private void loadMobId() {
        MobLinkUtils.fetchWebPlayerMobId(skipItem, new MobLinkUtils.MobIdCallback() {
            @Override
            public void onMobId(String mobId) {
                WebXwalkActivity.this.mobId = mobId;
            }
        });
    }

    /**
     * Delivered on the main thread by EventBus. Another player's release request closes this
     * activity only while it is paused, so a foreground player keeps running.
     */
    public void onEventMainThread(OnPlayerEventBusInterface.PlayerReleaseEvent event) {
        if (paused) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (!DensityUtils.shouldSkipTransition(this)) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    @Override
    public final void onListVisibilityChanged(int visibility) {
        // The mask is shown with the list so that a tap outside it reaches the mask and closes the
        // list. The button icon marks the open state.
        if (visibility == View.VISIBLE) {
            maskView.setVisibility(View.VISIBLE);
            addressListButton.setImageResource(R.drawable.xwalk_play_list_select);
        } else {
            maskView.setVisibility(View.GONE);
            addressListButton.setImageResource(R.drawable.xwalk_play_list);
        }
    }

    @Override
    public final void onSourceSelected(int position) {
        // The list is dismissed for every pick. position indexes streamUrls, streamSites and the
        // match or station stream list together, since all three were built in the same order. An
        // empty URL, no player, or the current URL stops there. Otherwise the skip item, mobid,
        // statistics fields, playUrl and site are updated before the fragment loads the new URL
        // and the click is reported.
        addressListDialog.dismiss();
        String url = streamUrls.get(position);
        if (!TextUtils.isEmpty(url) && playerFragment != null && !TextUtils.equals(playUrl, url)) {
            skipItem.setPlayUrl(url);
            loadMobId();
            MatchMoreStream s = null;
            if (TextUtils.equals(skipItem.getType(), "match")) {
                if (match != null) {
                    s = match.getStream3rd().get(position);
                }
            } else if (TextUtils.equals(skipItem.getType(), "streambox")) {
                if (station != null) {
                    s = station.getStream3rdList().get(position);
                }
            }
            if (playParaItem != null && s != null) {
                playParaItem.setChannel("separatepage");
                playParaItem.setPage("h5live");
                playParaItem.setStreamid(s.getId());
                playParaItem.setSite(s.getSite());
            }
            playUrl = url;
            site = streamSites.get(position);
            playerFragment.loadUrl(url);
            StatisticsTracker.reportEvent(WebXwalkActivity.this, "livesource_click");
        }
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // Negative readings are ignored. A new non-negative quadrant hands orientation back to the
        // sensor, undoing a portrait lock set by the back key or the fullscreen back control.
        if (orientation >= 0) {
            int newOrientation = OrientationListener.getQuadrant(orientation, 15);
            if ((lastOrientation != newOrientation) && newOrientation >= 0) {
                lastOrientation = newOrientation;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides both bars and shows only the fullscreen back control. If the share
        // dialog is open, the player leaves fullscreen after 500 ms. Portrait restores the bars.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoShareDialog != null && videoShareDialog.isShowing()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playerFragment.exitFullscreen();
                    }
                }, 500);
            }
            fullCtrlBackView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            fullCtrlBackView.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }
}
