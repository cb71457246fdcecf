/*
 * Builds and holds the single playback engine for one display surface. getInstance keeps a
 * process-wide factory tied to the surface it was given, and a different surface tears the old
 * factory down. createBfPlayer dispatches on the play object: a web item, a path string or a file
 * list item. It picks an engine type and a decode type from the item, the player settings and the
 * device. It then either reuses the held player when its type fits or goes through
 * _createBfPlayer, the one place that replaces bfPlayer and bfPlayerType. switchBfPlayer moves a
 * web item to another engine and hands over the listener, and the static getters read the held
 * player and its type.
 */
package com.lorririx.smart.play.call;

import android.content.Context;
import android.text.TextUtils;

import com.lorririx.durian.common.domain.FileListItem;
import com.lorririx.durian.common.domain.SubItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.pref.PlayerSettings;
import com.lorririx.smart.core.P2P;
import com.lorririx.smart.play.call.IBfPlayerConstant.IBasePlayerType;
import com.lorririx.smart.play.call.IBfPlayerConstant.IBfPlayerType;
import com.lorririx.smart.play.stormplayer.BaofengPlayer;
import com.lorririx.smart.play.stormplayer.ComplexBfPlayer;
import com.lorririx.smart.play.stormplayer.OnlineMultiSegBfPlayer;
import com.lorririx.smart.play.stormplayer.P2PMultiSegBfPlayer;
import com.lorririx.smart.play.stormplayer.P2PSimpleBfPlayer;
import com.lorririx.smart.play.stormplayer.SimpleBfPlayer;
import com.lorririx.smart.play.stormplayer.WebAssocSimpleBfPlayer;
import com.lorririx.smart.play.utils.LibraryUtils;
import com.lorririx.smart.play.utils.PlayCheckUtil;
import com.lorririx.smart.play.view.StormSurface;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * @Title: BaofengPlayerFactory.java
 * @Description: 内核player生产车间
 */
public class BaofengPlayerFactory {

    private static final String TAG = "BaofengPlayerFactory";

    /**
     * The one live factory: getInstance replaces it when the surface changes, destory clears it,
     * and the static getters read the player through it.
     */
    private static BaofengPlayerFactory factory = null;
    /**
     * The only player this factory holds; _createBfPlayer stops and replaces it, and the create
     * paths return it unchanged when its type already fits the item.
     */
    private IBaofengPlayer bfPlayer = null;
    /**
     * Type number of bfPlayer, set before construction and reset to 0 when _createBfPlayer meets
     * an unknown type; the reuse checks and getBfPlayerType compare against it.
     */
    private int bfPlayerType = 0;

    private Context context;
    private StormSurface surfaceFlipper;

    private BaofengPlayerFactory(Context context, StormSurface surfaceFlipper) {
        this.context = context;
        this.surfaceFlipper = surfaceFlipper;
    }

    /**
     * 获取工厂实例，展示容器变化时重新创建
     *
     * @param context 上下文
     * @param stormSurface  外接视频展示容器对象的引用，可以灵活的切换展示效果
     * @return BaofengPlayerFactory
     */
    public synchronized static BaofengPlayerFactory getInstance(Context context, StormSurface stormSurface) {
        // Reuse is decided only by surface identity: with the same surface the held factory is
        // returned even if the context differs or is null.
        if (null != factory) {
            if (factory.surfaceFlipper == stormSurface) {
                return factory;
            } else {
                // A different surface tears the old factory down first, releasing its player and
                // uninitialising P2P, so a null context below still leaves no factory at all.
                factory.destory();
                factory = null;
            }
        }

        if (null == context) {
            LogUtils.error(TAG, "context = null");
            return null;
        }

        // A null surface is accepted, and players are then built without a display surface.
        if (null == stormSurface) {
            LogUtils.warn(TAG, "stormSurface is null, play music only!!");
        }
        // Runs before each new factory is made, never when an existing one is reused.
        BaofengPlayer.reset();

        factory = new BaofengPlayerFactory(context, stormSurface);
        LogUtils.debug(TAG, "factory create " + factory);
        return factory;
    }

    /**
     * 获取当前创建的播放内核类型
     *
     * @return int 播放内核类型
     */
    public final static int getBfPlayerType() {
        // Reads the static instance, so it answers 0 when no factory exists and also after a
        // create that hit an unknown type.
        return factory == null ? 0 : factory.bfPlayerType;
    }

    /**
     * 获取当前存在的播放内核，既BaofengPlayerFactory创建的播放内核
     *
     * @return IBaofengPlayer 可用时为内核引用，否则为null
     * @see IBaofengPlayer
     */
    public final static IBaofengPlayer getCurrentBfPlayer() {
        // Null when no factory exists, when nothing has been created yet, or after a failed create
        // dropped the old player.
        return factory == null ? null : factory.bfPlayer;
    }

    /**
     * 按照着定条件创建播放内核
     *
     * @param playObject 需要播放数据的引用(字符串路径，云点播条目，文件列表条目)
     * @param preferPlus 是否优先开启内核plus开关
     * @return IBaofengPlayer 播放内核
     * @see IBaofengPlayer
     */
    public final IBaofengPlayer createBfPlayer(Object playObject,
                                               boolean preferPlus) {
        // Passes 0 for both types so the item-specific paths choose them; a String path gets no
        // such choice and receives these zeros unchanged.
        return createBfPlayer(playObject, 0, 0, preferPlus);
    }

    /**
     * 按指定的解码方式创建播放内核
     *
     * @param playObject
     * @param basePlayerType 图像编解码方式
     * @param preferPlus
     */
    public final IBaofengPlayer createBfPlayer(Object playObject,
                                               int basePlayerType, boolean preferPlus) {
        return createBfPlayer(playObject, 0, basePlayerType, preferPlus);
    }

    /**
     * 按指定的内核类型和解码方式创建播放内核
     *
     * @param playObject     需要播放数据的引用(字符串路径，云点播条目，文件列表条目)
     * @param bfPlayerType   播放内核类型，无效时按播放条目自动选择
     * @param basePlayerType 编解码方式，无效时按播放条目及设置自动选择
     * @param preferPlus     是否优先开启内核plus开关
     */
    public final IBaofengPlayer createBfPlayer(Object playObject, int bfPlayerType, int basePlayerType, boolean preferPlus) {
        IBaofengPlayer player = null;
        if (playObject == null) {
            LogUtils.error(TAG, "playObject is null, cann't createBfPlayer");
            return null;
        }

        // Only web items get validation and automatic engine and decode choice; a String path goes
        // straight to _createBfPlayer with the caller's types, and a file list item ignores
        // bfPlayerType and picks its own engine.
        if (playObject instanceof WebItem) {
            player = _createBfPlayerForWebItem((WebItem) playObject, bfPlayerType, basePlayerType, preferPlus);
        } else if (playObject instanceof String) {
            player = _createBfPlayer(bfPlayerType, basePlayerType);
        } else if (playObject instanceof FileListItem) {
            player = _createBfPlayerForFileListItem((FileListItem) playObject, basePlayerType);
        } else {
            LogUtils.error(TAG, "Unsupported PlayObject Type");
        }

        return player;
    }

    /**
     * 切换内核
     * @param curBfPlayer 当前使用的内核，其监听器会转给切换后的内核
     * @return 切换后的内核，无法切换时为null
     */
    public IBaofengPlayer switchBfPlayer(IBaofengPlayer curBfPlayer, Object playObject) {
        IBaofengPlayer player = null;

        if (null == curBfPlayer) {
            LogUtils.error(TAG, "bfPlayer is null");
            return null;
        }

        if (!(playObject instanceof WebItem)) {
            LogUtils.error(TAG, "playObject is not a WebItem, cann't switchBfPlayer");
            return null;
        }

        // The type of the player being replaced decides the target.
        WebItem webItem = (WebItem) playObject;
        int bfPlayerType = curBfPlayer.getBfPlayerType();
        // Online items are handled first: a P2P item always goes to the P2P multi-segment engine
        // with soft decoding, and a non-P2P item leaving that engine goes to the online merger
        // with soft decoding.
        if (!webItem.isOffline()) {
            if (webItem.isP2P()) {
                // The item is already on its target engine, so nothing is created and null is
                // returned.
                if (bfPlayerType == IBfPlayerType.TYPE_P2P_MULTISEG) {
                    LogUtils.error(TAG, "Are you kidding? no need to switch bfplayer");
                    return null;
                }

                //强制优先p2p
                return _switchBfPlayer(curBfPlayer, playObject, IBfPlayerType.TYPE_P2P_MULTISEG, IBasePlayerType.TYPE_SOFT);
            }

            if (bfPlayerType == IBfPlayerType.TYPE_P2P_MULTISEG) {
                return _switchBfPlayer(curBfPlayer, playObject, IBfPlayerType.TYPE_ONLINE_MERGER, IBasePlayerType.TYPE_SOFT);
            }
        }

        // Otherwise the merger and multi-segment engines of the same kind trade places with a
        // fixed decode type: merger to multi-segment uses system decoding, multi-segment to merger
        // uses soft decoding. Example: an offline item on TYPE_DOWNLOAD_MULTISEG moves to
        // TYPE_DOWNLOAD_MERGER with TYPE_SOFT.
        switch (bfPlayerType) {
            case IBfPlayerType.TYPE_ONLINE_MERGER: {
                player = _switchBfPlayer(curBfPlayer, playObject, IBfPlayerType.TYPE_ONLINE_MULTISEG, IBasePlayerType.TYPE_SYS);
            }
            break;

            case IBfPlayerType.TYPE_DOWNLOAD_MERGER: {
                player = _switchBfPlayer(curBfPlayer, playObject, IBfPlayerType.TYPE_DOWNLOAD_MULTISEG, IBasePlayerType.TYPE_SYS);
            }
            break;

            case IBfPlayerType.TYPE_ONLINE_MULTISEG: {
                player = _switchBfPlayer(curBfPlayer, playObject, IBfPlayerType.TYPE_ONLINE_MERGER, IBasePlayerType.TYPE_SOFT);
            }
            break;

            case IBfPlayerType.TYPE_DOWNLOAD_MULTISEG: {
                player = _switchBfPlayer(curBfPlayer, playObject, IBfPlayerType.TYPE_DOWNLOAD_MERGER, IBasePlayerType.TYPE_SOFT);
            }
            break;

            // Reached by engine types the cases above do not cover, for example an offline item
            // whose current engine is the P2P multi-segment one; null is returned.
            default:
                LogUtils.error(TAG, "Unsupported switchplayer case");
                break;
        }

        return player;
    }

    /**
     * The checks run in order and stop at the first failure: album id above 0, sequence above 0,
     * sub-items present for offline items, every sub-item playable, then _checkP2P. A null item is
     * invalid.
     */
    private boolean _isValidWebItem(WebItem webItem) {
        boolean isValid = false;

        if (webItem != null) {
            // A null or unparsable album id counts as 0 and is rejected.
            if (stringToLong(webItem.getAlbumId()) <= 0) {
                LogUtils.error(TAG, "webItem.getAlbumId() = " + webItem.getAlbumId());
            } else if (webItem.getSeq() <= 0) {
                LogUtils.error(TAG, "webItem.getSeq() = " + webItem.getSeq());
            } else if (_checkSubItemMap(webItem)) {
                if (_checkSubItemPlayPath(webItem)) {
                    // _checkP2P always passes but may rewrite the item's site, and it only runs on
                    // items that passed every earlier check.
                    if (_checkP2P(webItem)) {
                        isValid = true;
                    }
                }
            }

        }

        return isValid;
    }

    /**
     * Any parse failure, including a null or empty string, gives 0 instead of throwing.
     */
    public long stringToLong(String numberSt) {
        long numberLong = 0;
        try {
            numberLong = Long.parseLong(numberSt);
        } catch (Exception e) {
        }
        return numberLong;
    }

    //离线条目必须带有子条目
    private final boolean _checkSubItemMap(WebItem webItem) {
        if (webItem.isOffline()) {
            HashMap<Integer, SubItem> map = webItem.getSubItems();
            if (map == null || map.size() <= 0) {
                return false;
            }
        }
        return true;
    }

    //检查每个子条目的本地路径或子地址是否有效，有一个非法就返回false
    private final boolean _checkSubItemPlayPath(WebItem webItem) {
        // Sub-items are looked up by the keys 0 to size-1, so a map whose keys are not exactly
        // that run fails at the first missing key. An empty or null map passes here; for offline
        // items _checkSubItemMap rejects it.
        HashMap<Integer, SubItem> map = webItem.getSubItems();
        if (map != null) {
            for (int i = 0; i < map.size(); i++) {
                SubItem subItem = map.get(i);
                if (subItem == null) {
                    return false;
                }

                // A sub-item needs either a local path or a sub URI. A local path takes precedence
                // and must name an existing file after any m3u8: prefix is removed; for example
                // "m3u8:/sdcard/a.m3u8" is checked as "/sdcard/a.m3u8".
                if (TextUtils.isEmpty(subItem.getPath())) {
                    if (TextUtils.isEmpty(subItem.getSubUri())) {
                        LogUtils.error(TAG, "SubItem path and subUri is empty");
                        return false;
                    }
                } else {
                    String strPlayUri = subItem.getPath();
                    if (strPlayUri.startsWith("m3u8:")) {
                        strPlayUri = strPlayUri.substring("m3u8:".length());
                    }

                    File file = new File(strPlayUri);
                    if (!file.exists()) {
                        LogUtils.error(TAG, "SubItem path not exist:" + subItem.getPath());
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Compares the first sub-item's URI with the item's P2P flag and rewrites the site when they
     * disagree. A qstp URI on a non-P2P item gets one fixed site value, and a non-qstp URI on a
     * P2P item gets another. No sub-items or an empty URI leaves the item as it is, and the result
     * is always true.
     */
    private final boolean _checkP2P(WebItem webItem) {
        if (webItem.getSubItems() != null && webItem.getSubItems().size() > 0) {
            boolean shouldP2P = webItem.isP2P();
            SubItem subItem = webItem.getSubItems().get(0);
            String subUri = subItem.getSubUri();
            if (!TextUtils.isEmpty(subUri)) {
                if (subUri.startsWith("qstp")) {
                    if (!shouldP2P) {
                        LogUtils.error(TAG, "Wrong Site!!! I will Fix Site to 'Bf-480', site = " + webItem.getSite() + ", subUri = " + subUri);
                        webItem.setSite("bf-480");
                    }
                } else if (shouldP2P) {
                    LogUtils.error(TAG, "Wrong Site!!! I will Fix Site to '', site = " + webItem.getSite() + ", subUri = " + subUri);
                    webItem.setSite("");
                }
            }
        }

        return true;
    }

    /**
     * The held player fits when its type belongs to the item's family: P2P multi-segment for P2P
     * items, either download engine for offline items, and either online engine otherwise. P2P is
     * tested before offline.
     */
    private boolean _isBfPlayerAlreadyCreatedForWebItem(WebItem webItem) {
        boolean isAlreadyCreated = false;

        if (bfPlayer != null) {
            if (webItem.isP2P()) {
                if (bfPlayerType == IBfPlayerType.TYPE_P2P_MULTISEG) {
                    isAlreadyCreated = true;
                }
            } else if (webItem.isOffline()) {
                if (bfPlayerType == IBfPlayerType.TYPE_DOWNLOAD_MERGER
                        || bfPlayerType == IBfPlayerType.TYPE_DOWNLOAD_MULTISEG) {
                    isAlreadyCreated = true;
                }
            } else {
                if (bfPlayerType == IBfPlayerType.TYPE_ONLINE_MERGER
                        || bfPlayerType == IBfPlayerType.TYPE_ONLINE_MULTISEG) {
                    isAlreadyCreated = true;
                }
            }
        }

        return isAlreadyCreated;
    }

    private final IBaofengPlayer _createBfPlayerForWebItem(WebItem webItem, int bfPlayerType, int basePlayerType, boolean preferPlus) {
        if (!_isValidWebItem(webItem)) {
            return null;
        }

        IBaofengPlayer player = null;

        // When the held player fits, it is returned as is, and the requested engine and decode
        // types are ignored.
        if (_isBfPlayerAlreadyCreatedForWebItem(webItem)) {
            player = bfPlayer;
        } else {
            // TYPE_P2P_SIMPLE and TYPE_ONLINE_SIMPLE do not count as valid here, so a web item
            // that asks for them gets the automatic choice.
            if (!isValidBFPlayerType(bfPlayerType)) {
                bfPlayerType = getBfType(webItem);
            }

            if (!isValidBasePlayerType(basePlayerType)) {
                basePlayerType = getBaseType(webItem, preferPlus);
            }

            player = _createBfPlayer(bfPlayerType, basePlayerType);
        }

        return player;
    }

    /**
     * 获取bf播放器类型
     *
     * @param webItem
     */
    private int getBfType(WebItem webItem) {
        // P2P takes precedence over offline; for offline and online items, left-eye support picks
        // the merger engine and its absence picks the multi-segment one. Example: an online
        // non-P2P item on a device without left-eye support gets TYPE_ONLINE_MULTISEG.
        return webItem.isP2P() ? IBfPlayerType.TYPE_P2P_MULTISEG : webItem.isOffline() ? PlayCheckUtil.isSupportLeftEye(context) ? IBfPlayerType.TYPE_DOWNLOAD_MERGER : IBfPlayerType.TYPE_DOWNLOAD_MULTISEG
                : PlayCheckUtil.isSupportLeftEye(context) ? IBfPlayerType.TYPE_ONLINE_MERGER : IBfPlayerType.TYPE_ONLINE_MULTISEG;
    }

    /**
     * 获取基础播放器类型
     */
    private int getBaseType(WebItem webItem, boolean preferPlus) {
        //读取播放设置
        PlayerSettings utils = PlayerSettings.getInstance(context);
        // Only a plus flag of exactly 1 opens the plus path. Example: flag 1, left-eye support,
        // live mode 0 and preferPlus true give TYPE_SYSPLUS, while the same with live mode above 0
        // gives TYPE_SOFT. Without left-eye support the result is TYPE_SYS whatever the flag.
        int plusFlag = utils.getPlusFlag();
        int type = IBasePlayerType.TYPE_SOFT;
        if (plusFlag == 1) {
            if (PlayCheckUtil.isSupportLeftEye(context)) {//这里应该判断是否正常支持硬解
                if (webItem != null && webItem.getLiveMode() > 0) {
                    // 疑似为直播
                    type = IBasePlayerType.TYPE_SOFT;
                } else {
                    // 点播按plus开关选择
                    if (preferPlus) {
                        type = IBasePlayerType.TYPE_SYSPLUS;
                    } else {
                        type = IBasePlayerType.TYPE_SOFT;
                    }
                }
            } else {
                type = IBasePlayerType.TYPE_SYS;
            }
        } else {
            //无plus时按设备能力选择
            if (PlayCheckUtil.isSupportLeftEye(context)) {
                type = IBasePlayerType.TYPE_SOFT;
            } else {
                type = IBasePlayerType.TYPE_SYS;
            }
        }

        return type;
    }

    private final IBaofengPlayer _createBfPlayerForFileListItem(FileListItem fileItem, int basePlayerType) {
        if (fileItem == null) {
            return null;
        }

        String playPath = fileItem.getPath();
        if (TextUtils.isEmpty(playPath)) {
            return null;
        }

        IBaofengPlayer player = null;
        int playerType = 0;

        // The engine follows the path. A qstp: prefix forces the P2P simple engine with soft
        // decoding, and m3u8 items go to the web or local association engine depending on whether
        // the path is online. Everything else goes to the local simple engine.
        if(playPath.startsWith("qstp:")) {
            playerType = IBfPlayerType.TYPE_P2P_SIMPLE;
            basePlayerType = IBasePlayerType.TYPE_SOFT;
        } else if (fileItem.isM3u8()) {
            playerType = PlayCheckUtil.isOnlineVideo(playPath) ? IBfPlayerType.TYPE_WEB_ASSOC_SIMPLE
                    : IBfPlayerType.TYPE_LOCAL_ASSOC_SIMPLE;
        } else {
            playerType = IBfPlayerType.TYPE_LOCAL_SIMPLE;
        }

        // Reuse needs an exact type match and does not compare decode types, so a held player
        // keeps its decoding even when the caller asked for another.
        if (bfPlayerType == playerType && bfPlayer != null) {
            //bf player is already created
            player = bfPlayer;
        } else {
            // A valid decode type from the caller is used as given; otherwise it is chosen from
            // the m3u8 format, the file name and the decode setting.
            if (isValidBasePlayerType(basePlayerType)) {
                player = _createBfPlayer(playerType, basePlayerType);
            } else {
                if (fileItem.isM3u8()) {
                    //m3u8中的3gp/mp4使用硬解
                    if ("3gp".equals(fileItem.getFormat())
                            || "mp4".equals(fileItem.getFormat())) {
                        basePlayerType = IBasePlayerType.TYPE_SYS;
                    } else {
                        basePlayerType = IBasePlayerType.TYPE_SOFT;
                    }
                } else {
                    //如果是.bhd的话就直接用软解了
                    String bhd = playPath.toLowerCase(Locale.CHINA);
                    // The match ignores case because the path was lower-cased, and it finds .bhd
                    // anywhere in the path, not only at the end.
                    if (bhd.contains(".bhd")) {
                        basePlayerType = IBasePlayerType.TYPE_SOFT;
                    } else {
                        PlayerSettings utils = PlayerSettings.getInstance(
                                context);
                        switch (utils.getDecodeMode()) {
                            case 0: //auto

                                if (PlayCheckUtil.isSupportSysDecode(context, fileItem)) {
                                    basePlayerType = IBasePlayerType.TYPE_SYS;
                                } else {
                                    basePlayerType = IBasePlayerType.TYPE_SOFT;
                                }

                                break;
                            case 1: //force hardware
                                basePlayerType = IBasePlayerType.TYPE_SYS;
                                break;
                            case 2: //force software
                                basePlayerType = IBasePlayerType.TYPE_SOFT;
                                break;
                            // Any other decode mode leaves basePlayerType as it came in, which is
                            // invalid at this point, so _createBfPlayer returns null.
                            default:
                                break;
                        }
                    }
                }

                player = _createBfPlayer(playerType, basePlayerType);
            }
        }

        return player;
    }

    /**
     * @param bfPlayerType
     * @param basePlayerType
     */
    private final IBaofengPlayer _createBfPlayer(int bfPlayerType, int basePlayerType) {
        // The decode type is checked before anything is torn down, so an invalid one leaves the
        // held player in place.
        if (!isValidBasePlayerType(basePlayerType)) {
            LogUtils.error(TAG, "invalid basePlayerType: " + basePlayerType);
            return null;
        }

        if (bfPlayer != null) {
            // The old player is stopped and dropped, not released, before the new one is built;
            // only destory releases a player.
            bfPlayer.stop();
            bfPlayer = null;
        }

        this.bfPlayerType = bfPlayerType;
        // Types 1, 2 and 11 (the switch targets and the offline items) play through the
        // multi-segment player like 10, and 21/22 (local files and local m3u8) through the simple
        // player like 24; the type number still tells which pair a later switch moves to.
        switch (bfPlayerType) {
            case IBfPlayerType.TYPE_ONLINE_MERGER:
            case IBfPlayerType.TYPE_DOWNLOAD_MERGER:
            case IBfPlayerType.TYPE_DOWNLOAD_MULTISEG:
            case IBfPlayerType.TYPE_ONLINE_MULTISEG: {
                initOnlineMultiSegBfPlayer(basePlayerType);
            }
            break;

            case IBfPlayerType.TYPE_P2P_MULTISEG: {
                initP2PMultiSegBfPlayer(basePlayerType);
            }
            break;

            case IBfPlayerType.TYPE_WEB_ASSOC_SIMPLE: {
                initWebAssocSimpleBfPlayer(basePlayerType);
            }
            break;

            case IBfPlayerType.TYPE_P2P_SIMPLE: {
                LogUtils.debug(TAG, "_createBfPlayer p2p init");
                P2P.getInstance(context).init(context, LibraryUtils.getP2PInitPath(context), LibraryUtils.getP2PCachePath(context));
                bfPlayer = new P2PSimpleBfPlayer(context, surfaceFlipper, basePlayerType);
            }
            break;

            case IBfPlayerType.TYPE_LOCAL_SIMPLE:
            case IBfPlayerType.TYPE_LOCAL_ASSOC_SIMPLE:
            case IBfPlayerType.TYPE_ONLINE_SIMPLE: {
                initWebSimpleBfPlayer(basePlayerType);
            }
            break;

            default: {
                // An unknown type still costs the old player, which was stopped above, and leaves
                // the factory with no player and type 0.
                this.bfPlayerType = 0;
                LogUtils.error(TAG, "unkown bfPlayerType:" + bfPlayerType);
                return null;
            }
        }

        LogUtils.debug(TAG, "createBfPlayer type = "
                        + bfPlayerType
                        + ",player = " + bfPlayer
                        + ", factory = " + this
        );
        return bfPlayer;
    }

    /**
     * _createBfPlayer stops the factory's held player first. fromPlayer's listener is then copied
     * onto the new player so callbacks keep reaching the same receiver. If creation fails, no
     * listener is moved and null is returned.
     */
    private IBaofengPlayer _switchBfPlayer(IBaofengPlayer fromPlayer, Object playObject, int toPlayerType, int basePlayerType) {
        IBaofengPlayer toPlayer = _createBfPlayer(toPlayerType, basePlayerType);

        if (toPlayer == null) {
            return null;
        }

        toPlayer.setBaofengPlayerListener(fromPlayer.getBaofengPlayerListener());
        return toPlayer;
    }


    /**
     * Gives the display label for a decode type, with a fallback label for any other value.
     */
    public static final String getBasePlayerName(int basePlayerType) {
        String retName = "";
        switch (basePlayerType) {
            case IBasePlayerType.TYPE_SYS:
                retName = "硬解";
                break;
            case IBasePlayerType.TYPE_SYSPLUS:
                retName = "硬解+";
                break;
            case IBasePlayerType.TYPE_SOFT:
                retName = "软解";
                break;
            default:
                retName = "未知";
                break;
        }

        return retName;
    }

    private static boolean isValidBasePlayerType(int basePlayerType) {
        switch (basePlayerType) {
            case IBasePlayerType.TYPE_SYS:
            case IBasePlayerType.TYPE_SYSPLUS:
            case IBasePlayerType.TYPE_SOFT:
                return true;

            default:
                return false;
        }
    }

    /**
     * Used only on web-item requests; TYPE_P2P_SIMPLE and TYPE_ONLINE_SIMPLE are absent although
     * _createBfPlayer can build them, so those types come only through the file-list and String
     * paths.
     */
    private static boolean isValidBFPlayerType(int bfPlayerType) {
        switch (bfPlayerType) {
            case IBfPlayerType.TYPE_ONLINE_MERGER:
            case IBfPlayerType.TYPE_DOWNLOAD_MERGER:
            case IBfPlayerType.TYPE_ONLINE_MULTISEG:
            case IBfPlayerType.TYPE_DOWNLOAD_MULTISEG:
            case IBfPlayerType.TYPE_P2P_MULTISEG:
            case IBfPlayerType.TYPE_WEB_ASSOC_SIMPLE:
            case IBfPlayerType.TYPE_LOCAL_SIMPLE:
            case IBfPlayerType.TYPE_LOCAL_ASSOC_SIMPLE:
                return true;

            default:
                return false;
        }
    }

    /**
     * 使用多分段播放方式
     */
    private synchronized void initOnlineMultiSegBfPlayer(int basePlayerType) {
        bfPlayer = new OnlineMultiSegBfPlayer(context, surfaceFlipper, basePlayerType);
    }

    /**
     * 使用多分段播放方式
     * P2P播放
     *
     * @param basePlayerType
     */
    private synchronized void initP2PMultiSegBfPlayer(int basePlayerType) {
        // P2P 初始化后才开始生成播放器
        P2P.getInstance(context).init(context, LibraryUtils.getP2PInitPath(context), LibraryUtils.getP2PCachePath(context));
        bfPlayer = new P2PMultiSegBfPlayer(context, surfaceFlipper, basePlayerType);
    }

    /**
     * 使用webAssociationPlayer播放方式
     *
     * @param basePlayerType
     */
    private synchronized void initWebAssocSimpleBfPlayer(int basePlayerType) {
        bfPlayer = new WebAssocSimpleBfPlayer(context, surfaceFlipper, basePlayerType);
    }

    /**
     * 使用SimpleBfPlayer播放方式
     *
     * @param basePlayerType
     */
    private synchronized void initWebSimpleBfPlayer(int basePlayerType) {
        bfPlayer = new SimpleBfPlayer(context, surfaceFlipper, basePlayerType);
    }

    /**
     * Does nothing once the static reference is null, so a second call has no effect. Otherwise it
     * resets the surface's children, releases the held player and clears the static reference.
     */
    public synchronized void destory() {
        if (null != factory) {
            LogUtils.debug(TAG, "factory destroy " + factory);
            if (null != surfaceFlipper) {
                surfaceFlipper.resetDisplayChild();
            }

            if (null != bfPlayer) {
                bfPlayer.release();
                bfPlayer = null;
            }


            // P2P is uninitialised on every teardown, whether or not a P2P engine was created.
            P2P.getInstance(context).uninit();
            factory = null;
        }
    }

    /**
     * Clears a static field of ComplexBfPlayer, which is shared by all instances and not only by
     * the held player.
     */
    public void resetLastPlayAdWebItem() {
        ComplexBfPlayer.lastPlayAdWebItem = null;
    }
}
