/*
 * Keeps the on-device ad cache from growing. About once a week it asks the ad server for the
 * current ads and hashes each returned creative_id into a file name. It then deletes every file in
 * one cached-video directory whose name is not one of those hashes plus ".mp4", and queues a clear
 * of Glide's disk cache. The last-clean time lives in SharedPreferences, where needClean gates
 * clearCache and refreshLastCleanTime resets the clock. getInstance must run with a Context before
 * any preference or Glide work, because those read the static context it stores.
 */
package com.obrobex.videoview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwoCleanManager {

    /**
     * Shared pool with one core thread and up to five threads; extra threads end after 10 idle
     * seconds, and the queue holds at most 128 waiting tasks.
     */
    private static ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 5, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));
    private static final String LAST_CLEAN_TIME = "lastCleanTime";
    /**
     * Seven days in milliseconds: 1000*60*60*24*7 = 604,800,000, which still fits in int
     * arithmetic before widening to long.
     */
    private static final long CYCLE = 1000 * 60 * 60 * 24 * 7;

    private static SwoCleanManager mCleanManager = new SwoCleanManager();
    private static Context mContext;

    private SwoCleanManager() {
    }

    /**
     * Each call overwrites the static context, so later preference and Glide work uses whichever
     * Context was passed last; the same instance is always returned.
     */
    public static SwoCleanManager getInstance(Context context) {
        mContext = context;
        return mCleanManager;
    }


    /**
     * Removes both video directories together with their contents and queues an asynchronous Glide
     * disk-cache clear; the stored clean time is left unchanged.
     */
    public void clearAll(){
        deleteDirWihtFile(new File(Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK));
        deleteDirWihtFile(new File(Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW));
        clearGlideCache();
    }
    /**
     * 递归删除文件夹
     */
    private void deleteDirWihtFile(File dir) {
        // A null, missing or non-directory argument returns without doing anything; files go first
        // because File.delete refuses a non-empty directory.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        // Succeeds only if every child was removed; delete results are ignored, so a failed child
        // leaves this directory in place.
        dir.delete();// 删除目录本身
    }
    /**
     * Null until a response with a non-empty "ads" field has been parsed; a failed request leaves
     * the list from an earlier call in place, and that list then drives deletion.
     */
    private ArrayList<String> fileNames;
    /**
     * Blocks on a network call, so it must run off the Android main thread; it does nothing unless
     * needClean reports that a week has passed.
     */
    public void clearCache(final ArrayList<SpaceInfo> spaceInfos, final String uuid, final String app_id, final String app_version, final String user_id, final String extra_data,final String sdk_arr){
        if (needClean()) {
            // Arguments are positional; the value in the ad_app_version slot is
            // SwoAdvertisement.getCurrentTime(), which postData feeds into the MD5 signature.
            String postData = postData(SwoAdvertisement.uuid, false, "android", SwoAdvertisement.imei,
                    SwoAdvertisement.imei_enc, SwoAdvertisement.mac, SwoAdvertisement.mac_enc, SwoAdvertisement.udid,
                    SwoAdvertisement.udid_enc, SwoAdvertisement.network_status, spaceInfos, uuid, "android",
                    app_id, SwoAdvertisement.getCurrentTime(), SwoAdvertisement.ip, SwoAdvertisement.latitude,
                    SwoAdvertisement.longitude, app_version, user_id, sdk_arr, extra_data,"SDK","2.1.0");

            RequestBody requestBody = RequestBody.create(SwoRequstClient.JSON, postData);
            Request request = new Request.Builder().url("https://api.adsdk.example/check/api/sdk").post(requestBody).build();

            try {
                Response response = SwoRequstClient.mClient.newCall(request).execute();
                if (response.isSuccessful()) {

                    // string() reads the whole body and closes it, so the success path needs no
                    // explicit close.
                    String jsondata = response.body().string();
                    JSONObject jsonObject = new JSONObject(jsondata);
                    String ads = jsonObject.optString("ads");
                    if (!TextUtils.isEmpty(ads)) {
                        JSONArray jsonArray = new JSONArray(ads);
                        fileNames = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dealData = jsonArray.getJSONObject(i);
                            String creative_id = dealData.optString("creative_id");
                            // Hashing with two empty extras gives the same name
                            // SwoRequstClient.post uses for the downloaded video, which lets
                            // cached files be matched here.
                            String fileName = MD5Util.encoderByMd5(creative_id, "", "");
                            fileNames.add(fileName);
                        }
                    }
                } else {
                    // Closing the unread body releases the connection back to the client.
                    response.body().close();
                }
            }catch (JSONException e){
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            File file = null;
            // The first space decides which directory is pruned, so spaceInfos must hold at least
            // one element; for example, style "30" selects the peacock directory.
            if (spaceInfos.get(0).style.equals(String.valueOf("30"))) {
                file = new File(Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK);
            } else {
                file = new File(Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW);
            }
            if (!file.exists()) {
                file.mkdir();
            }
            String arr[] = file.list();
            // 删除不在当前广告列表中的缓存视频
            if(null != arr  && null !=fileNames) {
                for (int i = 0; i < arr.length; i++) {
                    boolean inAdList = false;
                    for (int k = 0;k < fileNames.size();k++) {
                        if (arr[i].equals(fileNames.get(k) + ".mp4")) {
                            inAdList = true;
                            break;
                        }
                    }
                    if (!inAdList){
                        FileUtils.deleteFile(file.getAbsolutePath() + File.separator + arr[i]);
                    }
                }
            }
            // Both steps run even when the request failed, so the next attempt waits another full
            // cycle.
            clearGlideCache();
            refreshLastCleanTime();
        }
    }

    /**
     * Builds the Device, Adunit, Geo and UserInfo graph with a single Tag, signs it with MD5Util
     * over uuid, id_ and ad_app_version, and serialises it with Gson.
     */
    private static String postData(String uuid,boolean is_test,String os,
                                   String[] imeis,String imei,String imei_enc,String mac,String mac_enc,String udid,String udid_enc,
                                   ArrayList<SpaceInfo> spaceInfos,String id_,String type,String ad_app_id,String ad_app_version,
                                   String ip,Double latitude,Double longitude,String app_version,String user_id,String sdk_arr,String extra_data,String sdkName,String sdkVersion){
        Device device = new Device(os,imeis,imei,imei_enc,mac,mac_enc,udid,udid_enc);
        Adunit adunit = new Adunit(spaceInfos,id_,type,ad_app_id,ad_app_version);
        Geo geo = new Geo(ip,latitude,longitude);
        ArrayList<Tag> tagList = new ArrayList<>();
        Tag tag = new Tag(sdk_arr,extra_data);
        tagList.add(tag);
        UserInfo userInfo = new UserInfo(app_version,user_id,tagList);
        String sign = MD5Util.encoderByMd5(uuid,id_,ad_app_version);
        PostValue postValue = new PostValue(uuid,is_test,device,adunit,geo,userInfo,sign,sdkName,sdkVersion);

        return new Gson().toJson(postValue);
    }

    /**
     * Glide requires clearDiskCache to run off the main thread, which is why it is handed to the
     * pool.
     */
    private Runnable mClearDiskCacheTask = new Runnable() {
        @Override
        public void run() {
            Glide.get(mContext).clearDiskCache();
        }
    };

    private void clearGlideCache(){

        mExecutor.execute(mClearDiskCacheTask);
    }

    private boolean needClean(){

        SharedPreferences sp = mContext.getSharedPreferences("obroBexSdkInfo", Context.MODE_PRIVATE);
        // Long.MAX_VALUE is the sentinel for "never stored".
        long lastTime = sp.getLong(LAST_CLEAN_TIME, Long.MAX_VALUE);

        // 首次调用只记录时间
        if (lastTime == Long.MAX_VALUE){
            // The first call only records the time, so the first real clean happens at least one
            // cycle later.
            refreshLastCleanTime();
            return false;
        }

        // Example: stored 0 and now 604,800,000 gives true; a clock set backwards makes the
        // difference negative and gives false.
        if ((System.currentTimeMillis() - lastTime) >= CYCLE){

            return true;
        }

        return false;
    }

    private void refreshLastCleanTime(){
        SharedPreferences sp = mContext.getSharedPreferences("obroBexSdkInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(LAST_CLEAN_TIME, System.currentTimeMillis());
        // commit writes synchronously, so the new time is on disk before clearCache returns.
        editor.commit();
    }

    /**
     * Adds the sizes of the two video directories and the image directory, each measured with the
     * same unit argument 3, so the sum is in a single unit.
     */
    public double getCurrentCacheSize(){
        double cache_video_peacock = FileUtils.getFileOrFilesSize(Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK, 3);
        double cache_video_information = FileUtils.getFileOrFilesSize(Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW, 3);
        double cache_glide = FileUtils.getFileOrFilesSize(Config.DOWNLOAD_DIRECTORY_NAME_IMAGE,3);
        return cache_video_peacock+cache_video_information+cache_glide;
    }

}
