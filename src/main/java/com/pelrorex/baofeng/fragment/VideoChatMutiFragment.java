/*
 * Reads a video and a comment key from its arguments, asks VideoDetailRequest for the video's
 * detail rows with itself as the ListDataCallback, and keeps the video rows it gets in videoList
 * so the host player can be told what to play next. The callback methods at the bottom edit the
 * inherited dataList and redraw it; onTabDataLoaded only ends the list's spinners. playNext and
 * onResume share pendingVideoId, so a next-video request made while the page is not resumed is
 * stored and replayed on resume. Taps, collect and share go to the listener from setListener;
 * while it is null those notices are dropped.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;

import com.dorvilin.statistics.DTClickParaItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.data.callback.ListDataCallback;
import com.pelrorex.baofeng.data.request.VideoDetailRequest;
import com.pelrorex.baofeng.listener.PlayViewListener;
import com.lorririx.durian.common.domain.VideoItem;

import java.util.ArrayList;

/**
 * The detail page under a playing video: the videos related to it and its comment thread, keyed
 * by the video's content key. Tapping a related video plays it; when one ends the next in the list
 * follows.
 */
public class VideoChatMutiFragment extends WebChatBaseMultiFragment implements ListDataCallback<ViewItem> {

    private PlayViewListener.OnPlayVideoViewListener listener;
    private VideoItem videoItem;
    private boolean jumpToComment;
    /**
     * Only the VideoItem objects among the rows, in list order; playNext walks this list, not
     * dataList.
     */
    private final ArrayList<VideoItem> videoList = new ArrayList<>();

    /**
     * Everything goes into the argument Bundle so it survives recreation; readArguments reads it
     * back during onCreate.
     */
    public static VideoChatMutiFragment newInstance(String commentUrl, VideoItem videoItem, String collectionKey,
            String channel, boolean jumpToComment, boolean showKeyword) {
        VideoChatMutiFragment fragment = new VideoChatMutiFragment();
        Bundle args = new Bundle();
        args.putString("commentUrl", commentUrl);
        args.putSerializable("videoItem", videoItem);
        args.putString("collectionKey", collectionKey);
        args.putString("channel", channel);
        args.putBoolean("jumpToComment", jumpToComment);
        args.putBoolean("showKeyword", showKeyword);
        fragment.setArguments(args);
        return fragment;
    }

    public final void setListener(PlayViewListener.OnPlayVideoViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void readArguments() {
        Bundle args = getArguments();
        videoItem = (VideoItem) args.getSerializable("videoItem");
        // The collection key becomes contentKey, the key of the comment thread that initViews and
        // loadData open.
        contentKey = args.getString("collectionKey");
        jumpToComment = args.getBoolean("jumpToComment");
        pageName = "videodetail";
        contentType = "video";
        // Without a video, contentId stays empty, and click reports carry that empty location.
        if (videoItem != null) {
            contentId = String.valueOf(videoItem.getId());
        }
    }

    @Override
    public final void loadData() {
        // The base call opens the comment thread for contentKey before the rows are requested.
        super.loadData();
        if (videoItem == null) {
            return;
        }
        // Needs extraView, so the list is hidden only once the views exist.
        if (jumpToComment && extraView != null) {
            // The thread takes the page when the user came for the comments.
            listView.setVisibility(android.view.View.GONE);
        }
        // Clearing first makes a pull-to-refresh replace the old rows instead of adding the new
        // ones after them.
        dataList.clear();
        new VideoDetailRequest(videoItem.getId(), this, false).start();
    }

    /** The collected state of the video, as the player shows it. */
    public final void setFullScreen(boolean collected) {
        // Only collectStatus changes, and onCollectClick reports that flag.
        collectStatus = collected;
    }

    public final void selectVideoInList(VideoItem item) {
        if (item != null && adapter != null) {
            // setSelectedId redraws the list, so the highlight moves to the row with this id.
            adapter.setSelectedId(item.getId());
        }
    }

    /**
     * Plays the video after id in the related list; -1 starts from the top. The host hears null
     * when none is left, and nothing while this page is not in front (the id is kept for then).
     */
    @Override
    public void playNext(long id) {
        if (listener == null) {
            return;
        }
        // The id is kept rather than dropped, and onResume replays it once the page is in front.
        if (shouldStopAutoPlay()) {
            pendingVideoId = id;
            return;
        }
        VideoItem next = null;
        if (id == -1L) {
            next = videoList.isEmpty() ? null : videoList.get(0);
        } else {
            // The loop stops one short of the end so i + 1 stays in range. With ids [5, 8, 9]: id
            // 8 gives 9, while id 9 or an unknown id leaves next null.
            for (int i = 0; i < videoList.size() - 1; i++) {
                if (videoList.get(i).getId() == id) {
                    next = videoList.get(i + 1);
                    break;
                }
            }
        }
        if (next != null) {
            adapter.setSelectedId(next.getId());
        }
        listener.onPlayNextVideo(next);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is cleared before the replay so it runs once; if playNext defers again, it
        // stores the id anew.
        if (pendingVideoId != -1L) {
            long id = pendingVideoId;
            pendingVideoId = -1L;
            playNext(id);
        }
    }

    @Override
    public final DTClickParaItem onItemClick(String type, Object object) {
        // Only video rows play; any other row returns null, so nothing is reported.
        if (object instanceof VideoItem && listener != null) {
            listener.onPlayClickVideo((VideoItem) object);
            DTClickParaItem click = new DTClickParaItem("separatepage", "videodetail", "video",
                    String.valueOf(((VideoItem) object).getId()));
            click.setLocation(contentId);
            return click;
        }
        return null;
    }

    @Override
    protected final void onCollectClick() {
        if (listener != null) {
            listener.onCollectClicked(collectStatus);
        }
    }

    @Override
    protected final void onShareClick() {
        if (listener != null) {
            listener.showShareDialog();
        }
    }

    @Override
    public final void onTabDataLoaded(boolean isCache, ArrayList<ViewItem> list) {
        // The rows arrive through the add methods below, so the list passed here is not used.
        onLoadFinished();
    }

    @Override
    public final void addRelatedTitle() {
        // The current video itself is added as a video row after whatever dataList already holds.
        ViewItem row = new ViewItem(ViewItem.TYPE_VIDEO);
        row.setObject(videoItem);
        dataList.add(row);
        updateList(dataList);
    }

    @Override
    public final void addRelatedVideos(ArrayList<ViewItem> list) {
        // videoList is rebuilt on every batch so playNext follows the latest list.
        videoList.clear();
        for (ViewItem row : list) {
            if (row.getObject() instanceof VideoItem) {
                videoList.add((VideoItem) row.getObject());
            }
        }
        // All rows are appended, including non-video ones, which videoList skips.
        dataList.addAll(list);
        updateList(dataList);
        if (listener != null) {
            listener.onVideoDataChanged(videoList);
        }
    }

    @Override
    public final void addRecommendVideos(ArrayList<ViewItem> list) {
        addRelatedVideos(list);
    }

    @Override
    public final void removeRecommendVideos() {
        // Both lists are emptied, so playNext(-1) then hands the host null.
        dataList.clear();
        videoList.clear();
        updateList(dataList);
    }
}
