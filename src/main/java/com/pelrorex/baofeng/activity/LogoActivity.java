/*
 * Runs the launch screen as a timer. onCreate posts next after LOGO_MILLIS while the opening ad
 * loads; if the ad's picture arrives, onResDownloadComplete reposts the timer for the ad's own
 * seconds. Whatever ends the wait, the timer or a tap on the ad, calls goNext. goNext sends a
 * first run to the guide, otherwise opens MainActivity and then the page of a link or a push over
 * it, and finishes this screen. onDestroy removes the timer and cancels the ad load so nothing
 * fires afterwards.
 */
package com.pelrorex.baofeng.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.ads.AdFileUtils;
import com.pelrorex.baofeng.ads.AdHelper;
import com.pelrorex.baofeng.ads.AdManager;
import com.pelrorex.baofeng.ads.AdStatistics;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.ads.bean.OpeningScreenAdInfo;
import com.pelrorex.baofeng.ads.loader.AdMarker;
import com.pelrorex.baofeng.emoticon.EmoticonManager;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.pelrorex.baofeng.bean.ActivityItem;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.pelrorex.baofeng.specialtopic.SpecialTopicDetailFixActivity;
import com.pelrorex.baofeng.utils.JumpUtils;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The launcher: shows the logo (or the opening ad, when its picture comes in time), then opens the
 * first-run guide once and the main screen after that. A link into the app (a view intent with a
 * uri), a tapped top-bar notification or a tapped opening ad opens its page over the main screen.
 */
public class LogoActivity extends BaseActivity implements AdManager.AdEventListener {

    /**
     * Action that marks a tapped top-bar notification; goNext checks it only when the intent has
     * no uri.
     */
    private static final String ACTION_PUSH = "com.pelrorex.baofeng.PUSH";

    /**
     * How long the logo stays when no ad picture arrives, in milliseconds.
     */
    private static final long LOGO_MILLIS = 1500;

    /**
     * The handler and the single next runnable let a delay be replaced: removeCallbacks(next)
     * drops the pending call before a new one is posted.
     */
    private final Handler handler = new Handler();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            goNext();
        }
    };

    /**
     * Handle of the opening-ad load, kept so onDestroy can cancel it.
     */
    private AdMarker openingAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        // the chat's quick replies, custom emoticons and props are fetched (and stored) at start
        EmoticonManager.getInstance().requestSettings();
        // The activity is the listener, so the picture callbacks below come to it; the load starts
        // together with the logo timer.
        openingAd = AdManager.loadAdWithEvents(new OpeningScreenAdInfo(OpeningScreenAdInfo.POSITION_ID), this);
        handler.postDelayed(next, LOGO_MILLIS);
    }

    @Override
    protected void onDestroy() {
        // Removing next keeps goNext from opening pages once the screen is destroyed.
        handler.removeCallbacks(next);
        openingAd.cancel();
        super.onDestroy();
    }

    /** The opening ad's picture is in the cache: it takes the screen for its seconds. */
    @Override
    public void onResDownloadComplete(AdInfo adInfo) {
        // A picture that arrives after the screen started closing is ignored.
        if (isFinishing()) {
            return;
        }
        final OpeningScreenAdInfo ad = (OpeningScreenAdInfo) adInfo;
        ImageView picture = (ImageView) findViewById(R.id.iv_opening_ad);
        // The picture is loaded from the ad cache path of ad.img, with the launcher icon as the
        // placeholder.
        ImageLoader.getInstance().displayImage(AdFileUtils.getCachePath(1, ad.img), R.mipmap.ic_launcher, picture);
        picture.setVisibility(View.VISIBLE);
        AdStatistics.reportEvent(ad, 101);
        AdStatistics.reportPvEvents(ad);
        // The logo timer is swapped for the ad's display time of stime seconds, at least one: an
        // stime of 0 gives 1000 ms, an stime of 3 gives 3000 ms.
        handler.removeCallbacks(next);
        handler.postDelayed(next, Math.max(ad.stime, 1) * 1000L);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdStatistics.reportEvent(ad, 200);
                AdStatistics.reportClickEvent(ad);
                // The pending timer is removed, so goNext does not run a second time when the ad's
                // time runs out.
                handler.removeCallbacks(next);
                // The next screen is started before the ad's target, so the page the ad leads to
                // is started last and lands on top.
                goNext();
                AdHelper.handleAdClick(LogoActivity.this, ad);
            }
        });
    }

    /** The opening ad's picture did not come: the logo stays its usual time. */
    @Override
    public void onResDownloadError(AdInfo adInfo) {
    }

    /**
     * The parsed ad list is not used; only the picture callbacks change the screen.
     */
    @Override
    public void onAdParseComplete(boolean success, ArrayList<AdInfo> adInfos) {
    }

    /** Opens what a tapped top-bar notification shows (TopPushNotifier puts it in the extras). */
    private void openPush(Intent intent) {
        // Each case below casts data to the type that the "type" extra names, so the sender must
        // store the matching object: a bean, or a boxed Long id for topics and matches.
        Serializable data = intent.getSerializableExtra("pushData");
        UmengParaItem from = new UmengParaItem("", "LogoActivity");
        // String.valueOf turns a missing type into "null", which falls to the default case; a
        // switch on a null string would throw.
        switch (String.valueOf(intent.getStringExtra("type"))) {
            case "news":
                WebNewsViewActivity.startWithNewsItem(this, (NewsItem) data, from, null);
                break;
            case "activity":
                WebNewsViewActivity.startWithActivityItem(this, (ActivityItem) data, from, null);
                break;
            case "topic":
                TopicDetailNewActivity.start(this, (Long) data, intent.getStringExtra("threadTitle"), null);
                break;
            case "gallery":
                GalleryActivity.start(this, (GalleryItem) data, from, null);
                break;
            case "video":
                MatchJumpUtils.jumpToVideo(this, (VideoItem) data, from);
                break;
            case "program":
                MatchJumpUtils.startProgram(this, (ProgramItem) data, from);
                break;
            case "collection":
                MatchJumpUtils.startCollection(this, (CollectionItem) data, from);
                break;
            case "special":
                SpecialTopicDetailFixActivity.start(this, (SpecialTopicItem) data, from);
                break;
            case "match":
                MatchJumpUtils.startMatch(this, (Long) data, from);
                break;
            default:
                // an ad or a web page: its address
                WebNewsViewActivity.startWithWebViewItem(this,
                        new WebViewItem(intent.getStringExtra("title"), (String) data, "html", ""), from, null);
                break;
        }
    }

    private void goNext() {
        PreferenceStore prefs = PreferenceStore.getInstance(this);
        // On a first run only the guide opens; a link or push in the intent is not opened then.
        if (prefs.isFirstRun()) {
            // isFirstRun holds 60 once the guide has been shown
            prefs.saveInt("isFirstRun", 60);
            prefs.saveLong("firstRunTime", System.currentTimeMillis());
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            // MainActivity starts first, so the linked page started after it sits on top and
            // backing out of it lands on the main screen.
            MainActivity.start(this);
            Uri uri = getIntent().getData();
            // A uri comes before the push action; an intent with both opens only the uri.
            if (uri != null) {
                JumpUtils.startByUri(this, uri);
            } else if (ACTION_PUSH.equals(getIntent().getAction())) {
                openPush(getIntent());
            }
        }
        // Either way this screen finishes, so back never returns to the logo.
        finish();
    }
}
