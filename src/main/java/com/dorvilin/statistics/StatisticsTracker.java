/*
 * Sends app analytics to two agents: MobclickAgent takes simple labelled events and page timing,
 * and BfCountAgent takes structured DT events as string maps. Each DT report builds a HashMap,
 * turning most blank values into empty strings, and hands it to reportDtEvent. That method drops
 * the event on non-ARM CPUs, adds the four launch fields stored by reportActive, and sends the map
 * with the context saved by init, so init has to run first. While the static enabled flag is set,
 * click and play reports are checked for missing fields and a warning toast is shown. Helpers
 * round durations, grade resolutions and turn percentages into rates, and a block of alias methods
 * forwards to the reports.
 */
package com.dorvilin.statistics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.statistics.bf.BfCountAgent;
import com.lorririx.statistics.util.BfCountUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计
 *
 */
public final class StatisticsTracker {
    /**
     * Set only by init and shared by every DT send, including the reports that take no context of
     * their own (reportHeadShow, reportFunctionClick).
     */
    private static Context appContext;
    /**
     * While true, reportClickItem and reportPlay check their items and may show a toast;
     * disableDebug clears it, and reporting goes on either way.
     */
    private static boolean enabled;
    /**
     * The four launch fields start at these defaults, are overwritten together by reportActive,
     * and are copied into every event that goes through reportDtEvent.
     */
    private static String startMode = "normal";
    private static String source = "";
    private static String sourceType = "";
    private static String from = "icon";

    public static void init(Context context, String appKey, String channel) {
        appContext = context;
        // A null or empty channel is sent as "-" instead of a blank.
        BfCountAgent.init(appKey, TextUtils.isEmpty(channel) ? "-" : channel);
        // Turns off the agent's own activity duration tracking, so page timing comes only from the
        // onPageStart and onPageEnd calls below.
        MobclickAgent.openActivityDurationTrack(false);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void disableDebug() {
        // Also turns off DT field checking and the warning toasts, because reportClickItem and
        // reportPlay test this flag.
        enabled = false;
        MobclickAgent.setDebugMode(false);
    }

    public static void reportUmengEvent(Context context, String label) {
        // A null context is logged and the event is dropped rather than passed to the agent.
        if (context == null) {
            LogUtils.error("AppStatistics", "context = null");
            return;
        }
        MobclickAgent.onEvent(context, label);
        LogUtils.debug("umengEvent", "onUmengEvent ,label=" + label);
    }

    /**
     * Same null-context guard as reportUmengEvent; para is sent as the event's single attribute
     * value.
     */
    public static void reportUmengEventWithPara(Context context, String label,
                                                String para) {
        if (context == null) {
            LogUtils.error("AppStatistics", "context = null");
            return;
        }
        MobclickAgent.onEvent(context, label, para);
        LogUtils.debug("umengEvent", "onUmengEvent ,label=" + label + ",para=" + para);
    }

    /**
     * Sends a map of attributes under one label, after the same null-context guard.
     */
    public static void reportUmengEventMap(Context context, String label, Map<String, String> para) {
        if (context == null) {
            LogUtils.error("AppStatistics", "context = null");
            return;
        }
        MobclickAgent.onEvent(context, label, para);
        LogUtils.debug("umengEvent", "onUmengEvent ,label=" + label + ",para=" + para);
    }

    /**
     * 页面统计开始
     *
     * @param pageName
     */
    public static void onPageStart(String pageName) {
        LogUtils.debug("umengPage", "umengOnPageStart ,page=" + pageName);
        // Should be paired with onPageEnd using the same pageName, so the agent can time the page
        // between the two calls.
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * 页面统计结束
     *
     * @param pageName
     */
    public static void onPageEnd(String pageName) {
        LogUtils.debug("umengPage", "umengOnPageEnd ,page=" + pageName);
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * 用户id设置
     *
     * @param userId
     */
    public static void setUserId(String userId) {
        // An empty or null user id is stored as "-", the same placeholder init uses for a blank
        // channel.
        BfCountUtils.setUserId(TextUtils.isEmpty(userId) ? "-" : userId);
    }

    public static void reportActive(String start_mode, String source, String source_type, String from) {
        // These statics persist for the rest of the process, so every later DT event carries this
        // launch context until reportActive is called again.
        StatisticsTracker.startMode = start_mode;
        StatisticsTracker.source = source;
        StatisticsTracker.sourceType = source_type;
        StatisticsTracker.from = from;

        LogUtils.debug("AppStatistics", "onDTActiveEvent ");
        // The "active" event has no fields of its own; its map gets only the four launch fields
        // added in reportDtEvent.
        reportDtEvent("active", new HashMap<String, String>());
    }

    /**
     * DT事件上报
     *
     * @param ltype
     * @param map
     */
    public static void reportDtEvent(String ltype, HashMap<String, String> map) {
        // When Build.CPU_ABI names a non-ARM ABI, for example "x86", the event is logged and
        // dropped. A null ABI does not stop the send.
        if ((null != Build.CPU_ABI) && !Build.CPU_ABI.contains("arm")) {
            LogUtils.error("AppStatistics", "非arm架构不报DT");
            return;
        }

        // An empty startMode makes all four launch fields fall back to their defaults together,
        // even if source, sourceType or from still hold values.
        if (TextUtils.isEmpty(startMode)) {
            startMode = "normal";
            source = "";
            sourceType = "";
            from = "icon";
        }
        // These puts change the caller's map and overwrite any keys it already had with these four
        // names.
        map.put("start_mode", startMode);
        map.put("source", TextUtils.isEmpty(source) ? "" : source);
        map.put("source_type", TextUtils.isEmpty(sourceType) ? "" : sourceType);
        map.put("from", TextUtils.isEmpty(from) ? "" : from);

        LogUtils.debug("AppStatistics", "onDTEvent ,ltype=" + ltype + ",map=" + map.toString());
        // appContext comes from init; reports sent before init pass a null context to the agent.
        BfCountAgent.onEvent(appContext, ltype, map);
    }

    /**
     * @param position
     * @param statuscode
     * @param thirdPartyId
     * @param objId        对象ID
     * @param objCt        对象个数
     */
    public static void reportMatchClick(Context context, String position, String statuscode, String thirdPartyId, String objId, int objCt) {
        // Channel, page and both type values are fixed, and the content type and id are null. In
        // checkDTClickValid this pair reaches the general "function" branch, so only a one-sided
        // relat_grp_type/relat_grp_id pair is flagged.
        DTClickParaItem item = new DTClickParaItem("separatepage", "matchdetail", "function", "interact", null, null);

        item.thiratype = thirdPartyId;
        item.obj_id = objId;
        item.curstatus = statuscode;
        item.obj_ct = objCt;
        item.location = position;
        reportClickItem(context, item);
    }

    /**
     * 头部刷新点击
     *
     * @param ch       一级channel
     * @param pg       二级page
     * @param status   刷新状态
     * @param count    刷新次数
     * @param hiddenId 隐藏模块id
     * @param showId   显示模块id
     */
    public static void reportRefreshClick(Context context, String ch, String pg, int status, int count, String hiddenId, String showId) {
        // The status int becomes the thiratype string, for example 2 gives "2". showId goes into
        // renovate_id, which the head_refresh check requires to be non-empty.
        DTClickParaItem item = new DTClickParaItem(ch, pg, "function", "head_refresh", "", "");
        item.thiratype = String.valueOf(status);
        item.refresh_num = count;
        item.refresh_id = hiddenId;
        item.renovate_id = showId;
        reportClickItem(context, item);
    }

    /**
     * 头部模块展示
     *
     * @param ch     一级channel
     * @param pg     二级page
     * @param count  二次跳转的页面
     * @param showId 显示模块id
     * @param modIds 位置
     */
    public static void reportHeadShow(String ch, String pg, String count, String showId, String modIds) {
        // showId is stored in refresh_id, the field the head_show check requires. The count string
        // goes into sub_page, not refresh_num.
        DTClickParaItem item = new DTClickParaItem(ch, pg, "function", "head_show", "", "");
        item.sub_page = count;
        item.refresh_id = showId;
        item.location = modIds;
        // Has no context parameter, so it uses the one saved by init, which also lets any
        // validation toast be shown.
        reportClickItem(appContext, item);
    }

    public static void reportShareClick(Context context, String ch, String pg, String thirdPartyId, String contentType, String contentId) {
        // The third party id becomes thiratype, and contentType and contentId go straight to the
        // item constructor.
        DTClickParaItem item = new DTClickParaItem(ch, pg, "function", "share", contentType, contentId);
        item.thiratype = thirdPartyId;
        reportClickItem(context, item);
    }

    /**
     * 页面刷新次数点击
     *
     * @param ch           一级channel
     * @param refreshCount 刷新次数
     * @param refresh_id   刷新模块
     */
    public static void reportFunctionClick(String ch, int refreshCount, String refresh_id) {
        // Only the channel is given. Page and both type values are null, so the map carries null
        // for those keys, and with enabled set the required-field check flags the item.
        DTClickParaItem item = new DTClickParaItem(ch, null, null, null, null, null);
        item.refresh_num = refreshCount;
        item.refresh_id = refresh_id;

        reportClickItem(appContext, item);
    }

    public static void reportClickFields(Context context, String ch, String pg, String firatype, String secatype, String contentType, String contentId) {
        // Generic click report: every field the item carries comes from the caller, and the other
        // fields keep the item's defaults.
        DTClickParaItem item = new DTClickParaItem(ch, pg, firatype, secatype, contentType, contentId);
        reportClickItem(context, item);
    }

    /**
     * 点击事件上报
     *
     * @param item 点击事件要素
     */
    public static void reportClickItem(Context context, DTClickParaItem item) {
        // A null item is ignored without logging.
        if (null == item) {
            return;
        } else {
            if (enabled) {
                boolean isInValidFoClick = checkDTClickValid(item);

                // checkDTClickValid returns true when the item is invalid. The toast needs a
                // context, and any exception it throws is caught so the report still goes out.
                if (isInValidFoClick && (null != context)) {
                    try {
                        // 数据项有误提示
                        Toast.makeText(context, "本次播放报数的数据项可能有误", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            HashMap<String, String> map = new HashMap<>();
            // channel, page, firatype and secatype go in exactly as they are, with no blank or
            // null turned into an empty string.
            map.put("channel", item.channel); // 一级频道
            map.put("page", item.page); // 二级页面
            map.put("refresh_id", TextUtils.isEmpty(item.refresh_id) ? "" : item.refresh_id);
            map.put("renovate_id", TextUtils.isEmpty(item.renovate_id) ? "" : item.renovate_id);
            map.put("firatype", item.firatype); // 一级分类
            map.put("secatype", item.secatype); // 二级分类
            map.put("thiratype", TextUtils.isEmpty(item.thiratype) ? "" : item.thiratype); // 三级分类
            map.put("contenttype", TextUtils.isEmpty(item.contenttype) ? "" : item.contenttype); // 内容类型
            map.put("contentid", TextUtils.isEmpty(item.contentid) ? "" : item.contentid); // 内容id
            map.put("location", TextUtils.isEmpty(item.location) ? "" : item.location); // 位置
            map.put("sub_page", TextUtils.isEmpty(item.sub_page) ? "" : item.sub_page); // 二次跳转的页面
            map.put("obj_id", TextUtils.isEmpty(item.obj_id) ? "" : item.obj_id); // 对象id
            // Negative counts are left empty but zero is kept, for example -1 gives "" and 0 gives
            // "0".
            map.put("refresh_num", (item.refresh_num < 0) ? "" : ("" + item.refresh_num)); // 刷新次数，负数不填
            // fini_type is always sent as its string form, with no check for a default or unset
            // value.
            map.put("fini_type", "" + item.fini_type);
            map.put("fini_rate", TextUtils.isEmpty(item.fini_rate) ? "" : item.fini_rate);
            map.put("se_contenttype", TextUtils.isEmpty(item.se_contenttype) ? "" : item.se_contenttype); //内容类型（二级）
            // Unlike refresh_num, zero is left empty as well: only counts of at least 1 are filled
            // in.
            map.put("obj_ct", (item.obj_ct > 0) ? ("" + item.obj_ct) : ""); // 对象个数
            map.put("relat_grp_type", TextUtils.isEmpty(item.relat_grp_type) ? "" : item.relat_grp_type); // 大卡片类型
            map.put("relat_grp_id", TextUtils.isEmpty(item.relat_grp_id) ? "" : item.relat_grp_id); //大卡片id
            map.put("recommend_ids", TextUtils.isEmpty(item.recommend_ids) ? "" : item.recommend_ids);
            // Only null becomes empty here; an empty string is already sent as empty.
            map.put("curstatus", (item.curstatus == null) ? "" : item.curstatus); //当前状态

            reportDtEvent("androidclick", map);
        }
    }

    /**
     * 上报播放数据
     *
     * @param dtPlayParaItem 播放信息对象
     */
    public static void reportPlay(Context context, DTPlayParaItem dtPlayParaItem) {
        // Validation only warns. The play event below is sent whether or not the item passes.
        if (enabled) {
            boolean isInValidFoPlay = checkDTPlayValid(dtPlayParaItem);

            if (isInValidFoPlay && (null != context)) {
                Toast.makeText(context, "本次播放报数的数据项可能有误", Toast.LENGTH_LONG).show();
            }
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("status", "" + dtPlayParaItem.getStatus());
        map.put("site", (null == dtPlayParaItem.getSite()) ? "" : dtPlayParaItem.getSite());
        map.put("mode", "" + dtPlayParaItem.getMode());
        // A playtime of 0 or less is sent empty rather than as a number.
        map.put("playtime", (dtPlayParaItem.getPlaytime() > 0) ? ("" + dtPlayParaItem.getPlaytime()) : "");
        // Only a null type falls back to "video", while an empty type is sent as it is. The
        // contenttype line below also uses "video" for an empty value.
        map.put("type", (null == dtPlayParaItem.getType()) ? "video" : dtPlayParaItem.getType());
        map.put("contentid", TextUtils.isEmpty(dtPlayParaItem.getContentid()) ? "" : dtPlayParaItem.getContentid());
        map.put("restype", (null == dtPlayParaItem.getResType()) ? "" : dtPlayParaItem.getResType());
        map.put("is_retry_vv", "" + dtPlayParaItem.getIsRetryVv());
        // Status 3 adds cro_scre_time and status 4 adds errorcode; other statuses add neither key.
        if (dtPlayParaItem.getStatus() == 3) {
            map.put("cro_scre_time", "" + dtPlayParaItem.getCroScreTime());
        } else if (dtPlayParaItem.getStatus() == 4) {
            map.put("errorcode", "" + dtPlayParaItem.getErrorcode());
        }
        // A blank user id is sent as "-", the same placeholder setUserId uses.
        map.put("user_id", TextUtils.isEmpty(dtPlayParaItem.getUserId()) ? "-" : dtPlayParaItem.getUserId());
        map.put("channel", TextUtils.isEmpty(dtPlayParaItem.getChannel()) ? "" : dtPlayParaItem.getChannel());
        map.put("page", TextUtils.isEmpty(dtPlayParaItem.getPage()) ? "" : dtPlayParaItem.getPage());
        map.put("groupid", TextUtils.isEmpty(dtPlayParaItem.getGroupId()) ? "" : dtPlayParaItem.getGroupId());
        map.put("contenttype", TextUtils.isEmpty(dtPlayParaItem.getContenttype()) ? "video" : dtPlayParaItem.getContenttype());
        map.put("definition", "" + dtPlayParaItem.getDefinition());
        // A streamid of 0 or less is sent empty, the same rule the streambox and match checks
        // treat as missing.
        map.put("streamid", (dtPlayParaItem.getStreamid() > 0) ? ("" + dtPlayParaItem.getStreamid()) : "");

        reportDtEvent("androidvv", map);
    }

    public static void reportPush(int status, String contentid, String contenttype, int atype, String style, String way) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The status and atype ints are sent as their decimal strings; the four string fields
        // default to empty.
        map.put("status", String.valueOf(status));
        map.put("contentid", TextUtils.isEmpty(contentid) ? "" : contentid);
        map.put("contenttype", TextUtils.isEmpty(contenttype) ? "" : contenttype);
        map.put("atype", String.valueOf(atype));
        map.put("style", TextUtils.isEmpty(style) ? "" : style);
        map.put("way", TextUtils.isEmpty(way) ? "" : way);
        reportDtEvent("androidpush", map);
    }

    /**
     * 活跃时长
     *
     * @param atype       页面类型
     * @param st_time     停留时间
     * @param contenttype 内容类型
     * @param contentid   内容id
     */
    public static void reportStayTime(int atype, long st_time, String contenttype, String contentid) {

        HashMap<String, String> map = new HashMap<>();
        map.put("atype", String.valueOf(atype));
        map.put("st_time", String.valueOf(st_time));
        map.put("contenttype", TextUtils.isEmpty(contenttype) ? "" : contenttype);
        // The content id is sent only for page type 4. For any other atype it is sent empty even
        // when given, for example atype 2 with "abc" gives "".
        if (atype == 4 && !TextUtils.isEmpty(contentid)) {
            map.put("contentid", contentid);
        } else {
            map.put("contentid", "");
        }

        reportDtEvent("androidstaytime", map);
    }

    /**
     * 页面加载耗时
     *
     * @param pageStatus  页面状态
     * @param loadTime    耗时
     * @param pageChannel 一级频道名称
     * @param page        二级频道名称，没有传空
     * @param curstatus   当前状态，没有传空
     */

    public static void reportPageLoad(int pageStatus, long loadTime, String pageChannel, String page, String curstatus) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Status and loadtime are sent as decimal strings; blank names and curstatus are sent as
        // empty strings.
        map.put("channel", TextUtils.isEmpty(pageChannel) ? "" : pageChannel);
        map.put("page", TextUtils.isEmpty(page) ? "" : page);
        map.put("status", String.valueOf(pageStatus));
        map.put("loadtime", String.valueOf(loadTime));
        map.put("curstatus", TextUtils.isEmpty(curstatus) ? "" : curstatus);
        reportDtEvent("androidpageload", map);
    }

    /**
     * 页面pv打点
     *
     * @param ch     一级频道
     * @param pg     二级频道
     * @param refCh  进这个页面前的一级频道
     * @param refPg  进这个页面前的二级频道
     */
    public static void reportPageView(String ch, String pg, String refCh, String refPg){
        HashMap<String, String> map = new HashMap<String, String>();

        // All four values are sent as given, with no blank-to-empty conversion.
        map.put("channel", ch);
        map.put("page", pg);
        map.put("ref_channel", refCh);
        map.put("ref_page", refPg);
        reportDtEvent("androidpv", map);
    }

    /**
     * 合作联运上报
     *
     * @param usagetime   使用时长
     * @param start_point 联运入口
     */
    public static void reportCooperate(long usagetime, String start_point) {
        // Sends to BfCountAgent directly instead of going through reportDtEvent. It repeats the
        // ARM check, but no launch fields are added.
        if ((null != Build.CPU_ABI) && !Build.CPU_ABI.contains("arm")) {
            LogUtils.error("AppStatistics", "非arm架构不报DT");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("usagetime", String.valueOf(usagetime));
        // start_point is sent as given, null included.
        map.put("start_point", start_point);

        LogUtils.debug("AppStatistics", "onDTEvent ,ltype=cooperate,map=" + map.toString());
        BfCountAgent.onEvent(appContext, "cooperate", map);
    }

    /**
     * 转换播放时长到指定格式
     *
     * @param playDuration 播放时长
     * @return 区间转换值
     */
    public static long bucketDuration(long playDuration) {
        // Longer than 10 s gives the single value 12000, for example 15300 gives 12000. The check
        // is strict, so 10000 itself goes to the next band and stays 10000.
        if (playDuration > 10000) {
            return 12000;
        } else if (playDuration > 5000) {
            // From 5001 to 10000 the value is cut down to whole thousands, for example 7450 gives
            // 7000.
            return (playDuration / 1000) * 1000;
        } else if (playDuration < 100) {
            // Under 100 the value is cut to tens, for example 87 gives 80. Java division truncates
            // toward zero, so -15 gives -10.
            return (playDuration / 10) * 10;
        } else {
            // From 100 to 5000 the value is cut to hundreds, for example 2345 gives 2300.
            return (playDuration / 100) * 100;
        }
    }

    /**
     * 获取视频清晰度级别
     *
     * @param dimen 分辨率
     * @return 等级
     */
    public static int qualityLevel(int dimen) {
        // Bands use strict upper bounds: 0 or less gives 0, 239 gives 1, 240 gives 2, 480 gives 3,
        // and 720 or more gives 4.
        if (dimen <= 0) {
            return 0;
        } else if (dimen < 240) {
            return 1;
        } else if (dimen < 360) {
            return 2;
        } else if (dimen < 720) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * 播报命中频率
     *
     * @param probability 播报频率（百分比）
     * @return 命中频率
     */
    public static String sampleRate(int probability) {
        // Percent bands map to rate strings: 29 gives "0.1", 45 gives "0.3", 79 gives "0.5", 99
        // gives "0.8", and 100 or more gives "1". Negative input falls into the first band.
        if (probability < 30) {
            return "0.1";
        } else if (probability < 50) {
            return "0.3";
        } else if (probability < 80) {
            return "0.5";
        } else if (probability < 100) {
            return "0.8";
        } else {
            return "1";
        }
    }

    /**
     * 判断点击参数是否为合法请求
     *
     * @param itemIn 上报的DT点击请求
     * @return 是否非法
     */
    private static boolean checkDTClickValid(DTClickParaItem itemIn) {
        // The result is true when the item fails a check, despite the method's name. The first
        // firatype and secatype pair that matches below is the only one checked.
        boolean isInValidFoClick = false;

        // All four main fields must be non-empty; if any is missing, no type-specific rule runs.
        if (TextUtils.isEmpty(itemIn.channel) || TextUtils.isEmpty(itemIn.page) ||
                TextUtils.isEmpty(itemIn.firatype) || TextUtils.isEmpty(itemIn.secatype)) {
            LogUtils.error("AppStatistics", "checkDTClickValid() 主要字段不能为空");
            isInValidFoClick = true;
        } else {
            if ("content".equals(itemIn.firatype) && "content".equals(itemIn.secatype)) {

                String channel = itemIn.channel;
                String page = itemIn.page;
                // Only channel "separatepage" with one of the listed pages counts as a content
                // page. For other pages location may be empty.
                boolean isInContentPage = "separatepage".equals(channel) && (
                        "messadetail".equals(page)
                                || "colunmdetail".equals(page)
                                || "videodetail".equals(page)
                                || "matchdetail".equals(page)
                                || "topicdetail".equals(page)
                                || "comdetail".equals(page)
                                || "matchgif".equals(page)
                                || "matchvideo".equals(page)
                                || "postdetail".equals(page)
                                || "programdetail".equals(page)
                                || "eventdetail".equals(page)
                                || "specialtopicdetail".equals(page)
                                || "videocollectiondetail".equals(page)
                                || "tweet".equals(page)
                                || "team".equals(page)
                                || "player".equals(page));
                // Only a relat_grp_id without a type is flagged in this branch; a type without an
                // id passes here, unlike in the play and function branches.
                if (isInContentPage && TextUtils.isEmpty(itemIn.location)) {
                    LogUtils.error("AppStatistics", "checkDTClickValid() 点击或离开进入内容页 location为空");
                    isInValidFoClick = true;
                } else if (TextUtils.isEmpty(itemIn.relat_grp_type) && !TextUtils.isEmpty(itemIn.relat_grp_id)) {
                    LogUtils.error("AppStatistics", "checkDTClickValid() 卡片信息有误");
                    isInValidFoClick = true;
                }
            } else if ("content".equals(itemIn.firatype) && "play".equals(itemIn.secatype)) {
                // Both card fields must be present together or absent together; either one alone
                // is flagged.
                if ((TextUtils.isEmpty(itemIn.relat_grp_type) && !TextUtils.isEmpty(itemIn.relat_grp_id)) ||
                        (!TextUtils.isEmpty(itemIn.relat_grp_type) && TextUtils.isEmpty(itemIn.relat_grp_id))) {
                    LogUtils.error("AppStatistics", "checkDTClickValid() 卡片信息有误");
                    isInValidFoClick = true;
                }
            } else if ("content".equals(itemIn.firatype) && "list".equals(itemIn.secatype)) {
                // 列表点击不校验
            } else if ("function".equals(itemIn.firatype) && "head_refresh".equals(itemIn.secatype)) {
                // Satisfied by reportRefreshClick, which puts its showId into renovate_id.
                if (TextUtils.isEmpty(itemIn.renovate_id)) {
                    LogUtils.error("AppStatistics", "checkDTClickValid() 刷新页面 renovate_id为空");
                    isInValidFoClick = true;
                }
            } else if ("function".equals(itemIn.firatype) && "head_show".equals(itemIn.secatype)) {
                // The field checked is refresh_id, which reportHeadShow fills from showId, even
                // though the log message names renovate_id.
                if (TextUtils.isEmpty(itemIn.refresh_id)) {
                    LogUtils.error("AppStatistics", "checkDTClickValid() 露出内容 renovate_id为空");
                    isInValidFoClick = true;
                }
            } else if ("function".equals(itemIn.firatype)) {
                // Any other function click, such as the one built by reportMatchClick, only needs
                // the card fields paired.
                if ((TextUtils.isEmpty(itemIn.relat_grp_type) && !TextUtils.isEmpty(itemIn.relat_grp_id)) ||
                        (!TextUtils.isEmpty(itemIn.relat_grp_type) && TextUtils.isEmpty(itemIn.relat_grp_id))) {
                    LogUtils.error("AppStatistics", "checkDTClickValid() 点击功能按钮 卡片信息有误");
                    isInValidFoClick = true;

                }
            }
        }

        return isInValidFoClick;
    }

    /**
     * 校验播放参数
     *
     * @param item 播放数据
     * @return 是否有误
     */
    private static boolean checkDTPlayValid(DTPlayParaItem item) {
        boolean isPlayInvalid = false;

        // Mode must be positive, and channel, page, type and contenttype non-empty, before the
        // content-specific rules below run.
        if (TextUtils.isEmpty(item.getChannel())
                || TextUtils.isEmpty(item.getPage())
                || TextUtils.isEmpty(item.getType())
                || item.getMode() <= 0
                || TextUtils.isEmpty(item.getContenttype())
                ) {
            Log.e("AppStatistics", "dev 本次播放报数的数据项可能有误");
            isPlayInvalid = true;
        } else {
            // For video, a content id is required only in modes 1 and 2; other modes pass without
            // one.
            if ("video".equals(item.getContenttype())) {
                if (item.getMode() == 1 && TextUtils.isEmpty(item.getContentid())) {
                    LogUtils.error("AppStatistics", "checkDTPlayValid() 本次点播播放报数 contentid为空");
                    isPlayInvalid = true;
                } else if (item.getMode() == 2 && TextUtils.isEmpty(item.getContentid())) {
                    LogUtils.error("AppStatistics", "checkDTPlayValid() 本次第三方点播播放报数 contentid为空");
                    isPlayInvalid = true;
                }
            } else {
                // Every non-video content type needs a content id; the streamid checks below apply
                // only after that passes.
                if (TextUtils.isEmpty(item.getContentid())) {
                    LogUtils.error("AppStatistics", "checkDTPlayValid() 本次播放报数 contentid为空");
                    isPlayInvalid = true;
                } else {
                    // 直播验证
                    if ("match".equals(item.getContenttype())) {
                        // A match needs a positive streamid only in mode 2, for example mode 2
                        // with streamid 0 is flagged.
                        if (item.getMode() == 2 && item.getStreamid() <= 0) {
                            LogUtils.error("AppStatistics", "checkDTPlayValid() 本次比赛第三方播放报数 streamid 为空");
                            isPlayInvalid = true;
                        }
                    } else if ("streambox".equals(item.getContenttype())) {
                        // A streambox must use mode 2 and also have a positive streamid; the mode
                        // is checked first, so a wrong mode is logged without the streamid check.
                        if (item.getMode() != 2) {
                            LogUtils.error("AppStatistics", "checkDTPlayValid() 本次直播台播放报数 播放模式有误");
                            isPlayInvalid = true;
                        } else if (item.getStreamid() <= 0) {
                            LogUtils.error("AppStatistics", "checkDTPlayValid() 本次直播台播放报数 streamid 为空或者播放模式有误");
                            isPlayInvalid = true;
                        }
                    }
                }
            }
        }

        return isPlayInvalid;
    }

    /*
     * The screens call the reports above under other names too; each of these is the report
     * named in it.
     */

    public static void onEvent(Context context, String label) {
        // Label-only aliases (onEvent, reportEvent, trackEvent) all end in reportUmengEvent, with
        // its null-context guard.
        reportUmengEvent(context, label);
    }

    /**
     * Two-string aliases, including trackEventWithValue and countEvent, all pass para through
     * reportUmengEventWithPara.
     */
    public static void onEvent(Context context, String label, String para) {
        reportUmengEventWithPara(context, label, para);
    }

    public static void reportEvent(Context context, String label) {
        reportUmengEvent(context, label);
    }

    public static void reportEvent(Context context, String label, String para) {
        reportUmengEventWithPara(context, label, para);
    }

    public static void trackEvent(Context context, String label) {
        reportUmengEvent(context, label);
    }

    public static void trackEvent(Context context, String label, String para) {
        reportUmengEventWithPara(context, label, para);
    }

    public static void trackEventWithValue(Context context, String label, String para) {
        reportUmengEventWithPara(context, label, para);
    }

    public static void countEvent(Context context, String label, String para) {
        reportUmengEventWithPara(context, label, para);
    }

    /**
     * Every item alias goes to reportClickItem, so they all share its validation and field
     * defaults.
     */
    public static void onEvent(Context context, DTClickParaItem item) {
        reportClickItem(context, item);
    }

    public static void onItemEvent(Context context, DTClickParaItem item) {
        reportClickItem(context, item);
    }

    public static void reportClick(Context context, DTClickParaItem item) {
        reportClickItem(context, item);
    }

    public static void trackClick(Context context, DTClickParaItem item) {
        reportClickItem(context, item);
    }

    public static void trackClickItem(Context context, DTClickParaItem item) {
        reportClickItem(context, item);
    }

    public static void onEvent(Context context, String ch, String pg, String thirdPartyId, String contentType,
                               String contentId) {
        // Java picks between these onEvent overloads by argument count: five strings after the
        // context go to the share report, six go to the generic field report.
        reportShareClick(context, ch, pg, thirdPartyId, contentType, contentId);
    }

    public static void onEvent(Context context, String ch, String pg, String firatype, String secatype,
                               String contentType, String contentId) {
        reportClickFields(context, ch, pg, firatype, secatype, contentType, contentId);
    }

    public static void trackClick(Context context, String ch, String pg, String firatype, String secatype,
                                  String contentType, String contentId) {
        reportClickFields(context, ch, pg, firatype, secatype, contentType, contentId);
    }

    public static void trackLiveAction(Context context, String position, String statuscode, String thirdPartyId,
                                       String objId, int objCt) {
        // The context is passed through only so reportClickItem can show a toast.
        reportMatchClick(context, position, statuscode, thirdPartyId, objId, objCt);
    }

    public static void reportExposure(String ch, String pg, String count, String showId, String modIds) {
        // The count, showId and modIds strings go into sub_page, refresh_id and location as in
        // reportHeadShow.
        reportHeadShow(ch, pg, count, showId, modIds);
    }

    /** A page view of pg in channel ch, with no page before it. */
    public static void trackPageShow(Context context, String ch, String pg) {
        // Both previous channel and page are sent as empty strings.
        reportPageView(ch, pg, "", "");
    }

    public static String formatRate(int percent) {
        // Same bands as sampleRate, for example 75 gives "0.5".
        return sampleRate(percent);
    }
}
