/*
 * Keeps per-team emoji, property and quick-reply resources in step with a remote settings feed.
 * requestSettings fetches the feed, and a SettingParseThread then rewrites quick replies,
 * refreshes local rows and compares each team with the database to choose a team zip, per-item
 * downloads or nothing. Downloads run through a bound DownloadManager service that reports back to
 * onDownloadStateChanged; pendingTasks maps each queued DownloadItem to its bean until it
 * finishes, and UnzipTask unpacks archives before the files are checked on disk. A main-looper
 * Handler polls the network, retries the feed and, once nothing is pending, purges stale data and
 * drops the singleton.
 */
package com.pelrorex.baofeng.emoticon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.dl.domain.DownloadItem;
import com.pelrorex.baofeng.dl.util.DownloadActions;
import com.pelrorex.baofeng.dl.util.NetworkTypeHelper;
import com.pelrorex.baofeng.dl.manager.DownloadManager;
import com.pelrorex.baofeng.dl.manager.DownloadObserver;
import com.pelrorex.baofeng.emoticon.dao.ChecksumDao;
import com.pelrorex.baofeng.emoticon.dao.CustomEmojiDao;
import com.pelrorex.baofeng.emoticon.dao.PropertyDao;
import com.pelrorex.baofeng.emoticon.dao.QuickReplyDao;
import com.pelrorex.baofeng.emoticon.bean.ChecksumBean;
import com.pelrorex.baofeng.emoticon.bean.CustomEmojiBean;
import com.pelrorex.baofeng.emoticon.bean.PropertyBean;
import com.pelrorex.baofeng.emoticon.bean.QuickReplyBean;
import com.pelrorex.baofeng.emoticon.bean.StockSetting;
import com.pelrorex.baofeng.utils.MatchMessageUtils;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as the Handler callback for its own delayed messages, as the download-state observer once
 * the service binds, and as the unzip listener for team zips. Diamond property archives use their
 * own anonymous listeners instead.
 */
public final class EmoticonManager implements Handler.Callback, DownloadObserver.DownloadCallback, UnzipTask.UnzipListener {
    /**
     * Reset to null by the MSG_FINISH teardown, so the next getInstance builds a fresh manager
     * with new maps and a new Handler.
     */
    private static EmoticonManager instance;
    /**
     * Polled every 5 seconds, but only while pendingTasks is non-empty; see checkNetworkChange.
     */
    private static final int MSG_CHECK_NETWORK = 4003;
    /**
     * Set to null at teardown, which is why every use outside checkNetworkChange checks it for
     * null first.
     */
    private Handler handler;
    /**
     * The remote list from the most recent parsed feed. It stays null until a parse runs, and
     * verifyCustomEmojiTeam, matchCustomEmojiStatus and refreshCustomEmoji iterate it directly.
     */
    private List<CustomEmojiBean> customEmojiList;
    /**
     * One remote checksum row per team for the emoji type. Teams missing from it become candidates
     * for deleteExpiredCustomEmojiData.
     */
    private List<ChecksumBean> customEmojiChecksums;
    private List<PropertyBean> propertyList;
    private List<ChecksumBean> propertyChecksums;
    /**
     * Set to true as soon as bindService is called, not when the connection arrives, so repeated
     * bindDownloadService calls bind only once per manager lifetime. Only teardown clears it.
     */
    private boolean serviceBound;
    /**
     * Assigned only in onServiceConnected. If the binder is not a DownloadBinder it stays null,
     * and teardown skips unregistering.
     */
    private DownloadManager downloadManager;
    /**
     * Maps each queued DownloadItem to a ChecksumBean (team zip), a CustomEmojiBean or a
     * PropertyBean. The same bean appears under two keys when both a big and a normal file are
     * queued. The parse thread writes it while callbacks read it. Whether it is empty decides the
     * enterTeamLive branch, network polling and teardown.
     */
    private ConcurrentHashMap<DownloadItem, Object> pendingTasks;
    private static final int MSG_RETRY_REQUEST_SETTING = 4001;
    /**
     * Counts feed retries. handleMessage allows two, and teardown resets it to 0.
     */
    private int retryCount = 0;
    private static final int MSG_FINISH = 4002;
    /**
     * Callbacks registered by downloadEmojiWithCallback, keyed by the bean passed in. An entry is
     * removed on success or when the download ends in state 5.
     */
    private HashMap<CustomEmojiBean, MatchMessageUtils.EmojiLoadCallback> customEmojiCallbacks;
    /**
     * Callbacks registered by downloadPropertyWithCallback. For diamond items the entry is removed
     * only after the unpack succeeds.
     */
    private HashMap<PropertyBean, MatchMessageUtils.EmojiLoadCallback> propertyCallbacks;
    /**
     * The network type seen at the last poll. checkNetworkChange compares the next reading against
     * it to detect a change to type 1.
     */
    private int networkType;
    /**
     * Registers this manager for download-state callbacks once the service connects. Until that
     * happens, downloads that are already queued produce no onDownloadStateChanged calls here.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtils.info("EmoticonManager", "表情管理绑定下载监听");
            // Any other binder type is ignored, so downloadManager stays null and no callbacks are
            // registered.
            if (iBinder instanceof DownloadManager.DownloadBinder) {
                EmoticonManager.this.downloadManager = ((DownloadManager.DownloadBinder) iBinder).getService();
                EmoticonManager.this.downloadManager.registerCallback(EmoticonManager.this);
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * Creates the three resource directories before any download can target them. It then
     * schedules the first network poll after 5 seconds and records the current network type.
     * Because the Handler uses the main looper, every handleMessage call runs on the main thread.
     */
    private EmoticonManager() {
        new File(StockPaths.getEmoticonDir()).mkdirs();
        new File(StockPaths.getResDir()).mkdirs();
        new File(StockPaths.getPropertyResDir()).mkdirs();
        pendingTasks = new ConcurrentHashMap<>();
        customEmojiCallbacks = new HashMap<>();
        propertyCallbacks = new HashMap<>();
        handler = new Handler(Looper.getMainLooper(), this);
        handler.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, 5000L);
        networkType = NetworkTypeHelper.getNetworkType(App.getApp());
        LogUtils.info("EmoticonManager", "表情管理服务启动，当前网络为" + networkType);
    }

    /**
     * Synchronized so concurrent first calls create only one manager. After teardown has nulled
     * instance, the next call builds a new one and restarts network polling.
     */
    public static synchronized EmoticonManager getInstance() {
        if (instance == null) {
            instance = new EmoticonManager();
        }
        return instance;
    }

    /**
     * Does nothing when no network is available, and in that case no retry is scheduled. On
     * failure it queues a retry; on success it binds the download service and parses the JSON off
     * the calling thread.
     */
    public final void requestSettings() {
        if (DensityUtils.isNetworkAvailable(App.getApp())) {
            LogUtils.info("EmoticonManager", "go ,开始请求stock/setting接口");
            HttpClient2.get(App.getApp(), "http://api.sports.example/api/v4/android/stock/settings", null, new HttpClient2.HttpCallback() {
                @Override
                public final void fail(String message) {
                    LogUtils.error("EmoticonManager", "go ,请求stock/setting接口失败，尝试重试");
                    // The Handler is null after teardown, so a failure that arrives late schedules
                    // nothing.
                    if (EmoticonManager.this.handler != null) {
                        // handleMessage re-runs requestSettings while retryCount is below 2,
                        // giving at most three attempts in total.
                        EmoticonManager.this.handler.sendEmptyMessageDelayed(MSG_RETRY_REQUEST_SETTING, 5000L);
                    }
                }

                @Override
                public final void call(String json) {
                    LogUtils.info("EmoticonManager", "go ,请求stock/setting接口成功，开始解析");
                    // Binding starts before parsing so the manager can register for state
                    // callbacks on the downloads the parse thread is about to queue.
                    EmoticonManager.this.bindDownloadService();
                    // Parsing, DAO writes and file checks all run on this worker thread. The
                    // manager fields it assigns are then read by callbacks on other threads.
                    new SettingParseThread(json).start();
                }
            });
        }
    }

    /**
     * Applies one parsed feed in a fixed order: quick replies, then emoji, then property. Each
     * step reads only its own part of the StockSetting.
     */
    private final class SettingParseThread extends Thread {
        private String json;

        public SettingParseThread(String json) {
            this.json = json;
        }

        @Override
        public final void run() {
            StockSetting stockSetting = new StockSettingParser().parseStockSetting(json);
            processWithQuickReply(stockSetting);
            processWithEmoji(stockSetting);
            processWithProperty(stockSetting);
        }

        /**
         * Replaces every stored quick reply only when the feed supplies a non-empty list. A null
         * or empty list leaves the existing rows untouched.
         */
        private void processWithQuickReply(StockSetting stockSetting) {
            LogUtils.info("EmoticonManager", "processWithQuickReply ,处理语言包相关");
            List<QuickReplyBean> quickReplyList = stockSetting.getQuickReplyList();
            if (quickReplyList != null && quickReplyList.size() > 0) {
                QuickReplyDao.getInstance().clearAll();
                for (QuickReplyBean quickReply : quickReplyList) {
                    QuickReplyDao.getInstance().addQuickReplyBean(quickReply);
                }
            }
        }

        /**
         * Stores the remote list and checksums on the manager, because later download, unzip and
         * refresh callbacks read them from there. Local checksum rows are read before any change
         * is made, so the team comparison sees the state that existed before this feed.
         */
        private void processWithEmoji(StockSetting stockSetting) {
            LogUtils.info("EmoticonManager", "processWithQuickReply ,处理emoji相关");
            EmoticonManager.this.customEmojiList = stockSetting.getCustomEmojiList();
            EmoticonManager.this.customEmojiChecksums = stockSetting.getCustomEmojiChecksums();
            List<ChecksumBean> localChecksums = ChecksumDao.getInstance()
                    .getChecksumsByType("customemoji");
            // Needs both remote checksums and remote items; otherwise only the fields are updated
            // and no team is checked.
            if (EmoticonManager.this.customEmojiChecksums != null && EmoticonManager.this.customEmojiChecksums.size() != 0 &&
                    EmoticonManager.this.customEmojiList != null && EmoticonManager.this.customEmojiList.size() != 0) {
                List<CustomEmojiBean> remoteList = EmoticonManager.this.customEmojiList;
                List<CustomEmojiBean> localList
                        = CustomEmojiDao.getInstance().getAllCustomEmojis();
                // Copies url, name and team onto each local row that has a remote row with the
                // same id. sortIndex becomes the remote position: for remote ids [a, b, c], local
                // b gets 1. Local rows with no remote match are left for matchCustomEmojiStatus to
                // delete.
                for (CustomEmojiBean localBean : localList) {
                    int position = 0;
                    for (CustomEmojiBean remoteBean : remoteList) {
                        if (localBean.getId().equals(remoteBean.getId())) {
                            localBean.setUrl(remoteBean.getUrl());
                            localBean.setName(remoteBean.getName());
                            localBean.setTeamId(remoteBean.getTeamId());
                            localBean.setSortIndex(position);
                            CustomEmojiDao.getInstance().addCustomEmojiBean(localBean);
                            break;
                        }
                        position += 1;
                    }
                }
                // Each team is classified first and then acted on, so a team's zip or per-item
                // downloads are queued one team at a time.
                for (ChecksumBean remoteChecksum : EmoticonManager.this.customEmojiChecksums) {
                    LogUtils.info("EmoticonManager", "根据接口数据，按team逐一检查，当前team =" + remoteChecksum);
                    int status = EmoticonManager.this.matchCustomEmojiStatus(remoteChecksum, localChecksums);
                    EmoticonManager.this.handleTeamStatus(status, remoteChecksum);
                }
            }
        }

        /**
         * Mirrors processWithEmoji for properties, except that the local checksum is refreshed
         * from the remote row's getAltChecksum.
         */
        private void processWithProperty(StockSetting stockSetting) {
            LogUtils.info("EmoticonManager", "processWithProperty ,处理道具相关");
            EmoticonManager.this.propertyList = stockSetting.getPropertyList();
            EmoticonManager.this.propertyChecksums = stockSetting.getPropertyChecksums();
            List<ChecksumBean> localChecksums = ChecksumDao.getInstance()
                    .getChecksumsByType("property");
            if (EmoticonManager.this.propertyChecksums != null && EmoticonManager.this.propertyChecksums.size() != 0 &&
                    EmoticonManager.this.propertyList != null && EmoticonManager.this.propertyList.size() != 0) {
                List<PropertyBean> remoteList = EmoticonManager.this.propertyList;
                List<PropertyBean> localList = PropertyDao.getInstance().getPropertyBeanList();
                for (PropertyBean localBean : localList) {
                    int position = 0;
                    for (PropertyBean remoteBean : remoteList) {
                        if (localBean.getId().equals(remoteBean.getId())) {
                            localBean.setName(remoteBean.getName());
                            localBean.setUrl(remoteBean.getUrl());
                            localBean.setTeamId(remoteBean.getTeamId());
                            localBean.setChecksum(remoteBean.getAltChecksum());
                            localBean.setSortIndex(position);
                            PropertyDao.getInstance().addPropertyBean(localBean);
                            break;
                        }
                        position += 1;
                    }
                }
                // A property team goes through the same classification and handleTeamStatus as
                // emoji teams. The ChecksumBean type later chooses the per-item refresh path.
                for (ChecksumBean remoteBean : EmoticonManager.this.propertyChecksums) {
                    LogUtils.info("EmoticonManager", "根据接口数据，按team逐一检查，当前team =" + remoteBean);
                    int status = EmoticonManager.this.matchPropertyStatus(remoteBean, localChecksums);
                    EmoticonManager.this.handleTeamStatus(status, remoteBean);
                }
            }
        }
    }

    /**
     * Gives priority to team "0" and the two teams on screen. If nothing is pending, rows for
     * those teams still at status 0 are downloaded with mobile data allowed. Otherwise every
     * pending item is paused, and only items for those teams are restarted with mobile data
     * allowed, so other teams stay paused until exitTeamLive or a network change restarts them.
     */
    public final void enterTeamLive(String team1Id, String team2Id) {
        if (DensityUtils.isNetworkAvailable(App.getApp())) {
            LogUtils.info("EmoticonManager", "enterTeamLivePage 进入直播页，team1=" + team1Id + "team2=" + team2Id);
            if (pendingTasks.size() == 0) {
                LogUtils.info("EmoticonManager", "enterTeamLivePage 表情管理类已完成启动后首次检查和下载，再次检查base和两只球队的情况");
                checkTeamResource("0");
                checkTeamResource(team1Id);
                checkTeamResource(team2Id);
            } else {
                LogUtils.info("EmoticonManager", "enterTeamLivePage 表情管理类尚未完成本次启动后的检查和下载");
                for (Map.Entry<DownloadItem, Object> entry : pendingTasks.entrySet()) {
                    // Stays null for an unrecognised bean type. Such an item is then paused and
                    // never restarted here.
                    String teamId = null;
                    DownloadItem item = entry.getKey();
                    Object bean = entry.getValue();
                    if (bean instanceof ChecksumBean) {
                        teamId = ((ChecksumBean) bean).getTeamId();
                    } else if (bean instanceof CustomEmojiBean) {
                        teamId = ((CustomEmojiBean) bean).getTeamId();
                    } else if (bean instanceof PropertyBean) {
                        teamId = ((PropertyBean) bean).getTeamId();
                    }
                    LogUtils.info("EmoticonManager", "enterTeamLivePage 逐一暂停" + item);
                    DownloadActions.pauseDownload(App.getApp(), item);
                    // team1Id must be non-null. A null teamId never matches.
                    if ("0".equals(teamId) || team1Id.equals(teamId) || team2Id.equals(teamId)) {
                        // Set on the shared DownloadItem object, so the flag remains for later
                        // restarts of this item.
                        item.isDownloadInMobileNetwork = true;
                        DownloadActions.startDownload(App.getApp(), item);
                        LogUtils.info("EmoticonManager", "enterTeamLivePage 启动下载 team " + teamId + "的下载" + item);
                    }
                }
            }
        }
    }

    /**
     * Only on Wi-Fi, and only while something is pending. It restarts every pending item,
     * including those paused by enterTeamLive.
     */
    public final void exitTeamLive() {
        if (NetworkTypeHelper.isWifi(App.getApp()) && pendingTasks.size() != 0) {
            LogUtils.info("EmoticonManager", "exitTeamLivePage 当前是wifi，且有表情任务未完成，尝试开始未完成的");
            for (Map.Entry<DownloadItem, Object> entry : pendingTasks.entrySet()) {
                DownloadItem item = entry.getKey();
                DownloadActions.startDownload(App.getApp(), item);
                LogUtils.info("EmoticonManager", "exitTeamLivePage 开始下载 " + item);
            }
        }
    }

    /**
     * Empty or null ids are skipped. Any row still at status 0 has both its big and normal files
     * queued with mobile data allowed.
     */
    private void checkTeamResource(String teamId) {
        if (!TextUtils.isEmpty(teamId)) {
            LogUtils.info("EmoticonManager", "checkTeamResource 检查team " + teamId + "的emoji完成情况");
            List<CustomEmojiBean> customEmojiList = CustomEmojiDao.getInstance()
                    .getCustomEmojiListByTeamId(teamId);
            for (CustomEmojiBean customEmojiBean : customEmojiList) {
                if (customEmojiBean.getStatus() == 0) {
                    // After the first call the serviceBound flag makes this a no-op, so calling it
                    // inside the loop costs little.
                    bindDownloadService();
                    startDownloadSingleEmoji(true, customEmojiBean);
                }
            }
            LogUtils.info("EmoticonManager", "checkTeamResource 检查team " + teamId + "的property完成情况");
            List<PropertyBean> propertyBeanList = PropertyDao.getInstance()
                    .getPropertyBeanListByTeamId(teamId);
            for (PropertyBean propertyBean : propertyBeanList) {
                if (propertyBean.getStatus() == 0) {
                    bindDownloadService();
                    startDownloadSingleProperty(true, propertyBean);
                }
            }
        }
    }

    /**
     * Runs only after a feed has been parsed in this session. Local emoji team rows absent from
     * the feed are deleted, together with their directory and emoji rows, once their timestamp is
     * more than a week old. For example, a team last stamped 8 days ago is purged, while one
     * stamped 6 days ago is kept. Teams still in the feed are never touched here.
     */
    private void deleteExpiredCustomEmojiData() {
        if (customEmojiChecksums != null) {
            List<ChecksumBean> checksums = ChecksumDao.getInstance().getChecksumsByType("customemoji");
            for (ChecksumBean checksumBean : checksums) {
                boolean inChecksum = false;
                for (ChecksumBean temp : customEmojiChecksums) {
                    // Compares by team id only, so a remote row of any type counts as a match.
                    if (checksumBean.getTeamId().equals(temp.getTeamId())) {
                        inChecksum = true;
                        break;
                    }
                }
                if (!inChecksum) {
                    long time = checksumBean.getTimestamp();
                    long current = System.currentTimeMillis();
                    long week = current - time;
                    // 7 × 24 × 60 × 60 × 1000 milliseconds, which is one week. The timestamp is
                    // refreshed by handleTeamStatus each time the feed lists the team.
                    long interval = 604800000;
                    if (week > interval) {
                        LogUtils.info("EmoticonManager", "开始通过deleteExpiredTeamData清除超过一星期的且线上没有返回的球队本地资源 teamId为" + checksumBean.getTeamId());
                        FileUtils.deleteDir(StockPaths.getChecksumDirPath(checksumBean));
                        ChecksumDao.getInstance().deleteChecksum(checksumBean);
                        CustomEmojiDao.getInstance().deleteCustomEmojiListByTeamId(checksumBean.getTeamId());
                        LogUtils.info("EmoticonManager", "通过deleteExpiredTeamData清除超过一星期的且线上没有返回的球队本地资源结束 teamId为" + checksumBean.getTeamId());
                    }
                }
            }
        }
    }

    /**
     * The property counterpart of deleteExpiredCustomEmojiData. It removes the stale team's
     * directory, its checksum row and its property rows after a week of absence from the feed.
     */
    private void deleteExpiredPropertyData() {
        if (propertyChecksums != null) {
            List<ChecksumBean> checksums = ChecksumDao.getInstance().getChecksumsByType("property");
            for (ChecksumBean checksumBean : checksums) {
                boolean inChecksum = false;
                for (ChecksumBean temp : propertyChecksums) {
                    if (checksumBean.getTeamId().equals(temp.getTeamId())) {
                        inChecksum = true;
                        break;
                    }
                }
                if (!inChecksum) {
                    long time = checksumBean.getTimestamp();
                    long current = System.currentTimeMillis();
                    long week = current - time;
                    long interval = 604800000;
                    if (week > interval) {
                        LogUtils.info("EmoticonManager", "开始通过deleteExpiredTeamData清除超过一星期的且线上没有返回的球队本地资源 teamId为" + checksumBean.getTeamId());
                        FileUtils.deleteDir(StockPaths.getChecksumDirPath(checksumBean));
                        ChecksumDao.getInstance().deleteChecksum(checksumBean);
                        PropertyDao.getInstance().deletePropertyBeanListByTeamId(checksumBean.getTeamId());
                        LogUtils.info("EmoticonManager", "通过deleteExpiredTeamData清除超过一星期的且线上没有返回的球队本地资源结束 teamId为" + checksumBean.getTeamId());
                    }
                }
            }
        }
    }

    /**
     * Skipped when offline, so a later call can still bind. The flag is set immediately because
     * binding is asynchronous and the callers run repeatedly.
     */
    private void bindDownloadService() {
        if (!serviceBound && DensityUtils.isNetworkAvailable(App.getApp())) {
            LogUtils.info("EmoticonManager", "bindDownloadService");
            Intent intent = new Intent(App.getApp(), DownloadManager.class);
            App.getApp().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        }
    }

    /**
     * State 3 on a tracked item dispatches on the bean type, and the item is removed whether or
     * not the files verify. State 5 drops the item and any waiting callback without notifying it.
     * After every callback, tracked or not, an empty map schedules MSG_FINISH one minute later.
     * handleMessage checks again that the map is empty, so new work queued in the meantime cancels
     * the teardown.
     */
    @Override
    public final void onDownloadStateChanged(DownloadItem downloadItem) {
        boolean isCustomSuccess = false;
        boolean isPropertySuccess;
        if (downloadItem.downloadState == 3) {
            if (pendingTasks.containsKey(downloadItem)) {
                Object task = pendingTasks.get(downloadItem);
                if (task instanceof ChecksumBean) {
                    LogUtils.info("EmoticonManager", "onTeamZipDownloadCompleted team zip下载完成，开始解压缩" + downloadItem);
                    // The team zip unpacks beside itself, and this manager's onUnzipSuccess and
                    // onUnzipFailure handle the result.
                    new UnzipTask(downloadItem.savePath, new File(downloadItem.savePath).getParent(), this).start();
                } else if (task instanceof CustomEmojiBean) {
                    // Status becomes 1 only when both the big and normal files exist. Since both
                    // items map to the same bean, usually only the second completion persists it.
                    onEmojiResourceCompleted((CustomEmojiBean) task);
                    if (customEmojiCallbacks.containsKey(task)) {
                        MatchMessageUtils.EmojiLoadCallback callBack = customEmojiCallbacks.get(task);
                        File fileNormal = new File(StockPaths.getCustomEmojiLocalPath(false, (CustomEmojiBean) task));
                        // Checks only the normal file, because downloadEmojiWithCallback queues
                        // just that one. The callback can therefore fire even when no status was
                        // persisted.
                        isCustomSuccess = fileNormal.exists() && fileNormal.length() > 0;
                        if (isCustomSuccess) {
                            callBack.onSuccess();
                            customEmojiCallbacks.remove(task);
                        }
                    }
                } else if (task instanceof PropertyBean) {
                    if (propertyCallbacks.containsKey(task)) {
                        MatchMessageUtils.EmojiLoadCallback callBack = propertyCallbacks.get(task);
                        final PropertyBean propertyBean = (PropertyBean) task;
                        // Needs both files. downloadPropertyWithCallback queues both, so the
                        // callback waits for whichever download finishes second.
                        isPropertySuccess = onPropertyResourceCompleted(propertyBean);
                        if (isPropertySuccess) {
                            if (propertyBean.getType().equals("diamond")) {
                                // diamond resources are archives: copy to .zip and unpack into the anim dir
                                String path = StockPaths.getPropertyLocalPath(false, propertyBean);
                                String name = StockPaths.getAnimDirPath(false, propertyBean);
                                FileUtils.copyFile(path, path + ".zip");
                                // The callback fires and is removed only after a successful
                                // unpack. On failure the whole parent directory of the copy is
                                // deleted and the row is saved back at status 0, so
                                // checkTeamResource will download it again.
                                new UnzipTask(path + ".zip", name, new UnzipTask.UnzipListener() {
                                    @Override
                                    public final void onUnzipSuccess(String filePath, String toDir) {
                                        callBack.onSuccess();
                                        propertyCallbacks.remove(task);
                                        new File(filePath).delete();
                                    }

                                    @Override
                                    public final void onUnzipFailure(String filePath, String toDir) {
                                        String otherPathTxt = new File(filePath).getParent();
                                        FileUtils.deleteDir(otherPathTxt);
                                        propertyBean.setStatus(0);
                                        PropertyDao.getInstance().addPropertyBean(propertyBean);
                                    }
                                }).start();
                            } else {
                                callBack.onSuccess();
                                propertyCallbacks.remove(task);
                            }
                        }
                    } else {
                        // With no callback registered, a verified diamond item is still unpacked,
                        // but silently.
                        isPropertySuccess = onPropertyResourceCompleted((PropertyBean) task);
                        if (isPropertySuccess && ((PropertyBean) task).getType().equals("diamond")) {
                            final PropertyBean propertyBean = (PropertyBean) task;
                            String path = StockPaths.getPropertyLocalPath(false, propertyBean);
                            String name = StockPaths.getAnimDirPath(false, propertyBean);
                            FileUtils.copyFile(path, path + ".zip");
                            new UnzipTask(path + ".zip", name, new UnzipTask.UnzipListener() {
                                @Override
                                public final void onUnzipSuccess(String filePath, String toDir) {
                                    new File(filePath).delete();
                                }

                                @Override
                                public final void onUnzipFailure(String filePath, String toDir) {
                                    String otherPathTxt = new File(filePath).getParent();
                                    FileUtils.deleteDir(otherPathTxt);
                                    propertyBean.setStatus(0);
                                    PropertyDao.getInstance().addPropertyBean(propertyBean);
                                }
                            }).start();
                        }
                    }
                }
                // Removed after handling even if verification failed. A half-finished item then
                // survives only as a status-0 row in the database.
                pendingTasks.remove(downloadItem);
            }
        } else if (downloadItem.downloadState == 5 && pendingTasks.containsKey(downloadItem)) {
            // Removed before the bean type is inspected, so the emptiness check below already sees
            // this item gone.
            Object bean = pendingTasks.get(downloadItem);
            pendingTasks.remove(downloadItem);
            LogUtils.info("EmoticonManager", "下载失败" + downloadItem);
            if (bean instanceof CustomEmojiBean) {
                if (customEmojiCallbacks.containsKey(bean)) {
                    customEmojiCallbacks.remove(bean);
                }
            } else if (bean instanceof PropertyBean) {
                if (propertyCallbacks.containsKey(bean)) {
                    propertyCallbacks.remove(bean);
                }
            }
        }
        // Each emptying callback queues another delayed MSG_FINISH, and only the first one to find
        // the map empty tears down.
        if (pendingTasks.size() == 0) {
            LogUtils.info("EmoticonManager", "本次启动任务已处理，1分钟后尝试自动销毁manager");
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_FINISH, 60 * 1000);
            }
        }
    }

    @Override
    public final void onDownloadProgressUpdate(ArrayList<DownloadItem> arrayList) {
    }

    /**
     * Returns true and saves status 1 only when both the big and the normal file exist with
     * non-zero length. In every other case it returns false and writes nothing.
     */
    private static boolean onEmojiResourceCompleted(CustomEmojiBean customEmojiBean) {
        LogUtils.info("EmoticonManager", "onEmojiResourceDownloadCompleted t单一资源下载完成" + customEmojiBean);
        File fileBig = new File(StockPaths.getCustomEmojiLocalPath(true, customEmojiBean));
        boolean isBigValid = fileBig.exists() && fileBig.length() > 0;
        if (isBigValid) {
            File fileNormal = new File(StockPaths.getCustomEmojiLocalPath(false, customEmojiBean));
            boolean isNormalValid = fileNormal.exists() && fileNormal.length() > 0;
            if (isNormalValid) {
                customEmojiBean.setStatus(1);
                CustomEmojiDao.getInstance().addCustomEmojiBean(customEmojiBean);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * The property version of the two-file check. It persists status 1 only when both files are
     * present and non-empty.
     */
    private static boolean onPropertyResourceCompleted(PropertyBean propertyBean) {
        LogUtils.info("EmoticonManager", "onPropertyResourceDownloadCompleted t单一资源下载完成" + propertyBean);
        File fileBig = new File(StockPaths.getPropertyLocalPath(true, propertyBean));
        boolean isBigValid = fileBig.exists() && fileBig.length() > 0;
        if (isBigValid) {
            File fileNormal = new File(StockPaths.getPropertyLocalPath(false, propertyBean));
            boolean isNormalValid = fileNormal.exists() && fileNormal.length() > 0;
            if (isNormalValid) {
                propertyBean.setStatus(1);
                PropertyDao.getInstance().addPropertyBean(propertyBean);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Derives the team id from the zip name between the last separator and the last ".zip"; the
     * path must contain ".zip" or substring throws. A name containing "base" maps to "0".
     * Otherwise the part after the last "-" is used, so "x-17.zip" gives "17". A target directory
     * containing "property_res" selects property verification. The zip is deleted afterwards
     * either way.
     */
    @Override
    public final void onUnzipSuccess(String zipFilePath, String toDir) {
        String fileName = zipFilePath.substring(zipFilePath.lastIndexOf(File.separator) + 1, zipFilePath.lastIndexOf(".zip"));
        String teamId;
        if (fileName.contains("base")) {
            teamId = "0";
        } else {
            teamId = fileName.substring(fileName.lastIndexOf("-") + 1);
        }
        if (toDir.contains("property_res")) {
            LogUtils.info("EmoticonManager", "team " + teamId + "压缩包解压完成，逐一校对");
            boolean verifyResult = true;
            List<PropertyBean> propertyBeans = new ArrayList<PropertyBean>();
            // Reads the field set by the parse thread. Team zips are queued only after a parse, so
            // it is populated by the time this runs.
            for (PropertyBean propertyBean : propertyList) {
                if (propertyBean.getTeamId().equals(teamId)) {
                    propertyBeans.add(propertyBean);
                }
            }
            // Verified diamond items need a second unpack into their animation directory, using
            // the same copy-to-.zip scheme as the download path.
            for (final PropertyBean propertyBean : propertyBeans) {
                boolean result = onPropertyResourceCompleted(propertyBean);
                if (!result) {
                    verifyResult = false;
                    LogUtils.info("EmoticonManager", "team " + teamId + "解压缩校对不一致的emoji" + propertyBean);
                } else {
                    if (propertyBean.getType().equals("diamond")) {
                        String path = StockPaths.getPropertyLocalPath(false, propertyBean);
                        String name = StockPaths.getAnimDirPath(false, propertyBean);
                        FileUtils.copyFile(path, path + ".zip");
                        new UnzipTask(path + ".zip", name, new UnzipTask.UnzipListener() {
                            @Override
                            public final void onUnzipSuccess(String filePath, String toDir) {
                                new File(filePath).delete();
                            }

                            @Override
                            public final void onUnzipFailure(String filePath, String toDir) {
                                String otherPathTxt = new File(filePath).getParent();
                                FileUtils.deleteDir(otherPathTxt);
                                propertyBean.setStatus(0);
                                PropertyDao.getInstance().addPropertyBean(propertyBean);
                            }
                        }).start();
                    }
                }
            }
            // The team's checksum row becomes 1 only if every listed item verified. A team with no
            // listed items therefore passes trivially.
            if (verifyResult) {
                for (ChecksumBean checksumBean : propertyChecksums) {
                    if (checksumBean.getTeamId().equals(teamId) && checksumBean.getType().equals("property")) {
                        checksumBean.setStatus(1);
                        ChecksumDao.getInstance().saveChecksum(checksumBean);
                    }
                }
            }
            LogUtils.info("EmoticonManager", "team " + teamId + "解压缩校对结果" + verifyResult);
        } else {
            verifyCustomEmojiTeam(teamId);
        }
        new File(zipFilePath).delete();
    }

    /**
     * Checks every feed emoji of the team on disk, persisting status 1 for each complete item. The
     * team's checksum row is marked complete only when none fail.
     */
    private void verifyCustomEmojiTeam(String teamId) {
        LogUtils.info("EmoticonManager", "team " + teamId + "压缩包解压完成，逐一校对");
        boolean verifyResult = true;
        List<CustomEmojiBean> customEmojiBeans = new ArrayList<CustomEmojiBean>();
        for (CustomEmojiBean customEmojiBean : customEmojiList) {
            if (customEmojiBean.getTeamId().equals(teamId)) {
                customEmojiBeans.add(customEmojiBean);
            }
        }
        for (CustomEmojiBean customEmojiBean : customEmojiBeans) {
            boolean result = onEmojiResourceCompleted(customEmojiBean);
            if (!result) {
                verifyResult = false;
                LogUtils.info("EmoticonManager", "team " + teamId + "解压缩校对不一致的emoji" + customEmojiBean);
            }
        }
        if (verifyResult) {
            for (ChecksumBean checksumBean : customEmojiChecksums) {
                if (checksumBean.getTeamId().equals(teamId) && checksumBean.getType().equals("customemoji")) {
                    checksumBean.setStatus(1);
                    ChecksumDao.getInstance().saveChecksum(checksumBean);
                }
            }
        }
        LogUtils.info("EmoticonManager", "team " + teamId + "解压缩校对结果" + verifyResult);
    }

    /**
     * Deletes the zip and the whole target directory. The team's checksum row stays at status 0,
     * so the next feed classifies the team again.
     */
    @Override
    public final void onUnzipFailure(String filePath, String toDir) {
        LogUtils.info("EmoticonManager", "onUnzipError 解压缩失败" + filePath + " 删除相关资源");
        new File(filePath).delete();
        FileUtils.deleteDir(toDir);
    }

    /**
     * Returns false for unknown codes so the Handler treats them as unhandled.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        boolean result = true;
        switch (msg.what) {
            case MSG_CHECK_NETWORK:
                checkNetworkChange();
                break;
            case MSG_RETRY_REQUEST_SETTING:
                // The first and second failures each trigger a retry. The message sent after the
                // third failure is ignored.
                if (retryCount < 2) {
                    retryCount += 1;
                    requestSettings();
                }
                break;
            case MSG_FINISH:
                // Does nothing if work was queued after the message was scheduled. The next time
                // the map empties, another MSG_FINISH is scheduled.
                if (pendingTasks.size() <= 0) {
                    try {
                        deleteExpiredCustomEmojiData();
                        deleteExpiredPropertyData();
                        // Runs at most once per calendar day, based on the stored time. The
                        // default of 0 never counts as today, so the first teardown always runs
                        // it.
                        if (!DateUtils.isToday(PrefsHelper.getInstance(App.getApp()).getLong("get_delete_time", 0L))) {
                            // These beans carry only a checksum and a type, and exist only so
                            // StockPaths can resolve the directories to remove.
                            ChecksumBean checksumBean1 = new ChecksumBean();
                            checksumBean1.setChecksum("00");
                            checksumBean1.setType("customemoji");
                            ChecksumBean checksumBean2 = new ChecksumBean();
                            checksumBean2.setChecksum("00");
                            checksumBean2.setType("property");
                            LogUtils.info("EmoticonManager", "开始通过deleteTempOfflineTeamData清除临时自定义表情和道具资源");
                            FileUtils.deleteDir(StockPaths.getChecksumDirPath(checksumBean1));
                            FileUtils.deleteDir(StockPaths.getChecksumDirPath(checksumBean2));
                            LogUtils.info("EmoticonManager", "deleteTempOfflineTeamData清除临时自定义表情和道具资源结束");
                            PrefsHelper.getInstance(App.getApp()).putLong("get_delete_time", System.currentTimeMillis());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtils.info("EmoticonManager", "destroy");
                    retryCount = 0;
                    if (handler != null) {
                        // Clears queued polls, retries and finish messages. From here on, late
                        // feed failures cannot schedule anything.
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                    if (serviceBound) {
                        LogUtils.info("EmoticonManager", "unBindDownloadService");
                        try {
                            if (downloadManager != null) {
                                downloadManager.unregisterCallback(EmoticonManager.this);
                            }
                            App.getApp().unbindService(serviceConnection);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        serviceBound = false;
                    }
                    pendingTasks.clear();
                    // Later getInstance calls build a new manager. Code still holding this object
                    // keeps a manager whose Handler is gone.
                    EmoticonManager.instance = null;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Removes duplicate poll messages, then reschedules only while something is pending. Once the
     * map is empty, polling stops for this instance, since only the constructor and this method
     * send the message. The first poll, 5 seconds after construction, may already find nothing
     * pending.
     */
    private void checkNetworkChange() {
        handler.removeMessages(MSG_CHECK_NETWORK);
        if (pendingTasks != null && pendingTasks.size() != 0) {
            int now = NetworkTypeHelper.getNetworkType(App.getApp());
            // Restarts every pending item when the type changes from 0 or below to 1. networkType
            // is updated only while tasks are pending.
            if (now == 1 && networkType <= 0) {
                LogUtils.info("EmoticonManager", "感知到从4G切换到wifi，尝试恢复表情下载");
                for (Map.Entry<DownloadItem, Object> entry : pendingTasks.entrySet()) {
                    DownloadItem item = entry.getKey();
                    DownloadActions.startDownload(App.getApp(), item);
                }
            }
            networkType = now;
            handler.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, 5000);
        }
    }

    /**
     * Classifies one emoji team. With no local checksum row and no stored rows, every feed item is
     * marked 0 and NO is returned. A matching stored checksum at status 1 gives YES. Otherwise
     * local rows missing from the feed are deleted, and the ratio of up-to-date feed items
     * decides: 1 gives YES, at least 0.6 gives PART, below that RENEW.
     */
    private int matchCustomEmojiStatus(ChecksumBean remoteChecksum, List<ChecksumBean> localChecksums) {
        boolean isUrlSame = false;
        int result = DOWNLOAD_STATUS_NO;
        boolean containTeam = false;
        for (ChecksumBean checksumBean : localChecksums) {
            if (checksumBean.getTeamId().equals(remoteChecksum.getTeamId())) {
                containTeam = true;
                break;
            }
        }
        List<CustomEmojiBean> localEmojis = CustomEmojiDao.getInstance()
                .getCustomEmojiListByTeamId(remoteChecksum.getTeamId());
        if (((localChecksums != null && localChecksums.size() != 0) && containTeam) || localEmojis.size() != 0) {
            for (ChecksumBean local : localChecksums) {
                if (remoteChecksum.getTeamId().equals(local.getTeamId())
                        && remoteChecksum.getType().equals(local.getType())) {
                    // The first row matching team and type ends the search, whether or not its
                    // checksum matches.
                    if (remoteChecksum.getChecksum().equals(local.getChecksum()) && local.getStatus() == 1) {
                        isUrlSame = true;
                        result = DOWNLOAD_STATUS_YES;
                        LogUtils.info("EmoticonManager", "本地该team数据的checksum与接口一致，且status=1");
                    }
                    break;
                }
            }
            if (!isUrlSame) {
                float matchRatio;
                List<CustomEmojiBean> customEmojiList = new ArrayList<CustomEmojiBean>();
                for (CustomEmojiBean customEmojiBean : this.customEmojiList) {
                    if (customEmojiBean.getTeamId().equals(remoteChecksum.getTeamId())) {
                        customEmojiList.add(customEmojiBean);
                    }
                }
                LogUtils.info("EmoticonManager", "getListMatchRatio team " + remoteChecksum + "接口返回的emoji列表是" + customEmojiList);
                // A team with no feed items gets ratio 0, which falls through to RENEW.
                if (customEmojiList.size() == 0) {
                    matchRatio = 0;
                } else {
                    LogUtils.info("EmoticonManager", "getListMatchRatio team " + remoteChecksum + "本地数据库返回的emoji列表是" + customEmojiList);
                    for (CustomEmojiBean local : localEmojis) {
                        boolean findTheSame = true;
                        for (CustomEmojiBean remote : customEmojiList) {
                            if (local.getId().equals(remote.getId())) {
                                findTheSame = false;
                                break;
                            }
                        }
                        if (findTheSame) {
                            LogUtils.info("EmoticonManager", "getListMatchRatio 舍弃接口数据中没有该id的本地数据库数据" + local);
                            // Both the row and its two files are removed. File errors are only
                            // logged so the comparison can continue.
                            CustomEmojiDao.getInstance().deleteCustomEmojiBean(local);
                            try {
                                File filebig = new File(StockPaths.getCustomEmojiLocalPath(true, local));
                                File file = new File(StockPaths.getCustomEmojiLocalPath(false, local));
                                filebig.delete();
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    int matchCount = 0;
                    for (CustomEmojiBean remote : customEmojiList) {
                        boolean upToDate = false;
                        for (CustomEmojiBean local : localEmojis) {
                            if (local.getId().equals(remote.getId())) {
                                // An item counts as up to date only if its id, checksum and status
                                // 1 all match.
                                if (local.getChecksum().equals(remote.getChecksum()) && local.getStatus() == 1) {
                                    upToDate = true;
                                    matchCount += 1;
                                }
                                break;
                            }
                        }

                        if (!upToDate) {
                            // Stale items are saved at status 0, which is what checkTeamResource
                            // and refreshCustomEmoji look for later.
                            remote.setStatus(DOWNLOAD_STATUS_NO);
                            CustomEmojiDao.getInstance().addCustomEmojiBean(remote);
                        }
                    }
                    // Float division. With 5 feed items and 3 up to date the ratio is 0.6, giving
                    // PART; with 2 up to date it is 0.4, giving RENEW.
                    matchRatio = matchCount * 1f / customEmojiList.size();
                }
                LogUtils.info("EmoticonManager", "对该team的emoji数据逐一比较，匹配率为" + matchRatio);
                if (matchRatio != 1) {
                    if (matchRatio >= 0.6f) {
                        result = DOWNLOAD_STATUS_PART;
                    } else {
                        result = DOWNLOAD_STATUS_RENEW;
                    }
                } else {
                    result = DOWNLOAD_STATUS_YES;
                }
            }
        } else {
            LogUtils.info("EmoticonManager", "本地无该team的emoji数据");
            for (CustomEmojiBean customEmojiBean : customEmojiList) {
                if (customEmojiBean.getTeamId().equals(remoteChecksum.getTeamId())) {
                    customEmojiBean.setStatus(DOWNLOAD_STATUS_NO);
                    CustomEmojiDao.getInstance().addCustomEmojiBean(customEmojiBean);
                }
            }
        }
        return result;
    }

    /**
     * The property counterpart of matchCustomEmojiStatus, with its condition written as "nothing
     * local". It has no stored-checksum shortcut, so every team with local data goes through the
     * per-item ratio, with the same 1 and 0.6 cut-offs.
     */
    private int matchPropertyStatus(final ChecksumBean remoteChecksum, List<ChecksumBean> localChecksums) {
        int anInt = DOWNLOAD_STATUS_NO;
        boolean containTeam = false;
        for (ChecksumBean l : localChecksums) {
            if (l.getTeamId().equals(remoteChecksum.getTeamId())) {
                containTeam = true;
                break;
            }
        }
        List<PropertyBean> localProperties = PropertyDao.getInstance().getPropertyBeanListByTeamId(remoteChecksum.getTeamId());
        if (((localChecksums == null || localChecksums.size() == 0) || !containTeam)
                && localProperties.size() == 0) {
            LogUtils.info("EmoticonManager", "本地无该team的property数据");
            for (final PropertyBean p : propertyList) {
                if (p.getTeamId().equals(remoteChecksum.getTeamId())) {
                    {
                        p.setStatus(DOWNLOAD_STATUS_NO);
                        PropertyDao.getInstance().addPropertyBean(p);
                    }
                }
            }
        } else {
            float matchRatio;
            List<PropertyBean> tPropertyList = new ArrayList<PropertyBean>();
            for (PropertyBean propertyBean : this.propertyList) {
                if (propertyBean.getTeamId().equals(remoteChecksum.getTeamId())) {
                    tPropertyList.add(propertyBean);
                }
            }
            LogUtils.info("EmoticonManager", "getPropertyListMatchRatio team " + remoteChecksum + "接口返回的property列表是" + tPropertyList);
            if (tPropertyList.size() == 0) {
                matchRatio = 0;
            } else {
                LogUtils.info("EmoticonManager", "getPropertyListMatchRatio team " + remoteChecksum + "本地数据库返回的property列表是" + localProperties);
                for (PropertyBean l : localProperties) {
                    boolean findTheSame = true;
                    for (PropertyBean r : tPropertyList) {
                        if (l.getId().equals(r.getId())) {
                            findTheSame = false;
                            break;
                        }
                    }
                    if (findTheSame) {
                        LogUtils.info("EmoticonManager", "getPropertyListMatchRatio 舍弃接口数据中没有该id的本地数据库数据" + l);
                        // Deletes the property row and both of its files when the feed no longer
                        // lists that id.
                        PropertyDao.getInstance().deletePropertyBean(l);
                        try {
                            File filebig = new File(StockPaths.getPropertyLocalPath(true, l));
                            File file = new File(StockPaths.getPropertyLocalPath(false, l));
                            filebig.delete();
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                int matchCount = 0;
                for (PropertyBean remote : tPropertyList) {
                    boolean upToDate = false;
                    for (PropertyBean local : localProperties) {
                        if (local.getId().equals(remote.getId())) {
                            if (local.getChecksum().equals(remote.getChecksum()) && local.getStatus() == 1) {
                                matchCount += 1;
                                upToDate = true;
                            }
                            break;
                        }
                    }

                    if (!upToDate) {
                        remote.setStatus(DOWNLOAD_STATUS_NO);
                        PropertyDao.getInstance().addPropertyBean(remote);
                    }
                }
                matchRatio = matchCount * 1f / tPropertyList.size();
            }
            LogUtils.info("EmoticonManager", "对该team的property数据逐一比较，匹配率为" + matchRatio);
            if (matchRatio != 1) {
                if (matchRatio >= 0.6f) {
                    anInt = DOWNLOAD_STATUS_PART;
                } else {
                    anInt = DOWNLOAD_STATUS_RENEW;
                }
            } else {
                anInt = DOWNLOAD_STATUS_YES;
            }
        }
        return anInt;
    }

    /**
     * Every case stamps the checksum row with the current time, and that stamp is what
     * deleteExpired* measures once the team leaves the feed. NO and RENEW save status 0 and queue
     * the team zip without setting the mobile-data flag. YES saves status 1. PART saves 0 and
     * refreshes only stale items. Any other value does nothing.
     */
    private void handleTeamStatus(int status, ChecksumBean checksumBean) {
        switch (status) {
            case DOWNLOAD_STATUS_NO:
            case DOWNLOAD_STATUS_RENEW:
                LogUtils.info("EmoticonManager", "直接下载team zip包");
                checksumBean.setStatus(DOWNLOAD_STATUS_NO);
                checksumBean.setTimestamp(System.currentTimeMillis());
                ChecksumDao.getInstance().saveChecksum(checksumBean);
                DownloadItem item = new DownloadItem(StockPaths.getChecksumZipUrl(checksumBean),
                        StockPaths.getChecksumZipPath(checksumBean));
                // The title is the file name part of the save path.
                item.title = item.savePath.substring(item.savePath.lastIndexOf(File.separator) + 1);
                DownloadActions.startDownload(App.getApp(), item);
                // Tracked as a ChecksumBean, so its completion goes to the unzip path rather than
                // to per-item verification.
                pendingTasks.put(item, checksumBean);
                LogUtils.info("EmoticonManager", "startDownloadZip item = " + item + " checksumbean=" + checksumBean);
                break;
            case DOWNLOAD_STATUS_YES:
                LogUtils.info("EmoticonManager", "无需下载");
                checksumBean.setStatus(DOWNLOAD_STATUS_YES);
                checksumBean.setTimestamp(System.currentTimeMillis());
                ChecksumDao.getInstance().saveChecksum(checksumBean);
                break;
            case DOWNLOAD_STATUS_PART:
                LogUtils.info("EmoticonManager", "依次下载不一致的资源");
                checksumBean.setStatus(DOWNLOAD_STATUS_NO);
                checksumBean.setTimestamp(System.currentTimeMillis());
                ChecksumDao.getInstance().saveChecksum(checksumBean);
                // The type string chooses the list to refresh. A checksum row of any other type is
                // saved without downloads.
                if ("customemoji".equals(checksumBean.getType())) {
                    refreshCustomEmoji(checksumBean);
                } else if ("property".equals(checksumBean.getType())) {
                    refreshProperty(checksumBean);
                }
                break;
        }
    }

    /**
     * Reloads the team's rows after matchCustomEmojiStatus has already saved stale items at 0.
     * Each feed item whose stored copy differs or is incomplete is queued without mobile data.
     */
    private void refreshCustomEmoji(ChecksumBean checksumBean) {
        List<CustomEmojiBean> customEmojiBeans = new ArrayList<CustomEmojiBean>();
        for (CustomEmojiBean customEmojiBean : customEmojiList) {
            if (customEmojiBean.getTeamId().equals(checksumBean.getTeamId())) {
                customEmojiBeans.add(customEmojiBean);
            }
        }
        if (customEmojiBeans.size() != 0) {
            List<CustomEmojiBean> localEmojis = CustomEmojiDao.getInstance().getCustomEmojiListByTeamId(checksumBean.getTeamId());
            for (CustomEmojiBean customEmojiBean : customEmojiBeans) {
                boolean needDown = true;
                for (CustomEmojiBean l : localEmojis) {
                    if (l.getId().equals(customEmojiBean.getId())) {
                        if (l.getChecksum().equals(customEmojiBean.getChecksum()) && l.getStatus() == 1) {
                            needDown = false;
                        }
                        break;
                    }
                }
                if (needDown) {
                    customEmojiBean.setStatus(DOWNLOAD_STATUS_NO);
                    CustomEmojiDao.getInstance().addCustomEmojiBean(customEmojiBean);
                    startDownloadSingleEmoji(false, customEmojiBean);
                    LogUtils.info("EmoticonManager", "本地数据库中emoji项" + customEmojiBean + "需要下载刷新");
                }
            }
        }
    }

    /**
     * The property counterpart of refreshCustomEmoji. It queues both files of each stale property
     * without mobile data.
     */
    private void refreshProperty(ChecksumBean checksumBean) {
        List<PropertyBean> tPropertyList = new ArrayList<PropertyBean>();
        for (PropertyBean propertyBean : propertyList) {
            if (propertyBean.getTeamId().equals(checksumBean.getTeamId())) {
                tPropertyList.add(propertyBean);
            }
        }
        if (tPropertyList.size() != 0) {
            List<PropertyBean> localPropertys = PropertyDao.getInstance().getPropertyBeanListByTeamId(checksumBean.getTeamId());
            for (PropertyBean p : tPropertyList) {
                boolean needDown = true;
                for (PropertyBean l : localPropertys) {
                    if (l.getId().equals(p.getId())) {
                        if (l.getChecksum().equals(p.getChecksum()) && l.getStatus() == 1) {
                            needDown = false;
                        }
                        break;
                    }
                }
                if (needDown) {
                    p.setStatus(DOWNLOAD_STATUS_NO);
                    PropertyDao.getInstance().addPropertyBean(p);
                    startDownloadSingleProperty(false, p);
                    LogUtils.info("EmoticonManager", "本地数据库中property项" + p + "需要下载刷新");
                }
            }
        }
    }

    /**
     * Queues the big and the normal file under the same bean. onEmojiResourceCompleted marks the
     * bean complete only once both exist.
     */
    private void startDownloadSingleEmoji(boolean downMobileNetwork, CustomEmojiBean customEmojiBean) {
        DownloadItem itembig = new DownloadItem(StockPaths.getCustomEmojiUrl(true, customEmojiBean),
                StockPaths.getCustomEmojiLocalPath(true, customEmojiBean));
        itembig.title = itembig.savePath.substring(itembig.savePath.lastIndexOf(File.separator) + 1);
        itembig.isDownloadInMobileNetwork = downMobileNetwork;
        DownloadActions.startDownload(App.getApp(), itembig);
        pendingTasks.put(itembig, customEmojiBean);
        DownloadItem item = new DownloadItem(StockPaths.getCustomEmojiUrl(false, customEmojiBean),
                StockPaths.getCustomEmojiLocalPath(false, customEmojiBean));
        item.title = item.savePath.substring(item.savePath.lastIndexOf(File.separator) + 1);
        item.isDownloadInMobileNetwork = downMobileNetwork;
        DownloadActions.startDownload(App.getApp(), item);
        pendingTasks.put(item, customEmojiBean);
        LogUtils.info("EmoticonManager", "startDownloadSingleEmoji 下载单一emoji " + customEmojiBean);
    }

    private void startDownloadSingleProperty(boolean downMobileNetwork, PropertyBean propertyBean) {
        DownloadItem itembig = new DownloadItem(StockPaths.getPropertyUrl(true, propertyBean),
                StockPaths.getPropertyLocalPath(true, propertyBean));
        itembig.title = itembig.savePath.substring(itembig.savePath.lastIndexOf(File.separator) + 1);
        itembig.isDownloadInMobileNetwork = downMobileNetwork;
        DownloadActions.startDownload(App.getApp(), itembig);
        pendingTasks.put(itembig, propertyBean);
        DownloadItem item = new DownloadItem(StockPaths.getPropertyUrl(false, propertyBean),
                StockPaths.getPropertyLocalPath(false, propertyBean));
        item.title = item.savePath.substring(item.savePath.lastIndexOf(File.separator) + 1);
        item.isDownloadInMobileNetwork = downMobileNetwork;
        DownloadActions.startDownload(App.getApp(), item);
        pendingTasks.put(item, propertyBean);
        LogUtils.info("EmoticonManager", "startDownloadSingleProperty 下载单一property " + propertyBean);
    }

    /**
     * Offline, nothing happens and the callback is never stored or called. Only the normal file is
     * fetched, by id, with mobile data allowed. A later call for the same bean replaces the
     * earlier callback.
     */
    public final void downloadEmojiWithCallback(CustomEmojiBean customEmojiBean, MatchMessageUtils.EmojiLoadCallback callback) {
        if (DensityUtils.isNetworkAvailable(App.getApp())) {
            bindDownloadService();
            DownloadItem item;
            item = new DownloadItem(StockPaths.getCustomEmojiUrlByName(customEmojiBean.getId()),
                    StockPaths.getCustomEmojiLocalPath(false, customEmojiBean));
            item.title = item.savePath.substring(item.savePath.lastIndexOf(File.separator) + 1);
            item.isDownloadInMobileNetwork = true;
            DownloadActions.startDownload(App.getApp(), item);
            pendingTasks.put(item, customEmojiBean);
            customEmojiCallbacks.put(customEmojiBean, callback);
        }
    }

    /**
     * Queues the normal file and the big file, both with mobile data allowed and both under the
     * same bean, so the callback waits until both exist. Offline, nothing is queued and the
     * callback is never called.
     */
    public final void downloadPropertyWithCallback(PropertyBean customEmojiBean, MatchMessageUtils.EmojiLoadCallback callback) {
        if (DensityUtils.isNetworkAvailable(App.getApp())) {
            bindDownloadService();
            DownloadItem item;
            item = new DownloadItem(StockPaths.getPropertyUrlByName(false, customEmojiBean.getId()),
                    StockPaths.getPropertyLocalPath(false, customEmojiBean));
            item.title = item.savePath.substring(item.savePath.lastIndexOf(File.separator) + 1);
            item.isDownloadInMobileNetwork = true;
            DownloadActions.startDownload(App.getApp(), item);
            pendingTasks.put(item, customEmojiBean);
            DownloadItem coverItem;
            coverItem = new DownloadItem(StockPaths.getPropertyUrlByName(true, customEmojiBean.getId()),
                    StockPaths.getPropertyLocalPath(true, customEmojiBean));
            coverItem.title = coverItem.savePath.substring(coverItem.savePath.lastIndexOf(File.separator) + 1);
            coverItem.isDownloadInMobileNetwork = true;
            DownloadActions.startDownload(App.getApp(), coverItem);
            pendingTasks.put(coverItem, customEmojiBean);
            propertyCallbacks.put(customEmojiBean, callback);
        }
    }

    /**
     * Only NO and YES are ever stored on rows, matching the literal 0 and 1 checks elsewhere. PART
     * and RENEW exist only as classification results that handleTeamStatus consumes.
     */
    private static final int DOWNLOAD_STATUS_NO = 0;
    private static final int DOWNLOAD_STATUS_YES = 1;
    private static final int DOWNLOAD_STATUS_PART = 2;
    private static final int DOWNLOAD_STATUS_RENEW = 3;

}
