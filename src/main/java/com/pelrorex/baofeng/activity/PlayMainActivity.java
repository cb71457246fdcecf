/*
 * Chooses one page for the fragment container from the intent. A video (given whole or by id), a
 * program, a collection and an album are checked in that order; with none of them the intent is a
 * match. A match given whole is shown at once through matchPage, while a match given by id is
 * fetched by loadMatch and shown by showMatch when the reply comes. The shown match is kept in
 * match, saved in onSaveInstanceState and updated by enterLive. Key presses go to the hosted page
 * first, and activity results are posted on the EventBus for it.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.VideoAlbumSkipItem;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.utils.json.LiveScheduleParser;
import com.pelrorex.baofeng.fragment.MatchBeforeFragment;
import com.pelrorex.baofeng.fragment.MatchDetailFragment;
import com.pelrorex.baofeng.fragment.MatchLiveMainFragment;
import com.pelrorex.baofeng.fragment.PlayMatchEndFragment;
import com.pelrorex.baofeng.fragment.PlayProgramFragment;
import com.pelrorex.baofeng.fragment.PlayVideoAlbumFragment;
import com.pelrorex.baofeng.fragment.PlayVideoCollectionFragment;
import com.pelrorex.baofeng.fragment.PlayVideoFragment;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.utils.JsonUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The match and video page. A match opens on the page of its state (see matchPage); the preview
 * page enters the live page through enterLive once the match starts. A video opens on the video
 * play page; a program, a collection and a video album on theirs. Activity results are passed to the hosted
 * pages as an ActivityResultEvent.
 */
public class PlayMainActivity extends BaseActivity {

    /**
     * Extra keys; each start method fills only those its kind of page needs, and onCreate picks
     * the page by which of them are present.
     */
    private static final String EXTRA_MATCH = "match";
    private static final String EXTRA_MATCH_ID = "match_id";
    private static final String EXTRA_VIDEO = "video";
    private static final String EXTRA_VIDEO_ID = "video_id";
    private static final String EXTRA_FROM = "intent_from";
    private static final String EXTRA_TAB = "tab_index";
    private static final String EXTRA_TO_COMMENTS = "to_comments";
    private static final String EXTRA_SHOW_KEYWORD = "show_keyword";
    private static final String EXTRA_PROGRAM = "program";
    private static final String EXTRA_COLLECTION = "collection";
    private static final String EXTRA_ALBUM = "video_album";

    /**
     * The match being shown; null on video, program, collection and album pages, and while a match
     * is still loading.
     */
    private BaseMatch match;
    /**
     * Where the screen was opened from, read from the intent and passed to every page built here.
     */
    private UmengParaItem intentFrom;
    /**
     * The tab to open on a match page, passed only to the live and detail pages.
     */
    private String tabIndex;

    public static void start(Context context, BaseMatch match) {
        // Without a source or tab, both extras are stored as null.
        start(context, match, null, null);
    }

    public static void start(Context context, BaseMatch match, UmengParaItem intentFrom, String tabIndex) {
        Intent intent = new Intent(context, PlayMainActivity.class);
        intent.putExtra(EXTRA_MATCH, match);
        intent.putExtra(EXTRA_FROM, intentFrom);
        intent.putExtra(EXTRA_TAB, tabIndex);
        launch(context, intent);
    }

    public static void start(Context context, MatchInfo matchInfo) {
        // Only the MatchInfo's id is used; the match itself is loaded again by id.
        startMatch(context, matchInfo.getId());
    }

    /**
     * Opens the match of this id; the screen loads the match, then opens the page of its state.
     */
    public static void start(Context context, long matchId) {
        startMatch(context, matchId);
    }

    public static void startMatch(Context context, long matchId) {
        Intent intent = new Intent(context, PlayMainActivity.class);
        intent.putExtra(EXTRA_MATCH_ID, matchId);
        launch(context, intent);
    }

    public static void start(Context context, VideoItem videoItem) {
        startWithVideo(context, videoItem);
    }

    public static void startWithVideo(Context context, VideoItem videoItem) {
        Intent intent = new Intent(context, PlayMainActivity.class);
        intent.putExtra(EXTRA_VIDEO, videoItem);
        launch(context, intent);
    }

    /** Opens a video from a list; toComments scrolls to its comments, showKeyword shows its tags. */
    public static void startVideo(Context context, VideoItem videoItem, UmengParaItem intentFrom,
                                  boolean toComments, boolean showKeyword) {
        Intent intent = new Intent(context, PlayMainActivity.class);
        intent.putExtra(EXTRA_VIDEO, videoItem);
        intent.putExtra(EXTRA_FROM, intentFrom);
        intent.putExtra(EXTRA_TO_COMMENTS, toComments);
        intent.putExtra(EXTRA_SHOW_KEYWORD, showKeyword);
        launch(context, intent);
    }

    public static void startVideo(Context context, long videoId) {
        Intent intent = new Intent(context, PlayMainActivity.class);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        launch(context, intent);
    }

    /** Opens a program (its videos, with the program page under the player). */
    public static void startProgram(Context context, ProgramItem program, UmengParaItem intentFrom) {
        Intent intent = new Intent(context, PlayMainActivity.class);
        intent.putExtra(EXTRA_PROGRAM, program);
        intent.putExtra(EXTRA_FROM, intentFrom);
        launch(context, intent);
    }

    /** Opens a video collection. */
    public static void startCollection(Context context, CollectionItem collection, UmengParaItem intentFrom) {
        Intent intent = new Intent(context, PlayMainActivity.class);
        intent.putExtra(EXTRA_COLLECTION, collection);
        intent.putExtra(EXTRA_FROM, intentFrom);
        launch(context, intent);
    }

    /** Opens a video album (a block's videos or a match's timeline). */
    public static void startAlbum(Context context, VideoAlbumSkipItem album, UmengParaItem intentFrom) {
        Intent intent = new Intent(context, PlayMainActivity.class);
        intent.putExtra(EXTRA_ALBUM, album);
        intent.putExtra(EXTRA_FROM, intentFrom);
        launch(context, intent);
    }

    private static void launch(Context context, Intent intent) {
        // From a context that is not an activity the page needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_main);
        Intent intent = getIntent();
        // Read before the saved-state check, so a recreated screen still has them for a page it
        // builds later, such as after loadMatch.
        intentFrom = (UmengParaItem) intent.getSerializableExtra(EXTRA_FROM);
        tabIndex = intent.getStringExtra(EXTRA_TAB);
        // On recreation the fragment manager restores the page, so only the match comes back from
        // the saved state.
        if (savedInstanceState != null) {
            match = (BaseMatch) savedInstanceState.getSerializable(EXTRA_MATCH);
            // A screen opened by match id and recreated before its load finished has no saved
            // match and no page, so the load starts again.
            if (match == null && intent.hasExtra(EXTRA_MATCH_ID)
                    && getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
                loadMatch(intent.getLongExtra(EXTRA_MATCH_ID, 0));
            }
            return;
        }
        Fragment page;
        VideoItem videoItem = (VideoItem) intent.getSerializableExtra(EXTRA_VIDEO);
        // A video known only by id becomes a VideoItem holding just that id, which the video page
        // receives like a full item.
        if (videoItem == null && intent.hasExtra(EXTRA_VIDEO_ID)) {
            videoItem = new VideoItem();
            videoItem.setId(intent.getLongExtra(EXTRA_VIDEO_ID, 0));
        }
        // The order below decides the page when an intent carries several extras: video first,
        // then program, collection and album.
        if (videoItem != null) {
            page = PlayVideoFragment.newInstance(videoItem, intentFrom,
                    intent.getBooleanExtra(EXTRA_TO_COMMENTS, false), intent.getBooleanExtra(EXTRA_SHOW_KEYWORD, false));
        } else if (intent.hasExtra(EXTRA_PROGRAM)) {
            page = PlayProgramFragment.newInstance((ProgramItem) intent.getSerializableExtra(EXTRA_PROGRAM), intentFrom);
        } else if (intent.hasExtra(EXTRA_COLLECTION)) {
            page = PlayVideoCollectionFragment.newInstance((CollectionItem) intent.getSerializableExtra(EXTRA_COLLECTION), intentFrom);
        } else if (intent.hasExtra(EXTRA_ALBUM)) {
            page = PlayVideoAlbumFragment.newInstance((VideoAlbumSkipItem) intent.getSerializableExtra(EXTRA_ALBUM), intentFrom);
        } else {
            match = (BaseMatch) intent.getSerializableExtra(EXTRA_MATCH);
            if (match == null) {
                // No match object: the page comes later through showMatch, and without an id extra
                // the id sent is 0.
                loadMatch(intent.getLongExtra(EXTRA_MATCH_ID, 0));
                return;
            }
            page = matchPage(match);
        }
        // A plain commit is fine here because onCreate runs before the state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, page).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The match may be null; onCreate reads it back after a recreation, so a loaded or
        // gone-live match is not lost.
        outState.putSerializable(EXTRA_MATCH, match);
    }

    /**
     * A match known by its id only: loads it, then shows the page of its state (the tabbed detail
     * page of the bare match when it cannot be loaded).
     */
    private void loadMatch(final long matchId) {
        // The id is sent as the "id" parameter of the match request.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(matchId));
        HttpClient3.get("http://api.example/api/v3/android/event/match", params, new HttpClient3.HttpCallback<BaseMatch>() {
            @Override
            public BaseMatch parseResponse(String response) {
                // The reply's "data" object and its "type" string go to
                // LiveScheduleParser.parseMatch; malformed JSON yields null.
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    return LiveScheduleParser.parseMatch(data, JsonUtils.getString(data, "type"));
                } catch (JSONException e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(BaseMatch loaded) {
                showMatch(loaded);
            }

            @Override
            public void onFailure(String message) {
                // On failure a match holding only the id is shown; it has no status, so matchPage
                // gives it the tabbed detail page, which loads the match itself.
                BaseMatch bare = new BaseMatch();
                bare.setId(matchId);
                showMatch(bare);
            }
        });
    }

    private void showMatch(BaseMatch loaded) {
        // A reply that arrives after the screen started closing is dropped.
        if (isFinishing()) {
            return;
        }
        match = loaded;
        // The reply can arrive after onSaveInstanceState, when a plain commit throws; this commit
        // allows the state loss instead.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, matchPage(match)).commitAllowingStateLoss();
    }

    /**
     * Before the match its preview page, during it the live page when there is a stream, after it
     * the replay page when there is a replay; otherwise (or with the status still unknown) the
     * tabbed detail page, which loads the match itself.
     */
    private Fragment matchPage(BaseMatch match) {
        // Worked cases: NOT_STARTED or POST_PONED gives the preview page; ONGOING with at least
        // one stream gives the live page, but ONGOING with a null or empty stream list falls to
        // the detail page; FINISHED with a replay gives the replay page, and FINISHED without one
        // the detail page.
        String status = match.getStatus();
        if (TextUtils.equals(BaseMatch.NOT_STARTED, status) || TextUtils.equals(BaseMatch.POST_PONED, status)) {
            return MatchBeforeFragment.newInstance(match, intentFrom);
        }
        if (TextUtils.equals(BaseMatch.ONGOING, status) && match.getStreams() != null && !match.getStreams().isEmpty()) {
            return MatchLiveMainFragment.newInstance(match, intentFrom, tabIndex);
        }
        if (TextUtils.equals(BaseMatch.FINISHED, status) && match.getReplay() != null) {
            return PlayMatchEndFragment.newInstance(match, intentFrom);
        }
        return MatchDetailFragment.newInstance(match, intentFrom, tabIndex);
    }

    /**
     * From the pre-match page: the match has started, so the live page replaces it.
     */
    public void enterLive() {
        // Nothing happens while the match is still loading or the screen is closing.
        if (match == null || isFinishing()) {
            return;
        }
        // The status is set on the kept match, so the state saved from now on carries the live
        // status too.
        match.setStatus(BaseMatch.ONGOING);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, MatchLiveMainFragment.newInstance(match, intentFrom, tabIndex))
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is posted on the default EventBus; a hosted page sees it only if it is
        // registered there and checks requestCode itself.
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The page in the container may take the key first; when it returns true, the activity's
        // default handling, such as back, is skipped.
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (page instanceof BaseFragment && ((BaseFragment) page).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An activity result (picked or taken picture) for the pages this screen hosts.
     */
    public static class ActivityResultEvent {
        public final int requestCode;
        public final int resultCode;
        /**
         * Can be null, as the result intent of an activity can be.
         */
        public final Intent data;

        public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
