/*
 * Picks random integers from "min,max" strings with fixed fallbacks, and checks whether a codec
 * number appears in a comma-separated list. It also saves and reads the most accurate last-known
 * location as "lat,lon" text in DPLPreferences under "encrypt_gps".
 */
package com.lorririx.smart.dpl.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;

import com.lorririx.smart.dpl.db.DPLPreferences;

import java.util.List;
import java.util.Random;

public class DPLUtils {
    
    private static final String TAG = "DPLUtils";

    /**
     * 获取一个随机整数
     */
    public static int getRandomTime(String time_buckets) {
        // Returns 0 for empty or malformed input. For "30,60", nextInt(31) yields 0..30, so the
        // result is 30..60 inclusive. When max < min the bound is 0 or less, nextInt throws, and
        // the catch leaves 0.
        int randomTime = 0;
        Random rand = new Random();
        try {
            if(!TextUtils.isEmpty(time_buckets)){
                String[] timeArray = time_buckets.split(",");
                int rTime = rand.nextInt((Integer.parseInt(timeArray[1]) - Integer.parseInt(timeArray[0])) + 1);
                randomTime = (Integer.parseInt(timeArray[0]) + rTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return randomTime;
    }
    
    public static int getRandomConfigTime(String time_buckets){
        Random rand = new Random();
        try {
            if(!TextUtils.isEmpty(time_buckets)){
                String[] timeArray = time_buckets.split(",");
                int rTime = rand.nextInt((Integer.parseInt(timeArray[1]) - Integer.parseInt(timeArray[0])) + 1);
                return (Integer.parseInt(timeArray[0]) + rTime);
            }
            // Empty input, and every parse or range failure, falls back to 50..100 inclusive.
            return 50 + rand.nextInt(50+1);
        } catch (Exception e) {
            e.printStackTrace();
            return 50 + rand.nextInt(50+1);
        }
    }
    
    public static int getRandomConfigDelay(String time_buckets){
        Random rand = new Random();
        try {
            if(!TextUtils.isEmpty(time_buckets)){
                String[] timeArray = time_buckets.split(",");
                int rTime = rand.nextInt((Integer.parseInt(timeArray[1]) - Integer.parseInt(timeArray[0])) + 1);
                return (Integer.parseInt(timeArray[0]) + rTime);
            }
            // The fallback range is 50..150 inclusive, wider than getRandomConfigTime's.
            return 50 + rand.nextInt(100+1);
        } catch (Exception e) {
            e.printStackTrace();
            return 50 + rand.nextInt(100+1);
        }
    }

    /**
     * Returns true at the first entry equal to curPlayCodec, so "1,x" with codec 1 matches before
     * "x" is parsed. A null config, or a non-integer entry reached before any match, throws, and
     * then only codec 0 passes: "1,x" with 0 gives true, with 2 gives false.
     */
    public static boolean checkPlayCodec(String config,int curPlayCodec){
        boolean result = false;
        try {
            String[] configList = config.split(",");
            for (int i = 0; i < configList.length; i++) {
                if(curPlayCodec == Integer.parseInt(configList[i])){
                    // 找到匹配也停止执行
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            // 如果没有找到对应的格式
            e.printStackTrace();
            if(curPlayCodec == 0){
                result = true;
            }else{
                result = false;
            }
        }
        
        return result;
    }
    
    /**
     * 获取保存的Gps位置
     * @param context
     * @return
     */
    public static String getEncryptGPS(Context context) {
        
        return DPLPreferences.getInstance(context).getString("encrypt_gps", "");
    }
    
    /**
     * 保存当前精度最高的Gps位置
     * @param context
     */
    public static void setEncryptGPS(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers. A missing permission or any other
            // failure lands in the catch and leaves the stored value unchanged.
            List<String> providers = lm.getProviders(true);
            Location bestLocation = null;
            for (String provider : providers) {
                Location l = lm.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }

                // A smaller getAccuracy radius wins, so the most precise last-known fix is kept.
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }

            // If no provider has a last-known fix, nothing is written and the earlier value stays.
            if(bestLocation != null){
                // Stored as plain decimal text, e.g. "12.5,-3.25".
                String gps = bestLocation.getLatitude() + "," + bestLocation.getLongitude();
                Log.d(TAG, "before EncryptGPS is "+gps);
                DPLPreferences.getInstance(context).setString("encrypt_gps", gps);
                Log.d(TAG, "after EncryptGPS is "+gps);
            }
        } catch (Exception e) {
            // catch all exception.
            e.printStackTrace();
        }
    }
}
