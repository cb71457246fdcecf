/*
 * Keeps a local cache of ad media and builds the play-path string for an ad set. getAdPlayPath
 * first records each node's cache path and expiry in AdCacheDao. It then marks nodes whose cached
 * file is large enough. Finally it joins remote and cached paths into a quoted "ADURL"/"ADSAVEURL"
 * fragment. removeExpireAdsPath later deletes the files the DAO reports as expired. Cache paths
 * are the preset directory plus the upper-case hex MD5 of the node URL. parseAdConfigXml reads the
 * pull-parsed config into a DPLConfig and stores it in DPLPreferences.
 */
package com.lorririx.smart.dpl.utils;

import android.content.Context;
import android.os.Environment;

import com.lorririx.smart.count.db.AdCacheDao;
import com.lorririx.smart.dpl.db.DPLPreferences;
import com.lorririx.smart.dpl.domain.AdInfo;
import com.lorririx.smart.dpl.domain.AdNode;
import com.lorririx.smart.dpl.domain.DPLConfig;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AdXmlUtil {
    private static final String TAG = "AdXmlUtil";
    /**
     * checkAdCache only sets cacheFile for files of at least 4096 bytes; smaller files are left
     * unmarked.
     */
    private static int MIN_AD_CACHE_SIZE = 1024*4;
    
    public static void removeExpireAdsPath(Context context){
        
     // 首先删除已经过期广告中的图片
        List<String> expiredAdsPath = AdCacheDao.getInstance(context).getExpiredAbsPaths();
        // A null or empty list skips both the file deletion and deleteExpiredADInfos.
        if (expiredAdsPath != null && expiredAdsPath.size() > 0) {
            for (String path : expiredAdsPath) {
                File file = new File(path);
                if (file.exists()) {// 如果过期文件没有被删除,则删除
                    file.delete();
                }
            }
            // 删除后无论文件是否删除成功，在map中删除掉过期的节点
            AdCacheDao.getInstance(context).deleteExpiredADInfos();
        }
      
    }
    
    
    public static String getAdPlayPath(Context context,AdInfo adInfo){
        
        String pathUrl = "";
        String pathSaveUrl = "";
        // A null AdInfo or zero ads returns "" before any cache record is written.
        if (adInfo == null||adInfo.getAdCount() == 0) {
            return "";
        }
        // 添加缓存记录
        updateAdExpire(context, adInfo);

        // 判断本地是否有广告缓存
        checkAdCache(context, adInfo);
        
        // A single ad gives plain paths with no brackets and no time prefix.
        if(adInfo.getAdCount() == 1){
            // 只有一个广告的情况
            AdNode adNode = adInfo.adNodes.get(0);
            pathUrl = adNode.murl.getPlayPath();
            pathSaveUrl = getAdCachePath(context,adNode);
        }else{
            // 有多个广告的情况
            pathUrl+="[";
            pathSaveUrl+="[";
            boolean isFirstAdd = true;//切换时 是否添加 切换符号","
            for(AdNode adNode : adInfo.adNodes){
                // The comma goes before every node except the one that is element 0. For two nodes
                // with t of 5 and 10 this gives "[{5000:p1},{10000:p2}]" and
                // "[{AD:dir/H1},{AD:dir/H2}]".
                if(adNode == adInfo.adNodes.get(0)){
                    isFirstAdd = true;
                }else{
                    isFirstAdd = false;
                }
                
                if (!isFirstAdd) {
                    pathUrl+=",";
                    pathSaveUrl+=",";
                }
                pathUrl+="{"+adNode.murl.t*1000 + ":" + adNode.murl.getPlayPath()+"}";
                pathSaveUrl+="{"+"AD:"+getAdCachePath(context,adNode)+"}";
            }
            pathUrl+="]";
            pathSaveUrl+="]";
            
        }
        
        String result = "";
        
        // The result has no outer braces, e.g. "ADURL":"p","ADSAVEURL":"dir/H", and paths are
        // inserted as-is.
        result += "\"ADURL\":\"";
        result +=pathUrl;
        result +="\",\"ADSAVEURL\":\"";
        result +=pathSaveUrl;
        result +="\"";
        
        return result;
    }
    
    
    /**
     * Set once per process from the preset directory. Its existence is rechecked on every call,
     * and mkdirs runs when it is missing; the mkdirs result is not checked.
     */
    private static File adCacheDir;
    private static String getAdCacheDir(Context context) {
        if (adCacheDir == null) {
            String path = getPresetAdExternalStorageCacheDir();
            adCacheDir = new File(path);
        }
        if (!adCacheDir.exists()) {
            adCacheDir.mkdirs();
        }

        return adCacheDir.getAbsolutePath();
    }
    
    private static void updateAdExpire(Context context,AdInfo adInfo){
        
        ArrayList<AdNode> adNodes = adInfo.adNodes;
        
        // Runs on every getAdPlayPath call, so the same path key is passed to addADExpireInfo
        // again each time the ad is played.
        for(int i=0;i<adNodes.size();i++){
            
            AdNode adNode = adNodes.get(i);
            
            AdCacheDao.getInstance(context).addADExpireInfo(getAdCachePath(context,adNode), adNode.expiredate);
        }
    }
    /**
     * 检测广告缓存是否存在
     * 
     * @param adInfo
     */
    private static void checkAdCache(Context context,AdInfo adInfo) {
        if(adInfo == null || adInfo.getAdCount() == 0){
            return ;
        }
        
        ArrayList<AdNode> adNodes = adInfo.adNodes;
        
        for(int i=0;i<adNodes.size();i++){
            
            AdNode adNode = adNodes.get(i);
            String path = getAdCachePath(context,adNode);// 获取保存路径
            File file = new File(path);
            // Directories and missing paths fail isFile and leave cacheFile unchanged.
            if(file.isFile()){
                if (file.length() >= MIN_AD_CACHE_SIZE) {
                    adNode.murl.cacheFile = path;
                }
            }

        }
    }
    
    
    public static String getPresetAdExternalStorageCacheDir() {
        return Environment.getExternalStorageDirectory().getPath()+ "/baofeng/download/preset_ad/";
    }

    /**
     * 解析预置广告配置文件
     * 
     * @param stream
     * @return
     */
    public static boolean parseAdConfigXml(Context context,InputStream stream) {
        // A null stream returns false without touching preferences; otherwise the method returns
        // true even when parsing fails.
        if (stream == null) {
            return false;
        }
        DPLConfig dplConfig = new DPLConfig();
        DPLPreferences preferences = DPLPreferences.getInstance(context);
        try {
         XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
         xmlPullParser.setInput(stream, "UTF-8");
         int eventType = xmlPullParser.getEventType();
         while (eventType != XmlPullParser.END_DOCUMENT) {
        
          // getName is null for text and document events; the literal-first equals calls below
          // accept that.
          String nodeName = xmlPullParser.getName();
        
          switch (eventType) { 
         
          case XmlPullParser.START_TAG:
         
          if ("switch".equals(nodeName)) {
              // nextText moves the parser to the element's END_TAG, and the next() call at the
              // loop end steps past it. Only the value 1 enables the switch. A non-numeric value
              // throws to the outer catch, which stores a null config.
              int swh = Integer.parseInt(xmlPullParser.nextText());
              dplConfig.dplSwitch = (swh == 1) ? true : false;
          
          }else if ("cod".equals(nodeName)) {
              dplConfig.dplCodec = xmlPullParser.nextText();
          }else if ("cir".equals(nodeName)) {
              try {
                  dplConfig.dplCirculate = Integer.parseInt(xmlPullParser.nextText());
              } catch (Exception e) {
                  e.printStackTrace();
                  // A bad "cir" value falls back to 10 without stopping the parse.
                  dplConfig.dplCirculate = 10;
              }
              
          }else if ("time".equals(nodeName)) {
              dplConfig.dplTime = xmlPullParser.nextText();
              
          }else if ("delay".equals(nodeName)) {
              dplConfig.dplDelay = xmlPullParser.nextText();
          }
          break;
         
          case XmlPullParser.END_TAG: // 如果遇到了结束标签
         
          if ("AndroidDPLConfig".equals(nodeName)) {
        
          }
          break; 
         
          default:
         
          break;
         
          } 
         
          eventType = xmlPullParser.next();
         }  
         
         // The config is saved only after END_DOCUMENT; tags that are absent keep DPLConfig's
         // defaults.
         preferences.setDplConfig(dplConfig);
        }catch (Exception e) {
         // Any parse failure replaces the stored config with null.
         preferences.setDplConfig(null);
         e.printStackTrace();
        }
        
        
        return true;
    }
    
    /**
     * 获取广告缓存路径
     * @param ad
     * @return
     */
    public static String getAdCachePath(Context context,AdNode ad){
        return getAdCachePathUrl(context,ad.murl.url);
    }
    
    /**
     * 通过广告URL生成缓存路径
     * @param context
     * @param url
     * @return
     */
    private static String getAdCachePathUrl(Context context,String url){
        
        // getAbsolutePath has no trailing slash, hence the "/". The file itself has no extension,
        // for example dir/0A1B...(32 hex chars).
        return getAdCacheDir(context)+"/"+getMD5Str(url) ;
    }
    
    private static String getMD5Str(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");  
            messageDigest.reset();  
            messageDigest.update(str.getBytes("UTF-8"));  
        } catch (Exception e) {
            e.printStackTrace();
        } 

        byte[] byteArray = messageDigest.digest();  
        StringBuffer md5StrBuff = new StringBuffer();  
        for (int i = 0; i < byteArray.length; i++) {            
            // Each byte is masked to 0..255 and left-padded to two hex digits: 0x0A gives "a",
            // then "0a", and "0A" after upper-casing. Sixteen digest bytes make 32 characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)  
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));  
            else  
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));  
        }
        return md5StrBuff.toString().toUpperCase();  
    }
}
