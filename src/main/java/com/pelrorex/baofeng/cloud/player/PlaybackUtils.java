/*
 * Static helpers for the player: converting pixels to dp, formatting durations, assembling a live
 * WebItem from a match and its streams, picking a definition from a list, and showing a view that
 * may still sit behind a ViewStub. Two static fields hold process-wide state. One is the
 * definition title last stored by setPreferredTitle, which selectDefinition consults first. The
 * other is the mobile-play flag read by isMobilePlayAllowed.
 */
package com.pelrorex.baofeng.cloud.player;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.DefinitionDisplay;
import com.lorririx.durian.common.domain.MatchMoreStream;
import com.lorririx.durian.common.domain.WebItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class PlaybackUtils {

    /**
     * UA json的键值
     */
    public static String uaJsonKey = "domain_ua_json";

    public static int pxToDp(final Context context, final float pxValue) {
        if (null == context) {
            return 0;
        }
        // Divides by screen density and rounds half up; for example, 300 px at density 2.0 gives
        // 150 dp. A null context gives 0.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String formatDuration(long duration) {
        if (duration <= 0) {
            return "00:00";
        }
        // Milliseconds are cut to whole seconds and then formatted as a time of day in GMT, so no
        // zone offset is added. For example, 3725000 ms gives 01:02:05 and 65000 ms gives 01:05.
        // Durations of 24 hours or more wrap, because HH shows only the hour of the day.
        duration /= 1000;
        SimpleDateFormat format;
        long h = duration / 3600;
        if (h > 0) {
            format = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);
        } else {
            format = new SimpleDateFormat("mm:ss", Locale.CHINESE);
        }
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(duration * 1000);
    }

    public static WebItem buildLiveWebItem(WebItem webItem, BaseMatch match,
                                           List<MatchMoreStream> streams) {

        if (streams == null || streams.size() == 0) {
            return null;
        }

        // Returns null unless at least one stream has a non-empty final URL, so a list of only
        // URL-less entries is rejected.
        boolean hasStream = false;
        for (MatchMoreStream stream : streams) {
            if (!TextUtils.isEmpty(stream.getFinalUrl())) {
                hasStream = true;
                break;
            }
        }
        if (!hasStream) {
            return null;
        }

        if (webItem == null) {
            webItem = new WebItem();
        }
        // Streams already on a passed-in item are kept; the new list is used only when the item
        // has none.
        if (webItem.getLiveStreams() == null || webItem.getLiveStreams().size() == 0) {
            webItem.setLiveStreams(streams);
        }

        // match must be non-null. Its id becomes the string video id, and its event id is narrowed
        // to int.
        webItem.setVideoId(match.getId() + "");
        webItem.setTitle(match.getTitle());
        webItem.setLive(true);
        webItem.setEventId((int) match.getEventId());

        return webItem;
    }

    // 用于记录选择的清晰度
    private static String preferredTitle;

    public static DefinitionDisplay selectDefinition(final ArrayList<DefinitionDisplay> data) {
        if (null == data || data.size() == 0) {
            return null;
        }

        DefinitionDisplay value = null;
        DefinitionDisplay highestDefinition = null;
        // Returns at once on the first entry whose title equals the remembered one. Otherwise the
        // loop ends with highestDefinition holding the first entry and value holding the last.
        for (int i = 0; i < data.size(); i++) {
            value = data.get(i);
            if (null != preferredTitle && preferredTitle.equals(value.getTitle())) {
                return value;
            }
            if (null == highestDefinition) {
                highestDefinition = value;
            }
        }
        // 未匹配到已选清晰度时：API 22 及以上取第一项，否则取最后一项
        if (Build.VERSION.SDK_INT >= 22) {
            return highestDefinition;
        }
        return value;
    }

    /**
     * Passing null clears the preference, so selectDefinition always uses its fallback.
     */
    public static void setPreferredTitle(final String title) {
        preferredTitle = title;
    }

    public static View findOrInflateVisible(final View view, final int stubResId, final int resId) {
        if (null == view) {
            return null;
        }

        // The stub is searched only when the target view is not found, so a later call reuses the
        // already inflated view instead of inflating again.
        View child = view.findViewById(resId);
        if (null == child) {
            ViewStub stub = (ViewStub) view.findViewById(stubResId);
            if (null != stub) {
                child = stub.inflate();
            }
        }
        if (null != child) {
            child.setVisibility(View.VISIBLE);
        }

        return child;
    }


    /**
     * Static state shared by every caller of setMobilePlayAllowed and isMobilePlayAllowed.
     */
    private static boolean mobilePlayAllowed;

    public static void setMobilePlayAllowed(boolean mobilePlayAllowed) {
        PlaybackUtils.mobilePlayAllowed = mobilePlayAllowed;
    }

    public static boolean isMobilePlayAllowed() {
        return mobilePlayAllowed;
    }
}
