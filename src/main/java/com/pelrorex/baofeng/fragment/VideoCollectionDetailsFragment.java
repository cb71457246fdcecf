/*
 * Loads a collection's videos over HTTP by the collection id and turns the JSON reply into a title
 * row plus one row per video. It then tells the host the list and asks it to play the first video.
 * loadData sends the request, parseVideos maps the reply, and onVideosLoaded handles every
 * outcome: null means failure and an empty list means no videos. updateVideoInfo keeps the title
 * row and the comment thread in step with the playing video. playNext and onResume share
 * deferredNextId to hold a next-video request until the page is resumed.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;

import com.dorvilin.statistics.DTClickParaItem;
import com.google.gson.Gson;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.VideoTitleItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.listener.PlayViewListener;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.utils.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The detail page under a playing video collection: the playing video's title and the
 * collection's videos, with the comment thread of the playing video. The videos come from
 * {"errno":10000,"data":{"videos":[VideoItem...]}}.
 */
public class VideoCollectionDetailsFragment extends WebChatBaseMultiFragment {
    static final String URL = "http://api.app.example/api/v1/android/collection/video/list";

    private CollectionItem collectionItem;
    private PlayViewListener.OnCollectionPlayViewListener collectionListener;
    /**
     * The videos in reply order; onPlayFirstVideo and playNext read it.
     */
    private final ArrayList<VideoItem> videoList = new ArrayList<>();
    /**
     * Kept so updateVideoInfo can retitle the first row in place without rebuilding dataList.
     */
    private ViewItem titleRow;

    public static VideoCollectionDetailsFragment newInstance(CollectionItem item, String channel) {
        VideoCollectionDetailsFragment fragment = new VideoCollectionDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("collectionItem", item);
        // The channel is stored under "fromTag", while readArguments here reads only the
        // collection.
        args.putString("fromTag", channel);
        fragment.setArguments(args);
        return fragment;
    }

    public final void setCollectionPlayViewListener(PlayViewListener.OnCollectionPlayViewListener listener) {
        collectionListener = listener;
    }

    @Override
    protected final void readArguments() {
        collectionItem = (CollectionItem) getArguments().getSerializable("collectionItem");
        pageName = "videocollectiondetail";
        pageType = "collection";
        if (collectionItem != null) {
            contentId = String.valueOf(collectionItem.getId());
        }
    }

    @Override
    public final void loadData() {
        // contentKey is not set from the arguments here, so the thread opens only after
        // updateVideoInfo supplies a key.
        super.loadData();
        if (collectionItem == null) {
            return;
        }
        // When offline, the page shows the no-network state and ends the spinners without sending
        // any request.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            statusView.showNoNetwork();
            onLoadFinished();
            return;
        }
        showLoadingView();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(collectionItem.getId()));
        // Success and failure both end in onVideosLoaded, and a failure passes null so the error
        // view shows.
        HttpClient3.request(URL, params, new HttpClient3.HttpCallback<ArrayList<VideoItem>>() {
            @Override
            public ArrayList<VideoItem> parse(String response) {
                return parseVideos(response);
            }

            @Override
            public void onSuccess(ArrayList<VideoItem> videos) {
                onVideosLoaded(videos);
            }

            @Override
            public void onFailure(String message) {
                onVideosLoaded(null);
            }
        });
    }

    /**
     * Returns null when the reply is not JSON, errno is not Net.ErrorNo.SUCCESS, or a video fails
     * to map. A success reply whose data or videos array is missing gives an empty list, which
     * onVideosLoaded shows as the empty page.
     */
    static ArrayList<VideoItem> parseVideos(String response) {
        try {
            JSONObject root = new JSONObject(response);
            if (root.optInt("errno") != Net.ErrorNo.SUCCESS) {
                return null;
            }
            JSONObject data = root.optJSONObject("data");
            JSONArray videos = data == null ? null : data.optJSONArray("videos");
            ArrayList<VideoItem> items = new ArrayList<>();
            Gson gson = new Gson();
            // The null check sits in the loop condition, so a missing array gives an empty list
            // instead of an exception.
            for (int i = 0; videos != null && i < videos.length(); i++) {
                // Each element passes through its JSON text so Gson can map it onto VideoItem.
                items.add(gson.fromJson(videos.getJSONObject(i).toString(), VideoItem.class));
            }
            return items;
        } catch (Exception e) {
            return null;
        }
    }

    private void onVideosLoaded(ArrayList<VideoItem> videos) {
        // The reply can arrive after the fragment has been detached; stopping here keeps the views
        // and the activity untouched.
        if (!isAdded()) {
            return;
        }
        // Loading and refresh end for every outcome, so no spinner is left running.
        dismissLoadingView();
        onLoadFinished();
        if (videos == null) {
            showNetErroView(R.string.tips_net_error, R.drawable.ic_no_net);
            return;
        }
        // For an empty reply the listener hears nothing, and videoList keeps its previous
        // contents.
        if (videos.isEmpty()) {
            onEmpty();
            return;
        }
        dismissNetErroView();
        // The lists are replaced rather than appended to, so a reload does not duplicate rows.
        videoList.clear();
        videoList.addAll(videos);
        dataList.clear();
        // The title starts as an empty VideoTitleItem until updateVideoInfo fills it.
        titleRow = new ViewItem(ViewItem.TYPE_TITLE_INFO);
        titleRow.setObject(new VideoTitleItem());
        dataList.add(titleRow);
        for (VideoItem video : videos) {
            ViewItem row = new ViewItem(ViewItem.TYPE_VIDEO);
            row.setObject(video);
            dataList.add(row);
        }
        updateList(dataList);
        if (collectionListener != null) {
            collectionListener.onVideoDataChanged(videoList);
            // get(0) cannot fail here, because the empty case returned earlier.
            collectionListener.onPlayFirstVideo(videoList.get(0));
        }
    }

    /** The playing video's title heads the list; its comment thread shows below. */
    @Override
    public final void updateVideoInfo(VideoItem item) {
        // titleRow is null until the first load, so an earlier call only moves the comment thread.
        if (item != null && titleRow != null) {
            ((VideoTitleItem) titleRow.getObject()).setTitle(item.getTitle());
            updateList(dataList);
        }
        // The base call switches the comment thread to the key built from this video.
        super.updateVideoInfo(item);
    }

    @Override
    public void playNext(long id) {
        if (collectionListener == null) {
            return;
        }
        if (shouldDeferPlayNext()) {
            deferredNextId = id;
            return;
        }
        VideoItem next = null;
        if (id == -1L) {
            next = videoList.isEmpty() ? null : videoList.get(0);
        } else {
            // Same walk as in the single-video page: the last id or an unknown id gives null. No
            // row is highlighted here.
            for (int i = 0; i < videoList.size() - 1; i++) {
                if (videoList.get(i).getId() == id) {
                    next = videoList.get(i + 1);
                    break;
                }
            }
        }
        collectionListener.onPlayNextVideo(next);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is cleared before the replay so the stored id is played once.
        if (deferredNextId != -1L) {
            long id = deferredNextId;
            deferredNextId = -1L;
            playNext(id);
        }
    }

    @Override
    public final DTClickParaItem onItemClick(String type, Object object) {
        if (object instanceof VideoItem && collectionListener != null) {
            collectionListener.onPlayClickVideo((VideoItem) object);
            DTClickParaItem click = new DTClickParaItem("separatepage", "videocollectiondetail", "video",
                    String.valueOf(((VideoItem) object).getId()));
            click.setLocation(contentId);
            return click;
        }
        return null;
    }

    @Override
    protected final void onCollectClick() {
        if (collectionListener != null) {
            // Reports collectData, the flag setCollectState sets.
            collectionListener.onCollectClicked(collectData);
        }
    }

    @Override
    protected final void onShareClick() {
        if (collectionListener != null) {
            collectionListener.showShareDialog();
        }
    }
}
