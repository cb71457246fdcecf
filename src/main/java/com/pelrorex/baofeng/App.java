/*
 * Stores itself in a static field as the first step of onCreate, so the four static getters return
 * null before the application is created and this same instance afterwards. onCreate then runs its
 * setup in a fixed order: start time, image loader, statistics, the two background tasks and the
 * ad cache trim.
 */
package com.pelrorex.baofeng;

import android.app.Application;
import android.content.Context;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.ads.AdManager;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.thread.ConfigTask;
import com.pelrorex.baofeng.thread.EventsTask;
import com.pelrorex.baofeng.utils.AppHelper;
import com.lorririx.durian.common.config.AppConfig;
import com.lorririx.durian.common.log.ImageOptionsUtil;
import com.lorririx.durian.common.utils.ThreadUtils;

/**
 * The application: one instance per process, reached statically by the rest of the app.
 * On start it notes the start time, sets up the image loader and statistics, fetches the event
 * list (which also reports the push tokens) and the app's configuration, and trims the ad cache.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static App getApp() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code reached from the setup calls below can already use the
        // static getters.
        instance = this;
        AppConfig.startTime = System.currentTimeMillis();
        ImageOptionsUtil.ensureInit(this);
        // Statistics start with the stored app key and the channel read from this context.
        StatisticsTracker.init(this, PreferenceStore.getAppKey(), AppHelper.getChannel(this));
        ThreadUtils.execute(new EventsTask(this));
        ThreadUtils.execute(new ConfigTask(this));
        AdManager.cleanExpiredAds(this);
    }
}
