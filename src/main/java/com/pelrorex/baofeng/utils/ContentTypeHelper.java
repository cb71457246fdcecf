/*
 * Builds a composite key for detail content and checks a type string against a fixed list of types
 * the detail page accepts.
 */
package com.pelrorex.baofeng.utils;

import android.text.TextUtils;

public final class ContentTypeHelper {

    // 详情页可接受的内容类型
    private static String[] contentTypes = {"news", "video", "program", "gallery", "tweet"};

    /**
     * 根据父类id、子类id、子类type信息拼接成一个唯一标识
     */
    public static String buildKey(long parentId, String detailId, String contentType) {
        // Parent 12, detail "a3" and type "video" give "12_a3_video".
        return String.valueOf(parentId) + "_" + detailId + "_" + contentType;
    }

    // 判断type是详情页可接受的类型
    public static boolean isValidType(String contentType) {
        // Null or empty types are rejected.
        if (!TextUtils.isEmpty(contentType)) {
            for (String type : contentTypes) {
                if (type.equals(contentType)) {
                    return true;
                }
            }

        }
        return false;
    }
}
