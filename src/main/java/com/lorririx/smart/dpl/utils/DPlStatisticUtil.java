/*
 * Builds string maps of ad counting fields and sends them through BfCountAgent.onAdEvent, with
 * event names chosen by a fromDVP flag. Tracking URLs are forwarded either to BfCountAgent or to
 * AdMasterCountContext. Display, consult and codec-aware click events add cod, androidid and mac
 * through addDPLParams. Position-based PV counting and click counting run on the ThreadUtils
 * executor, so callers return before anything is sent. PV nodes are marked isStatistic after
 * sending so each fires only once.
 */
package com.lorririx.smart.dpl.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorririx.statistics.bf.BfCountAgent;
import com.lorririx.smart.count.bf.AdMasterCountContext;
import com.lorririx.statistics.util.BfCountUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.smart.dpl.domain.AdInfo;
import com.lorririx.smart.dpl.domain.AdNode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 广告的各种计数
 * 
 */
public class DPlStatisticUtil {
    
    private static final String TAG = "DplSDK";

    /**
     * 广告展示尝试计数
     * 
     * @param adnode
     * @param curPlayCodec
     */
    public static void dplADDisplayTry(Context context, AdNode adnode ,int curPlayCodec) {
        // A null node only logs a warning and sends nothing. The event always uses the
        // non-download name, since adCountDisplay defaults fromDVP to false.
        if(adnode == null){
            Log.w(TAG, "dplADDisplayTry adnode is null");
            return ;
        }
        
        HashMap<String, String> countData = new HashMap<String, String>();
        addDPLParams(context,curPlayCodec, countData);
        countData.put("wid", "");
        countData.put("aid", "");
        countData.put("vid", "");
        
        // The +"" appends turn each field into text; a null field would become "null".
        countData.put("adid", adnode.adid+"");
        countData.put("asid", adnode.sid+"");
        countData.put("aspid", adnode.aspid+"");
        countData.put("mid", adnode.mid+"");
        countData.put("ptime", "");
        countData.put("ecode", "");
        // "1" marks the try event; dplADDisplayOver sends the same keys with "2" and the error in
        // ecode.
        countData.put("type", "1");
        
        Log.d(TAG, "ad 广告展示尝试计数");
        adCountDisplay(context, countData);
    }

    /**
     * 广告展示结束
     * @param adnode
     * @param error
     */
    public static void dplADDisplayOver(Context context, AdNode adnode, String error , int curPlayCodec) {
        if(adnode == null){
            Log.w(TAG, "dplADDisplayTry adnode is null");
            return ;
        }
        
        Log.d(TAG, "ad 广告展示尝试计数over, error = " + error);
        HashMap<String, String> countData = new HashMap<String, String>();
        addDPLParams(context,curPlayCodec, countData);
        countData.put("wid", "");
        countData.put("aid", "");
        countData.put("vid", "");
        
        countData.put("adid", adnode.adid+"");
        countData.put("asid", adnode.sid+"");
        countData.put("aspid", adnode.aspid+"");
        countData.put("mid", adnode.mid+"");
        countData.put("ptime", "");
        // The error string goes in unchanged; HashMap accepts a null value here.
        countData.put("ecode", error);
        countData.put("type", "2");
        
        adCountDisplay(context, countData);
    }

    /**
     * 广告协商尝试计数
     * 
     * @param adInfo
     * @param curPlayCodec
     */
    public static void dplConsultTry(Context context,AdInfo adInfo, int curPlayCodec) {
        Log.d(TAG, "dplConsultTry 广告协商尝试计数");
        HashMap<String, String> countData = new HashMap<String, String>();
        initADCousultCount(countData,adInfo);
        addDPLParams(context,curPlayCodec, countData);
        // Consult events use the upper-case key "TYPE", while display events use "type". The try
        // event always reports time "0".
        countData.put("time", "0");
        countData.put("ecode", "");
        countData.put("TYPE", "1");
        adConsultCount(context, countData);
    }

    /**
     * 广告协商结果计数
     * @param adInfo
     * @param time
     * @param errorCod
     * @param curPlayCodec
     */
    public static void dplConsultOver(Context context, AdInfo adInfo, long time, int errorCod , int curPlayCodec) {
        Log.d(TAG, "dplConsultOver 广告协商结果计数 errorCod = "+errorCod);
        HashMap<String, String> countData = new HashMap<String, String>();
        initADCousultCount(countData,adInfo);
        // The elapsed time and error code are sent as decimal text. The put order does not matter
        // because addDPLParams writes only cod, androidid and mac.
        countData.put("time", String.valueOf(time));
        countData.put("ecode", String.valueOf(errorCod));
        countData.put("TYPE", "2");
        addDPLParams(context,curPlayCodec, countData);
        adConsultCount(context, countData);
    }
    private static void initADCousultCount(HashMap<String, String> countData,AdInfo adInfo){
        countData.put("wid", "");
        countData.put("aid", "");
        countData.put("vid", "");
        
        countData.put("adid", "");
        countData.put("asid", "");
        countData.put("aspid", "");
        countData.put("mid", "");
        // With a null AdInfo the mg and ag keys are absent rather than blank.
        if (adInfo != null) {
            countData.put("mg", adInfo.mg);
            countData.put("ag", adInfo.ag);
        }
        
    }
    
    /**
     * PV统计
     * @param adNode
     */
    public static void adDisplayPV(AdInfo.PvNode adNode) {
        Log.d(TAG, "ad 广告展示PV time = " + adNode.time+",url="+adNode.url);
        // Only the URL is counted; time appears only in the log.
        sendExposeMsg(adNode.url);
    }
    
    public static void adDisplayPVC(Context context,AdInfo.PvNode adNode) {
        Log.d(TAG, "ad 广告展示PVC time = " + adNode.time+",url="+adNode.url+",context="+context);
        PVCCount(context,adNode.url);
    }
    
    /**
     * Pv计数统计
     * @param adNode
     * @param currentPostion
     */
    public static void adDisplayCountPV(final Context context,final int currentPostion,final AdNode adNode){
        
        if (adNode == null) {
            Log.w(TAG,"adDisplayCountPV adNodes is null");
            return;
        }
        
        // Runs on ThreadUtils rather than the caller's thread. The isStatistic flags on adNode's pv
        // nodes are mutated there.
        ThreadUtils.getInstance().execute(new Runnable() {
            
            @Override
            public void run() {
                // Milliseconds become whole seconds by integer division: 12500 gives 12. A node
                // fires once the position reaches its time.
                int position = currentPostion / 1000;
                
                 // 数据的处理
                ArrayList<AdInfo.PvNode> pvNodes = adNode.pvNodes;
                if(pvNodes == null){
                    return ;
                }
                for (AdInfo.PvNode pvNode : pvNodes) {
                    // Only s values 0 and 3 send and mark a node. Nodes with other values stay
                    // unmarked and are checked again on every call.
                    if (!pvNode.isStatistic && position >= pvNode.time) {
                        if(pvNode.s == 0){
                            adDisplayPVC(context,pvNode);
                            pvNode.isStatistic = true;
                        }else if(pvNode.s == 3){
                            adDisplayPV(pvNode);
                            pvNode.isStatistic = true;
                        }
                    }
                    
                }
               
            }
        });
    }
  
    /**
     * 广告展示计数
     * 
     * @param context
     * @param countData
     */
    public static void adCountDisplay(Context context,
            HashMap<String, String> countData) {
        // Defaults fromDVP to false, selecting the non-download event name.
        adCountDisplay(context, countData, false);
    }

    /**
     * 广告展示计数
     * @param context
     * @param countData
     * @param fromDVP
     */
    public static void adCountDisplay(Context context,
            HashMap<String, String> countData, boolean fromDVP) {
        Log.d(TAG, "adCountDisplay 广告展示 isDownload " + fromDVP);
        // fromDVP true selects "androidladpv", otherwise "androidadpv"; the consult and click
        // methods follow the same pattern with their own names.
        BfCountAgent.onAdEvent(context, fromDVP ? "androidladpv"
                : "androidadpv", countData);
    }
    
    /**
     * 广告协商计数
     * @param context
     * @param countData
     */
    public static void adConsultCount(Context context,
            HashMap<String, String> countData) {
        adConsultCount(context, countData, false);
    }

    /**
     * 广告协商计数
     * @param context
     * @param countData
     * @param fromDVP
     */
    public static void adConsultCount(Context context,
            HashMap<String, String> countData, boolean fromDVP) {
        Log.d(TAG, "adConsultCount 广告协商计数 isDownload " + fromDVP);
        BfCountAgent.onAdEvent(context, fromDVP ? "androidladaction"
                : "androidadaction", countData);
    }
    
    /**
     * 广告点击计数
     * @param context
     * @param countData
     * @param fromDVP
     */
    public static void adClickCount(Context context,
            HashMap<String, String> countData,boolean fromDVP){
        Log.d(TAG, "adClickCount 广告点击计数 isDownload " + fromDVP);
        BfCountAgent.onAdEvent(context, fromDVP ? "androidladclick"
                : "androidadclick", countData);
    }
    
    public static void adClickPVC(Context context,AdInfo.ClickNode clickNode){
       Log.d(TAG, "ad 广告点击PVC = " +clickNode.url);
       PVCCount(context,clickNode.url);
    }
    
    
    public static void adClickPV(AdInfo.ClickNode clickNode){
       Log.d(TAG, "ad 广告点击PV clickNodeurl = "+ clickNode.url);
       // An empty URL logs a warning and sends nothing.
       if (clickNode == null || TextUtils.isEmpty(clickNode.url)) {
           Log.w(TAG, "ad 广告点击PV clickNodeurl is null");
           return;
       }
       sendClickMsg(clickNode.url);
    }
    
   
    /**访问 PVC 地址,计数
     * 
     * @param context
     * @param url
     */
    private static void PVCCount(Context context, String url) {
        
        Log.d(TAG, "PVCCount url = "+url);
        // The URL is passed to the two-argument onAdEvent with no field map.
        BfCountAgent.onAdEvent(context, url);
    }
    
    
    /**
     * Android中版广告计数
     * @param context
     * @param url
     */
    public static void middleAdCount(Context context, String url) {
        
        // Same call as PVCCount, but public and without logging.
        BfCountAgent.onAdEvent(context,url);
    }
    
    
    /**
     * 访问PV 地址，计数
     * @param url
     */
    private static void sendExposeMsg(String url) {
        
        AdMasterCountContext.sendExposeMsg(url);
    }
    
    
    /**发送点击地址，计数
     * 
     * @param url
     */
    private static void sendClickMsg(String url) {
        
        AdMasterCountContext.sendClickMsg(url);
    }
    
    
    /**激活计数
     * 
     * @param context
     * @param dplActiveCount
     */
    public static void dplActive(Context context,int dplActiveCount) {
        Log.d(TAG, "dplActive dplActiveCount = "+dplActiveCount);
        HashMap<String, String> countData = new HashMap<String, String>();
        countData.put("mac", BfCountUtils.getMac(context));
        countData.put("androidid", BfCountUtils.getAndroidId(context));
        // The activation count is sent as decimal text under "on", next to mac and androidid.
        countData.put("on", String.valueOf(dplActiveCount));
        BfCountAgent.onAdEvent(context, "dplcount",countData);
    }
    
    public static void adClickCount(final Context context,final AdNode adnode, final String area,final int currentPos){
        // -1 fails the curPlayCodec >= 0 test, so the click map gets no cod, androidid or mac.
        adClickCount(context,adnode,area,currentPos,-1);
    }
    
    public static void adClickCount(final Context context,final AdNode adnode, final String area,final int currentPos,final int curPlayCodec){

        ThreadUtils.getInstance().execute(new Runnable() {
            
            @Override
            public void run() {
                HashMap<String, String> countData = new HashMap<String, String>();
                // Runs on the executor thread. adnode must be non-null because its fields are read
                // without a check.
                countData.put("wid", adnode.wid);
                countData.put("aid", adnode.aid + "");
                countData.put("vid", adnode.vid + "");
                countData.put("adid", adnode.adid + "");
                countData.put("asid", adnode.sid + "");
                countData.put("aspid", adnode.aspid + "");
                countData.put("mid", adnode.mid + "");
                
                if(curPlayCodec >= 0){
                    addDPLParams(context, curPlayCodec, countData);
                }
                
                // Milliseconds become whole seconds: 4999 gives "4", and 0 gives "0".
                countData.put("ptime", (currentPos == 0) ? "0"
                        : String.valueOf(currentPos / 1000));// 播放位置（秒）
                countData.put("area", area);

                Log.d(TAG, "ad 广告点击计数 area = "+area+ "  currentPos = "+currentPos);
                
                // The node's isDownload flag picks the download or normal click event name.
                adClickCount(context, countData, adnode.isDownload);
                
                for (AdInfo.ClickNode clickNode : adnode.clickNodes) {
                    // s == 0 sends through BfCountAgent; any other value goes to adClickPV, which
                    // skips empty URLs.
                    if (clickNode.s == 0) {
                        adClickPVC(context,clickNode);
                    } else {
                        adClickPV(clickNode);
                    }
                }
            }
        });
    }
    
    /**
     * 用于详细类上报(广告)
     * 
     * @param context
     * @param curPlayCodec
     * @param countData
     */
    public static void addDPLParams(final Context context,
            final int curPlayCodec, HashMap<String, String> countData) {
        // Overwrites any existing cod, androidid or mac keys; the codec is sent as decimal text.
        countData.put("cod", String.valueOf(curPlayCodec));
        countData.put("androidid", BfCountUtils.getAndroidId(context));
        countData.put("mac", BfCountUtils.getMac(context));
    }
 }
