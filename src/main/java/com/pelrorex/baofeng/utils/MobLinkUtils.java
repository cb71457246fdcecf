/*
 * Asks the MobLink service for a share id for a match or a web-player page and hands it to a
 * caller's callback. Both fetch methods build a parameter map and a scene path, using the same
 * scene keywords and map keys that JumpUtils.startByMobLink reads back. They then call
 * requestMobId, which answers asynchronously.
 */
package com.pelrorex.baofeng.utils;

import com.mob.moblink.ActionListener;
import com.mob.moblink.MobLink;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.bean.XwalkSkipItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.utils.CommonUtils;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.HashMap;

/**
 * MobLink工具类
 */
public final class MobLinkUtils {

    public interface MobIdCallback {

        /**
         * Called only when a mobID was returned; never on failure or when there is no network.
         */
        void onMobId(String mobId);
    }

    /**
     * 获取赛事MobLinkId
     *
     * @param match 赛事Item
     */
    public static void fetchMatchMobId(BaseMatch match, final MobIdCallback callback) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The id is stored as a String, which JumpUtils casts back and parses when the link is
        // opened.
        map.put("id", match.getId() + "");// 分享的内容对应ID
        requestMobId(map, "/scene/match", callback);
    }

    /**
     * 获取网页播放器MobLinkId
     *
     * @param item 网页播放器信息
     */
    public static void fetchWebPlayerMobId(XwalkSkipItem item, final MobIdCallback callback) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", item.getType());
        map.put("id", item.getId());
        map.put("url", item.getPlayUrl());
        requestMobId(map, "/scene/webPlayer", callback);
    }

    /**
     * 根据参数请求MobLinkID
     */
    private static void requestMobId(HashMap<String, Object> map, final String scene,
                                     final MobIdCallback callback){
        // Without network nothing is requested and the callback is never called.
        if (CommonUtils.isNetworkAvailable(App.getContext())) {
            MobLink.getMobID(map, scene, null, new ActionListener() {
                @Override
                public void onResult(HashMap<String, Object> hashMap) {
                    // Failures and errors are only logged, so a caller waiting on the callback
                    // gets no signal.
                    if (hashMap != null && hashMap.containsKey("mobID")) {
                        String mobId = String.valueOf(hashMap.get("mobID"));
                        LogUtils.debug("MobLinkUtils", "whb getMobID() mobID=" + mobId);
                        if (callback != null) {
                            callback.onMobId(mobId);
                        }
                    } else {
                        LogUtils.debug("MobLinkUtils", "whb Get MobID Failed!");
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }
    }
}
