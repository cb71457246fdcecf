/*
 * Funnels many alias methods into a few routines: openByStrategy for videos, openVideoById for
 * bare ids, startXwalk for the web player, and the PlayMainActivity starters for matches,
 * programs, collections and albums. openByStrategy asks PlayStrategyDispatcher for the video's
 * strategy. By that answer it starts the web player, opens a url in the browser, or starts
 * PlayMainActivity with the caller's source and flags. The web player always gets its content
 * through startXwalk's intent extras. Most entry points do nothing for a null context or item.
 * toWebItem builds the on-demand source the player is given.
 */
package com.pelrorex.baofeng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.WebItem;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.activity.XWalkPlayNewActivity;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.VideoAlbumSkipItem;
import com.pelrorex.baofeng.bean.XwalkSkipItem;
import com.pelrorex.baofeng.playback.PlayStrategyDispatcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Where a tap on a match, video, program, collection, album or stream leads. A video goes where
 * its play strategy says: the in-app player, the web player (inner browser) or the system browser;
 * a video that cannot be judged yet (no play url) opens in the in-app player, which loads it.
 */
public final class MatchJumpUtils {

    private MatchJumpUtils() {
    }

    // ---------------------------------------------------------------- videos

    public static void jumpToVideo(Context context, VideoItem video, UmengParaItem from, boolean toComments) {
        // No click report and no play item; the strategy decides where the video opens.
        openByStrategy(context, video, from, toComments, false, null);
    }

    public static void jumpToVideo(Context context, VideoItem video, UmengParaItem from, boolean toComments,
                                   boolean showKeyword, DTClickParaItem click) {
        // The click is reported before navigating, even when the strategy then sends the video to
        // the browser.
        openVideoWithClick(context, video, from, toComments, showKeyword, click);
    }

    public static void jumpToVideo(Context context, VideoItem video, UmengParaItem from) {
        openByStrategy(context, video, from, false, false, null);
    }

    public static void jumpToVideo(Context context, VideoItem video, DTPlayParaItem play) {
        // The play item only reaches the web player branch of openByStrategy.
        openByStrategy(context, video, null, false, false, play);
    }

    public static void jumpToVideo(Context context, long videoId, UmengParaItem from) {
        openVideoById(context, videoId, from);
    }

    public static void openVideo(Context context, VideoItem video, UmengParaItem from, boolean toComments) {
        openByStrategy(context, video, from, toComments, false, null);
    }

    public static void openVideo(Context context, long videoId, UmengParaItem from) {
        openVideoById(context, videoId, from);
    }

    public static void openVideoById(Context context, long videoId, UmengParaItem from) {
        // A VideoItem with only its id set goes straight to the in-app player, without asking the
        // strategy.
        VideoItem video = new VideoItem();
        video.setId(videoId);
        PlayMainActivity.startVideo(context, video, from, false, false);
    }

    public static void openVideoWithClick(Context context, VideoItem video, UmengParaItem from, boolean toComments,
                                          boolean showKeyword, DTClickParaItem click) {
        if (click != null) {
            StatisticsTracker.reportClickItem(context, click);
        }
        openByStrategy(context, video, from, toComments, showKeyword, null);
    }

    public static void startVideo(Context context, VideoItem video, UmengParaItem from, boolean toComments) {
        openByStrategy(context, video, from, toComments, false, null);
    }

    public static void startVideo(Context context, long videoId, UmengParaItem from) {
        openVideoById(context, videoId, from);
    }

    public static void playVideo(Context context, VideoItem video, DTPlayParaItem play) {
        openByStrategy(context, video, null, false, false, play);
    }

    public static void playVideo(Context context, long videoId, UmengParaItem from) {
        openVideoById(context, videoId, from);
    }

    public static void jump(Context context, VideoItem video, UmengParaItem from, boolean toComments) {
        openByStrategy(context, video, from, toComments, false, null);
    }

    public static void jumpTo(Context context, VideoItem video, UmengParaItem from, boolean toComments) {
        openByStrategy(context, video, from, toComments, false, null);
    }

    /** Always the in-app player (a stream the caller has picked). */
    public static void openVideoPlayer(Context context, VideoItem video, DTPlayParaItem play) {
        // Skips the strategy and starts the in-app player with no source.
        PlayMainActivity.startVideo(context, video, null, false, false);
    }

    /** Always the web player. */
    public static void playInH5(Context context, VideoItem video, DTPlayParaItem play) {
        startXwalk(context, video, play);
    }

    /**
     * Used inside a player page: true when the video is not played in the app and has been handed
     * to the web player or the browser, false when the page should play it itself.
     */
    public static boolean tryJump(Activity activity, VideoItem video, DTPlayParaItem play) {
        // Only the two browser strategies leave the page; any other value returns false.
        int strategy = PlayStrategyDispatcher.getInstance().getPlayStrategy(video);
        if (strategy == PlayStrategyDispatcher.STRATEGY_INNER_BROWSER_PLAY
                || strategy == PlayStrategyDispatcher.STRATEGY_SYSTEM_BROWSER_PLAY) {
            // openByStrategy asks the dispatcher again and takes the matching branch, so the video
            // goes to the web player or to the browser.
            openByStrategy(activity, video, null, false, false, play);
            return true;
        }
        return false;
    }

    private static void openByStrategy(Context context, VideoItem video, UmengParaItem from, boolean toComments,
                                       boolean showKeyword, DTPlayParaItem play) {
        // A null context or video opens nothing.
        if (context == null || video == null) {
            return;
        }
        int strategy = PlayStrategyDispatcher.getInstance().getPlayStrategy(video);
        if (strategy == PlayStrategyDispatcher.STRATEGY_INNER_BROWSER_PLAY) {
            startXwalk(context, video, play);
        } else if (strategy == PlayStrategyDispatcher.STRATEGY_SYSTEM_BROWSER_PLAY) {
            // The browser gets the play url when there is one, and otherwise the video's page url.
            AppHelper.openUrl(context, TextUtils.isEmpty(video.getPlayUrl()) ? video.getUrl() : video.getPlayUrl());
        } else {
            // Every strategy other than the two browser ones, including unknown values, ends in
            // the in-app player.
            PlayMainActivity.startVideo(context, video, from, toComments, showKeyword);
        }
    }

    private static void startXwalk(Context context, Serializable data, DTPlayParaItem play) {
        Intent intent = new Intent(context, XWalkPlayNewActivity.class);
        // The content goes under the "data" extra, and the play statistics go under "item" only
        // when present.
        intent.putExtra("data", data);
        if (play != null) {
            intent.putExtra("item", play);
        }
        // Starting an activity from a context that is not an activity, such as the application,
        // requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- web player

    public static void startWebPlayer(Context context, XwalkSkipItem skipItem, UmengParaItem from) {
        // No play item is sent on this path.
        startXwalk(context, skipItem, null);
    }

    public static void openWebPlayer(Context context, XwalkSkipItem skipItem, DTPlayParaItem play) {
        startXwalk(context, skipItem, play);
    }

    public static void playInXwalk(Context context, XwalkSkipItem skipItem, DTPlayParaItem play) {
        startXwalk(context, skipItem, play);
    }

    // ---------------------------------------------------------------- player items

    /** The on-demand source the player plays a video from. */
    public static WebItem toWebItem(VideoItem video) {
        WebItem item = new WebItem();
        // The id is sent as text, so 12345 becomes "12345".
        item.setVideoId(String.valueOf(video.getId()));
        item.setTitle(video.getTitle());
        item.setSite(video.getSite());
        item.setDuration(video.getDuration());
        item.setBrandwm(video.getBrandwm());
        item.setVR(video.isVR());
        // The render mode is set only when VR arguments exist.
        if (video.getVrArgs() != null) {
            item.setVrRenderMode(video.getVrArgs().getRender_mode());
        }
        item.setDefinitionRates(video.getRates());
        item.setVodPlayUrl(video.getPlayUrl());
        // The url list holds the single play url, or is empty when the video has none; it is never
        // null.
        List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(video.getPlayUrl())) {
            urls.add(video.getPlayUrl());
        }
        item.setPlayUrls(urls);
        // Always marked as on demand, never as live.
        item.setLive(false);
        return item;
    }

    public static WebItem toPlayItem(VideoItem video) {
        return toWebItem(video);
    }

    public static WebItem buildWebItem(VideoItem video) {
        return toWebItem(video);
    }

    public static WebItem createWebItem(VideoItem video) {
        return toWebItem(video);
    }

    // ---------------------------------------------------------------- matches

    public static void jumpToMatch(Context context, BaseMatch match, UmengParaItem from) {
        openMatch(context, match, from);
    }

    public static void jumpToMatch(Context context, long matchId, UmengParaItem from) {
        openMatchById(context, matchId, from);
    }

    public static void jump(Context context, BaseMatch match, UmengParaItem from) {
        openMatch(context, match, from);
    }

    /** Opens a match on one of its tabs ("news", "chat", "stats", "video"; null for the default). */
    public static void jump(Context context, BaseMatch match, UmengParaItem from, String tab) {
        openMatchTab(context, match, from, tab);
    }

    public static void openMatch(Context context, BaseMatch match, UmengParaItem from) {
        openMatchTab(context, match, from, null);
    }

    public static void openMatch(Context context, long matchId, UmengParaItem from) {
        openMatchById(context, matchId, from);
    }

    public static void openMatchTab(Context context, BaseMatch match, UmengParaItem from, String tab) {
        // A null context or match opens nothing.
        if (context == null || match == null) {
            return;
        }
        // A null tab leaves the choice of tab to the match page.
        PlayMainActivity.start(context, match, from, tab);
    }

    public static void openMatchById(Context context, long matchId, UmengParaItem from) {
        if (context == null) {
            return;
        }
        // Starts the match page from the id alone.
        PlayMainActivity.startMatch(context, matchId);
    }

    public static void openMatchDetail(Context context, long matchId, UmengParaItem from) {
        openMatchById(context, matchId, from);
    }

    public static void startMatchDetail(Context context, long matchId, UmengParaItem from) {
        openMatchById(context, matchId, from);
    }

    public static void startMatch(Context context, long matchId, UmengParaItem from) {
        openMatchById(context, matchId, from);
    }

    // ---------------------------------------------------------------- programs, collections, albums

    public static void openProgram(Context context, ProgramItem program, UmengParaItem from) {
        // A null context or program opens nothing; the aliases below all come here.
        if (context == null || program == null) {
            return;
        }
        PlayMainActivity.startProgram(context, program, from);
    }

    public static void startProgram(Context context, ProgramItem program, UmengParaItem from) {
        openProgram(context, program, from);
    }

    public static void jumpToProgram(Context context, ProgramItem program, UmengParaItem from) {
        openProgram(context, program, from);
    }

    public static void jumpTo(Context context, ProgramItem program, UmengParaItem from) {
        openProgram(context, program, from);
    }

    public static void openCollection(Context context, CollectionItem collection, UmengParaItem from) {
        // A null context or collection opens nothing; the aliases below all come here.
        if (context == null || collection == null) {
            return;
        }
        PlayMainActivity.startCollection(context, collection, from);
    }

    public static void startCollection(Context context, CollectionItem collection, UmengParaItem from) {
        openCollection(context, collection, from);
    }

    public static void jumpToCollection(Context context, CollectionItem collection, UmengParaItem from) {
        openCollection(context, collection, from);
    }

    public static void jumpTo(Context context, CollectionItem collection, UmengParaItem from) {
        openCollection(context, collection, from);
    }

    public static void openVideoAlbum(Context context, VideoAlbumSkipItem album, UmengParaItem from) {
        // A null context or album opens nothing.
        if (context == null || album == null) {
            return;
        }
        PlayMainActivity.startAlbum(context, album, from);
    }

    // ---------------------------------------------------------------- news

    public static void startWithNewsId(Context context, long newsId, UmengParaItem from) {
        // Opens the web news page by id, with the last argument passed as null.
        WebNewsViewActivity.startWithNewsId(context, newsId, from, null);
    }
}
