/*
 * Process-wide singleton that keeps one ongoing notification, id 100001, rotating through a list
 * of ViewItems every 5 seconds. setPushItems stores the list and starts a Timer running
 * RotateTask. startPushService starts TopPushService and also starts the timer if items are
 * already present, and stopPushService stops the service, cancels the notification and tears the
 * timer down. On each tick RotateTask takes the next item, builds an Intent to LogoActivity with
 * type and payload extras, reports the item id once to StatisticsTracker, and creates or refreshes
 * the notification with a custom RemoteViews layout. None of this runs in plugin mode.
 */
package com.pelrorex.baofeng.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.LogoActivity;
import com.pelrorex.baofeng.bean.ActivityItem;
import com.pelrorex.baofeng.bean.AdItem;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.HtmlItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.service.TopPushService;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.DensityUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 推送单例
 */
public final class TopPushNotifier {
    private static TopPushNotifier sInstance;

    /**
     * Created on the first tick and reused afterwards, so later ticks only change the content.
     */
    private NotificationCompat.Builder builder;
    /**
     * Set on the first tick; stopPushService needs it to cancel the notification.
     */
    private NotificationManager manager;
    private RemoteViews pushRemoteViews;
    /**
     * The caller's list reference, read from the Timer thread on every tick.
     */
    private List<ViewItem> items;
    /**
     * Null means no rotation is running. Both start paths check it, so at most one timer exists at
     * a time.
     */
    private Timer startTimer;
    private RotateTask rotateTask;
    private int currentIndex;
    /**
     * Ids already reported as shown. Entries are only added here, so each id is reported once for
     * the life of this object, even across stop and start.
     */
    private Set<String> showPush = new HashSet<>();

    private TopPushNotifier() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static TopPushNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new TopPushNotifier();
        }
        return sInstance;
    }

    public final void startPushService(Context context) {
        // 插件模式下不打开push
        if (context != null && !DensityUtils.isPluginApp(context.getApplicationContext())) {
            context.startService(new Intent(context.getApplicationContext(), TopPushService.class));

            // 刚打开app时，未获取到数据
            if (items != null && items.size() != 0) {
                // Covers the case where items arrived before the service started. If the list is
                // still empty, setPushItems starts the timer later.
                if (startTimer == null) {
                    startTimer = new Timer();
                    rotateTask = new RotateTask();
                    startTimer.schedule(rotateTask, 0, 5000);     // 5秒钟更换一次push内容
                }
            }
        }
    }

    /**
     * Timer and task are cancelled and set to null so the next start creates fresh ones. The
     * builder and manager are kept, so after a restart the notification is refreshed rather than
     * rebuilt.
     */
    public final void stopPushService(Context context) {
        if (context != null && !DensityUtils.isPluginApp(context.getApplicationContext())) {
            context.stopService(new Intent(context.getApplicationContext(), TopPushService.class));
            if (manager != null) {
                manager.cancel(100001);
            }
            if (startTimer != null) {
                startTimer.cancel();
                startTimer = null;
            }
            if (rotateTask != null) {
                rotateTask.cancel();
                rotateTask = null;
            }
        }
    }

    public final void setPushItems(Context context, List<ViewItem> items) {
        if (items != null && items.size() != 0
                && !DensityUtils.isPluginApp(context.getApplicationContext())) {
            this.items = items;

            // The tick increments before reading, so the first item shown is the one after the
            // random pick; for example, size 4 and a pick of 3 shows index 0. A new list replaces
            // the old one without restarting a running timer.
            currentIndex = new Random().nextInt(items.size());
            if (startTimer == null) {
                startTimer = new Timer();
                rotateTask = new RotateTask();
                startTimer.schedule(rotateTask, 0, 5000);     // 5秒钟更换一次push内容
            }
        }
    }

    /**
     * Runs on the Timer's background thread, not the main thread.
     */
    private final class RotateTask extends TimerTask {
        @Override
        public final void run() {
            Context context = App.getInstance();
            if (items == null || items.size() == 0) return;

            currentIndex++;
            // The modulo keeps the index in range even if a shorter list replaced the old one
            // between ticks.
            currentIndex = currentIndex % items.size();
            ViewItem item = items.get(currentIndex);
            String type = item.getTypeObj();

            // 点击通知打开 LogoActivity
            Intent intent = new Intent(context, LogoActivity.class);
            // NEW_TASK is needed because the application context is not an Activity. SINGLE_TOP
            // together with CLEAR_TOP reuses an existing LogoActivity instead of stacking a new
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("com.pelrorex.baofeng.PUSH");
            intent.putExtra("intent_from", "push_view");

            // The extra type is remapped: thread becomes topic, the three match kinds become
            // match, and other types pass through unchanged.
            if ("thread".equals(type)) {        // 帖子
                intent.putExtra("type", "topic");
            } else if ("html".equals(type) || "".equals(type)) {
                intent.putExtra("type", "");
            } else if ("matchteam".equals(type) || "matchvarious".equals(type)
                    || "matchplayer".equals(type)) {        //赛程
                intent.putExtra("type", "match");
            } else {
                intent.putExtra("type", type);
            }

            Bundle data = new Bundle();
            String pushTitle = "";
            String pushImg = "";
            String id = "";
            String uri = "";

            // Each known type casts the item's object to its bean and fills the title, image and
            // id. Thread and match items pass only the id as pushData, ad and html items pass the
            // URL and a title, and the rest pass the whole bean.
            switch (type) {
                case "news":
                    NewsItem newsItem = (NewsItem) item.getObject();

                    pushTitle = newsItem.getTitle();
                    pushImg = newsItem.getImage();

                    id = String.valueOf(newsItem.getId());
                    intent.putExtra("pushData", newsItem);
                    break;
                case "activity":
                    ActivityItem actItem = (ActivityItem) item.getObject();
                    pushTitle = actItem.getTitle();
                    pushImg = actItem.getImage();

                    id = String.valueOf(actItem.getId());
                    intent.putExtra("pushData", actItem);
                    break;
                case "thread":
                    ThreadItem threadItem = (ThreadItem) item.getObject();
                    pushTitle = threadItem.getTitle();
                    pushImg = threadItem.getImage();

                    id = String.valueOf(threadItem.getId());
                    intent.putExtra("pushData", threadItem.getId());
                    intent.putExtra("threadTitle", threadItem.getTitle());
                    break;
                case "gallery":
                    GalleryItem galleryItem = (GalleryItem) item.getObject();
                    pushTitle = galleryItem.getTitle();
                    pushImg = galleryItem.getImage();

                    id = String.valueOf(galleryItem.getId());
                    intent.putExtra("pushData", galleryItem);
                    break;
                case "video":
                    VideoItem videoItem = (VideoItem) item.getObject();
                    pushTitle = videoItem.getTitle();
                    pushImg = videoItem.getImage();

                    id = String.valueOf(videoItem.getId());
                    intent.putExtra("pushData", videoItem);
                    break;
                case "program":
                    ProgramItem programItem = (ProgramItem) item.getObject();
                    pushTitle = programItem.getTitle();
                    pushImg = programItem.getImage();

                    id = String.valueOf(programItem.getId());
                    intent.putExtra("pushData", programItem);
                    break;
                case "ad":
                    AdItem adItem = (AdItem) item.getObject();
                    intent.putExtra("pushData", adItem.getUrl());
                    intent.putExtra("title", adItem.getTitle());

                    pushTitle = adItem.getTitle();
                    pushImg = adItem.getImage();

                    id = String.valueOf(adItem.getId());
                    break;
                case "collection":
                    CollectionItem collectionItem = (CollectionItem) item.getObject();
                    collectionItem.setId(collectionItem.getId());
                    intent.putExtra("pushData", collectionItem);

                    pushTitle = collectionItem.getTitle();
                    pushImg = collectionItem.getImage();

                    id = String.valueOf(collectionItem.getId());
                    break;
                case "special":
                    SpecialTopicItem specialTopicItem = (SpecialTopicItem) item.getObject();
                    intent.putExtra("pushData", specialTopicItem);

                    pushTitle = specialTopicItem.getTitle();
                    pushImg = specialTopicItem.getImage();

                    id = String.valueOf(specialTopicItem.getId());
                    break;
                case "html":
                    HtmlItem htmlItem = (HtmlItem) item.getObject();
                    intent.putExtra("pushData", htmlItem.getUrl());
                    intent.putExtra("title", htmlItem.getTitle());

                    pushTitle = htmlItem.getTitle();
                    pushImg = htmlItem.getImage();

                    id = String.valueOf(htmlItem.getId());
                    break;
                case "matchteam":
                case "matchvarious":
                case "matchplayer":
                    BaseMatch matchvarious = (BaseMatch) item.getObject();
                    intent.putExtra("pushData", matchvarious.getId());
                    pushTitle = matchvarious.getTitle();
                    pushImg = matchvarious.getImage();

                    id = String.valueOf(matchvarious.getId());
                    break;
                default:
                    // Unknown types return before the notification is touched, so the previous
                    // content stays until the next tick.
                    return;
            }
            uri = type;

            intent.putExtras(data);

            String pushContent = context.getString(R.string.top_push_title);

            // Reporting is keyed by id alone, so items of different types that share an id are
            // reported only once between them.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(uri)) {
                boolean isReported = false;
                if (showPush.contains(id)) {
                    isReported = true;
                } else {
                    showPush.add(id);
                }
                if (!isReported) {
                    App.getInstance();
                    StatisticsTracker.reportPush(1, id, uri, 1, "", null);
                }
            }
            intent.putExtra("style", "1");
            try {
                // The image is loaded at 100dp converted to pixels for the notification layout.
                Bitmap bitmapPic = ThumbnailCache.getInstance().loadBitmap(pushImg,
                        DensityUtils.dipToPx(context, 100.0F), true);
                // The first tick builds the full notification: ongoing, not auto-cancelled, at
                // maximum priority, with the custom layout. Later ticks update only the text,
                // intent, timestamp and RemoteViews, and post under the same id so the
                // notification changes in place.
                if (builder == null) {
                    builder = new NotificationCompat.Builder(context);

                    // Request code 100001 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                    // replaces its extras, so a tap opens whichever item was shown last.
                    PendingIntent pi = PendingIntent.getActivity(context, 100001, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    builder.setContentTitle(pushContent)
                            .setContentText(pushTitle)
                            .setContentIntent(pi)
                            .setTicker(pushContent)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setAutoCancel(false)
                            .setOngoing(true);

                    pushRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_with_pic);
                    pushRemoteViews.setImageViewBitmap(R.id.notification_image, bitmapPic);
                    pushRemoteViews.setTextViewText(R.id.notification_text, pushContent);
                    pushRemoteViews.setTextViewText(R.id.notification_desc, pushTitle);

                    builder.setContent(pushRemoteViews);

                    boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                    // From Lollipop on, a dedicated small icon is used; earlier versions fall back
                    // to the launcher icon.
                    builder.setSmallIcon(isLollipop ? R.drawable.icon_notification_small1 : R.mipmap.ic_launcher);

                    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.notify(100001, builder.build());
                } else {
                    PendingIntent pi = PendingIntent.getActivity(context, 100001, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    builder.setContentTitle(pushContent)
                            .setContentText(pushTitle)
                            .setContentIntent(pi)
                            .setWhen(System.currentTimeMillis());

                    pushRemoteViews.setImageViewBitmap(R.id.notification_image, bitmapPic);
                    pushRemoteViews.setTextViewText(R.id.notification_text, pushContent);
                    pushRemoteViews.setTextViewText(R.id.notification_desc, pushTitle);

                    manager.notify(100001, builder.build());
                }
            } catch (Exception e) {
                // Any failure, such as a bitmap load error or a bad cast, is printed, and only
                // this tick is skipped.
                e.printStackTrace();
            }
        }
    }
}
