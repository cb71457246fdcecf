package com.pelrorex.baofeng.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.pelrorex.baofeng.R;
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

import java.io.Serializable;

/**
 * The launcher: shows the logo, then opens the first-run guide once and the main screen after
 * that. A link into the app (a view intent with a uri) or a tapped top-bar notification opens its
 * page over the main screen.
 */
public class LogoActivity extends BaseActivity {

    private static final String ACTION_PUSH = "com.pelrorex.baofeng.PUSH";

    private static final long LOGO_MILLIS = 1500;

    private final Handler handler = new Handler();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            goNext();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        // the chat's quick replies, custom emoticons and props are fetched (and stored) at start
        EmoticonManager.getInstance().requestSettings();
        handler.postDelayed(next, LOGO_MILLIS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(next);
        super.onDestroy();
    }

    /** Opens what a tapped top-bar notification shows (TopPushNotifier puts it in the extras). */
    private void openPush(Intent intent) {
        Serializable data = intent.getSerializableExtra("pushData");
        UmengParaItem from = new UmengParaItem("", "LogoActivity");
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
        if (prefs.isFirstRun()) {
            // isFirstRun holds 60 once the guide has been shown
            prefs.saveInt("isFirstRun", 60);
            prefs.saveLong("firstRunTime", System.currentTimeMillis());
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            MainActivity.start(this);
            Uri uri = getIntent().getData();
            if (uri != null) {
                JumpUtils.startByUri(this, uri);
            } else if (ACTION_PUSH.equals(getIntent().getAction())) {
                openPush(getIntent());
            }
        }
        finish();
    }
}
