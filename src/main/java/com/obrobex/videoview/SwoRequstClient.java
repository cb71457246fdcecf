/*
 * Performs the ad SDK's HTTP exchanges on one shared OkHttp client: plain GETs, video and image
 * downloads, and the ad-request POST that fills AdResValue objects from the server's "ads" JSON.
 * Each post builds a JSON body with one of two postData overloads, blocks on execute, copies
 * fields of the returned entries into the caller's objects and returns an int status. The
 * single-ad post may also queue a video download on a static pool. It names that file from the MD5
 * of creative_id, so SwoCleanManager can later match cached files against the server's list. Every
 * public and protected call blocks the calling thread.
 */
package com.obrobex.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwoRequstClient {

    private static final long DEFAULT_CONNECT_TIMEOUT_MILLIS = 8L;
    private static final long DEFAULT_READ_TIMEOUT_MILLIS = 10L;
    private static final long DEFAULT_WRITE_TIMEOUT_MILLIS = 10L;
    /**
     * Same shape as the cleaner's pool: one core thread, at most five, and a queue of 128; it runs
     * background video downloads.
     */
    private static ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 5, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));
    /**
     * Package-visible so SwoCleanManager can post through the same media type and client.
     */
    protected static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    protected static OkHttpClient mClient;

    static{
        // The three timeout constants are applied in seconds: 8 s to connect and 10 s to read and
        // write. The interceptor receives SwoAdvertisement.ua as read when this class loads, so a
        // later change to that field does not reach this client.
        mClient = new OkHttpClient.Builder()
                .readTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.SECONDS)
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor(SwoAdvertisement.ua))
                .build();
    }

    /**
     * get方式访问地址
     *
     * @param url 请求的地址
     */
    protected static void get(String url) {

        // Only sending the request matters; the response is not read, and an IOException is only
        // logged.
        Request request = new Request.Builder().url(url).build();
        try {
            mClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载并存储Video
     */
    protected static boolean downLoadVideo(String url, File file) {
        // Becomes true only after the whole body is copied and the file is closed, and it is the
        // method's result.
        boolean isSuccess = false;
        Request request = new Request.Builder().url(url).build();
        Response response = null;
        FileOutputStream fos = null;
        try {
            response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                byte[] buf = new byte[1024];
                int len = 0;
                InputStream is = response.body().byteStream();
                fos = new FileOutputStream(file);

                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }

                fos.flush();

                if (is != null) {
                    is.close();
                }
                fos.close();
                isSuccess = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // A second close is harmless; when the copy did not finish, the partial file is
            // deleted so a truncated video is never taken as cached. This runs only if the stream
            // was opened, which is when a file may exist.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
                if (!isSuccess) {
                    file.delete();
                }
            }
            // Releases the connection on every path, including after an exception.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
        return isSuccess;
    }

    /**
     * 下载图片
     */
    protected static Drawable downLoadBackgroundImage(Context context, String url) {
        // Always returns a drawable; on a failed request or undecodable data the bitmap stays null
        // and the drawable wraps null.
        Bitmap bitmap = null;
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                InputStream is = response.body().byteStream();
                bitmap = BitmapFactory.decodeStream(is);
            } else {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }


    /**
     * 向服务器请求广告商品数据的方法
     *
     * @param mAdResValue 存取数据
     * @param id          广告位id
     * @param ad_app_id   媒体注册的appid
     * @param app_version 应用的版本号
     * @param location    显示的位置
     * @param user_id     当前用户的id
     */
    public static int post(final AdResValue mAdResValue, String uuid, String id, String ad_app_id, String app_version, String location, String ip, String user_id, String sdk_arr, String extra_data) {
        // Set first because postData reads the location back through getLocation.
        mAdResValue.setLocation(location);
        //打包postData
        String postData = postData(SwoAdvertisement.uuid, false, "android", SwoAdvertisement.imei,
                 SwoAdvertisement.imei_enc, SwoAdvertisement.mac, SwoAdvertisement.mac_enc, SwoAdvertisement.udid,
                SwoAdvertisement.udid_enc, SwoAdvertisement.network_status, uuid, id, mAdResValue.getLocation(),
                ad_app_id, "android", app_version, SwoAdvertisement.getCurrentTime(), SwoAdvertisement.ip, SwoAdvertisement.latitude,
                SwoAdvertisement.longitude, ip, user_id, sdk_arr, extra_data,"SDK","2.1.0");
        LogUtils.i("postData = "+postData);
        RequestBody requestBody = RequestBody.create(JSON, postData);
        Request request = new Request.Builder().url("https://api.adsdk.example/check/api/sdk").post(requestBody).build();
        try {
            Response response = mClient.newCall(request).execute();

            // A non-2xx response is turned into an IOException so it reaches the shared catch and
            // yields 1.
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Unexpected code = " + response);
            }
            String jsondata = response.body().string();
            JSONObject object = new JSONObject(jsondata);
            String ads = object.optString("ads");
            if (!TextUtils.isEmpty(ads)) {
                JSONArray ad_array = new JSONArray(ads);
                // Only the first ad entry is used, even when the array holds more than one.
                JSONObject array = ad_array.getJSONObject(0);

                mAdResValue.setMainTitle(array.optString("mainTitle"));
                mAdResValue.setSubTitle(array.optString("subTitle"));
                // The field must be a JSON array in string form, and only its first URL is kept; a
                // missing field gives "", which JSONArray rejects, so the method returns 1.
                JSONArray showMonitorUrl = new JSONArray(array.optString("showMonitorUrl"));
                mAdResValue.setShowMonitorUrl(showMonitorUrl.get(0).toString());
                mAdResValue.setLinkUrl(array.optString("linkUrl"));
                JSONArray clickMonitorUrl = new JSONArray(array.optString("clickMonitorUrl"));
                mAdResValue.setClickMonitorUrl(clickMonitorUrl.get(0).toString());

                mAdResValue.setVideoUrl(array.optString("videoUrl"));

                String creative_id = array.optString("creative_id");
                mAdResValue.setCreative_id(creative_id);
                // This file name, plus ".mp4", is what SwoCleanManager keeps when it prunes the
                // cache.
                String fileName = MD5Util.encoderByMd5(creative_id, "", "");
                mAdResValue.setFileName(fileName);

                String videoMonitorUrls = array.optString("videoMonitorUrl");
                JSONArray videoMonitorUrl = new JSONArray(videoMonitorUrls);
                ArrayList<AdMonitorValue> adMonitorValueList = new ArrayList<>();
                // Every entry needs an int "type" and a string "url"; getInt or getString throw
                // JSONException when either is missing, which aborts the parse to 1.
                for (int i = 0; i < videoMonitorUrl.length(); i++){
                    adMonitorValueList.add(new AdMonitorValue(videoMonitorUrl.getJSONObject(i).getInt("type"), videoMonitorUrl.getJSONObject(i).getString("url")));
                }
                mAdResValue.setAdMonitorValues(adMonitorValueList);

                mAdResValue.setBackground_image(array.optString("background_image"));

                mAdResValue.setValid_time(array.optString("valid_time"));

                mAdResValue.setStyle(array.optString("style"));

                mAdResValue.setResource_url(array.optString("resource_url"));

                mAdResValue.setVideoDuration(array.optInt("videoDuration"));

                mAdResValue.setBid(array.optString("bid"));

                mAdResValue.setSpace_id(array.optString("space_id"));

                mAdResValue.setGifUrl(array.optString("gifUrl"));

                // A cache hit returns 207 before any download is considered.
                if (mAdResValue.hasCache()) {
                    return 207;
                }
                // A download is queued only on a network that is not weak and only with a
                // non-empty videoUrl; 208 is returned either way, before any queued download
                // finishes.
                if (!SwoAdvertisement.isWeakNetwork() && !TextUtils.isEmpty(mAdResValue.getVideoUrl())) {

                    final File file;
                    // Style "30" selects the peacock directory and any other style the
                    // information-flow one, matching the choice in SwoCleanManager.clearCache.
                    if (mAdResValue.getStyle().equals(String.valueOf("30"))) {
                        file = new File(Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK);
                    } else {
                        file = new File(Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW);
                    }

                    if (!file.exists()) {
                        // mkdir creates only the last path level, so the parent directory must
                        // already exist.
                        file.mkdir();
                    }

                    final File picName = new File(file, mAdResValue.getFileName() + ".mp4");

                    // Runs on the pool so this call returns at once; the download result is
                    // ignored, and failed downloads remove their own partial file.
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            downLoadVideo(mAdResValue.getVideoUrl(), picName);
                        }
                    });

                }
                return 208;

            } else {
                // With no ads, only an "error" value of "204" or "400" becomes that code; any
                // other value, for example "500", falls through to 1.
                String error = object.optString("error");
                if (error.equals("204"))
                    return 204;
                if (error.equals("400"))
                    return 400;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 1 covers every failure: transport errors, non-2xx responses, malformed JSON and
        // unrecognised error values.
        return 1;
    }

    /**
     * Fills the caller's list by position, so entry i of "ads" goes into mAdResValue.get(i), and
     * the list must be at least as long as the returned array. Unlike the single-ad post there is
     * no cache check and no download.
     */
    public static int post(ArrayList<AdResValue> mAdResValue, ArrayList<SpaceInfo> spaceInfos, String uuid, String ad_app_id, String app_id, String app_version, String user_id, String sdk_arr) {
        // Positional arguments: uuid fills id_ and getCurrentTime() fills ad_app_version, so the
        // signature covers the SDK uuid, uuid and the current time.
        String postData = postData(SwoAdvertisement.uuid, false, "android", SwoAdvertisement.imei,
                SwoAdvertisement.imei_enc, SwoAdvertisement.mac, SwoAdvertisement.mac_enc, SwoAdvertisement.udid,
                SwoAdvertisement.udid_enc, SwoAdvertisement.network_status, spaceInfos, uuid, "android",
                ad_app_id, SwoAdvertisement.getCurrentTime(), SwoAdvertisement.ip, SwoAdvertisement.latitude,
                SwoAdvertisement.longitude, app_id, app_version, user_id, sdk_arr,"SDK","2.1.0");

        RequestBody requestBody = RequestBody.create(JSON, postData);
        Request request = new Request.Builder().url("https://api.adsdk.example/check/api/sdk").post(requestBody).build();
        try {
            Response response = mClient.newCall(request).execute();

            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Unexpected code = " + response);
            }
            String jsondata = response.body().string();
            JSONObject object = new JSONObject(jsondata);
            String ads = object.optString("ads");
            if (!TextUtils.isEmpty(ads)) {
                JSONArray ad_array = new JSONArray(ads);
                // Each entry needs the same array-shaped monitor fields as the single-ad post; one
                // malformed entry aborts the loop with 1, after earlier entries were already
                // written.
                for (int i = 0; i < ad_array.length(); i++) {
                    JSONObject array = ad_array.getJSONObject(i);
                    mAdResValue.get(i).setMainTitle(array.optString("mainTitle"));
                    mAdResValue.get(i).setSubTitle(array.optString("subTitle"));
                    JSONArray showMonitorUrl = new JSONArray(array.optString("showMonitorUrl"));
                    mAdResValue.get(i).setShowMonitorUrl(showMonitorUrl.get(0).toString());
                    mAdResValue.get(i).setLinkUrl(array.optString("linkUrl"));
                    JSONArray clickMonitorUrl = new JSONArray(array.optString("clickMonitorUrl"));
                    mAdResValue.get(i).setClickMonitorUrl(clickMonitorUrl.get(0).toString());

                    mAdResValue.get(i).setVideoUrl(array.optString("videoUrl"));

                    String creative_id = array.optString("creative_id");
                    mAdResValue.get(i).setCreative_id(creative_id);
                    String fileName = MD5Util.encoderByMd5(creative_id, "", "");
                    mAdResValue.get(i).setFileName(fileName);

                    String videoMonitorUrls = array.optString("videoMonitorUrl");
                    JSONArray videoMonitorUrl = new JSONArray(videoMonitorUrls);
                    ArrayList<AdMonitorValue> adMonitorValueList = new ArrayList<>();
                    for (int j = 0; j < videoMonitorUrl.length(); j++){
                        adMonitorValueList.add(new AdMonitorValue(videoMonitorUrl.getJSONObject(j).getInt("type"), videoMonitorUrl.getJSONObject(j).getString("url")));
                    }
                    mAdResValue.get(i).setAdMonitorValues(adMonitorValueList);

                    mAdResValue.get(i).setBackground_image(array.optString("background_image"));

                    mAdResValue.get(i).setValid_time(array.optString("valid_time"));

                    mAdResValue.get(i).setStyle(array.optString("style"));

                    mAdResValue.get(i).setResource_url(array.optString("resource_url"));
                    mAdResValue.get(i).setVideoDuration(array.optInt("videoDuration"));

                    mAdResValue.get(i).setBid(array.optString("bid"));
                    mAdResValue.get(i).setSpace_id(array.optString("space_id"));

                    mAdResValue.get(i).setGifUrl(array.optString("gifUrl"));
                }
                // Success is 0 here, not 207 or 208, because this path never checks or fills the
                // video cache.
                return 0;

            } else {
                String error = object.optString("error");
                if (error.equals("204"))
                    return 204;
                if (error.equals("400"))
                    return 400;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Wraps space_uuid, space_id and location into a one-element SpaceInfo list, then builds,
     * signs and serialises the body like the list overload.
     */
    private static String postData(String uuid,boolean is_test,String os,
                                   String[] imeis,String imei,String imei_enc,String mac,String mac_enc,String udid,String udid_enc,
                                   String space_uuid,String space_id,String location,
                                   String id_,String type,String ad_app_id,String ad_app_version,
                                   String ip,Double latitude,Double longitude,String app_version,String user_id,String sdk_arr,String extra_data,String sdkName,String sdkVersion){
        Device device = new Device(os,imeis,imei,imei_enc,mac,mac_enc,udid,udid_enc);
        ArrayList<SpaceInfo> spaceInfos = new ArrayList<>();
        SpaceInfo spaceInfo = new SpaceInfo(space_uuid, space_id, location);
        spaceInfos.add(spaceInfo);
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
     * Builds the same body as SwoCleanManager.postData for a caller-supplied list of spaces,
     * signing with MD5Util over uuid, id_ and ad_app_version.
     */
    private static String postData(String uuid,boolean is_test,String os,
                                   String[] imeis,String imei,String imei_enc,String mac,String mac_enc,String udid,String udid_enc,ArrayList<SpaceInfo> spaceInfos,String id_,
                                   String type,String ad_app_id,String ad_app_version,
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

}
