/*
 * Shows a finished match's title and clip list, and drives the player page through an
 * OnMatchPlayViewListener. Once the activity exists it sends two independent requests. The extra
 * match data is passed straight on. The clip list fills both videos and the adapter, then either
 * picks the first clip or hides the player. videos is the order that playNext and taps go by, so
 * it must stay in step with the adapter. The listener should be set before the clips load, or the
 * first clip is never announced.
 */
package com.pelrorex.baofeng.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.VideoListAdapter;
import com.pelrorex.baofeng.cloud.player.MatchParser;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.listener.PlayViewListener;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.net.HttpClient3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The details under the player of a finished match: its title and its clips. It loads the clips
 * and the match's extra data, tells the play page what to play first and next, and which clip a
 * tap chose. With no clip at all the player area is hidden.
 */
public class MatchInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    static final String VIDEO_URL = "http://api.example/api/v1/android/event/match/video/list";
    static final String EXTRA_URL = "http://api.matchapp.example/api/v3/android/event/match/extra";

    /**
     * Read from the arguments in onCreateView; the loads in onActivityCreated rely on it being set
     * by then.
     */
    private BaseMatch match;
    private PlayViewListener.OnMatchPlayViewListener listener;
    private VideoListAdapter adapter;
    /**
     * The clips in list order; each successful load clears and refills it, and nothing appends to
     * it.
     */
    private final ArrayList<VideoItem> videos = new ArrayList<>();

    public static MatchInfoFragment newInstance(BaseMatch match) {
        MatchInfoFragment fragment = new MatchInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("match", match);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnMatchPlayViewListener(PlayViewListener.OnMatchPlayViewListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_info, container, false);
        match = (BaseMatch) getArguments().getSerializable("match");
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(match.getTitle() != null ? match.getTitle() : match.getBrief());
        ListView listView = (ListView) view.findViewById(R.id.lv_list);
        adapter = new VideoListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both loads start together and may finish in any order; neither waits for the other.
        loadExtra();
        loadVideos();
    }

    private void loadExtra() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(match.getId()));
        HttpClient3.get(EXTRA_URL, params, new HttpClient3.HttpCallback<MatchMoreItem>() {
            @Override
            public MatchMoreItem parse(String response) {
                return MatchParser.parseMatchMore(response);
            }

            @Override
            public void onSuccess(MatchMoreItem item) {
                // Without a listener the extra data is dropped, and nothing stores it for later.
                if (listener != null) {
                    listener.onUpdateMatchMoreItem(item);
                }
            }
        });
    }

    private void loadVideos() {
        showLoadingView();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(match.getId()));
        params.put("limit", "50");
        HttpClient3.get(VIDEO_URL, params, new HttpClient3.HttpCallback<ArrayList<VideoItem>>() {
            @Override
            public ArrayList<VideoItem> parse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("errno") != Net.ErrorNo.SUCCESS) {
                        return null;
                    }
                    ArrayList<VideoItem> items = new ArrayList<>();
                    JSONObject data = json.optJSONObject("data");
                    JSONArray array = data == null ? null : data.optJSONArray("videos");
                    // A missing data object or videos array gives an empty list, which later hides
                    // the player. Items that parse to null are dropped.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        VideoItem item = JsonItemParser.parseVideoItem(array.optJSONObject(i));
                        if (item != null) {
                            items.add(item);
                        }
                    }
                    return items;
                } catch (JSONException e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(ArrayList<VideoItem> items) {
                // The answer can arrive after the fragment has left its activity; views and the
                // listener are left alone then.
                if (!isAdded()) {
                    return;
                }
                dismissLoadingView();
                // videos and the adapter are filled from the same items, so a list position maps
                // to the same clip in both.
                videos.clear();
                videos.addAll(items);
                adapter.clear();
                adapter.addVideos(items);
                if (listener == null) {
                    return;
                }
                // The page gets the same videos list the fragment keeps, not a copy, so later
                // loads change what it holds.
                listener.onVideoDataChanged(videos);
                if (videos.isEmpty()) {
                    listener.hideVideoLayout();
                } else {
                    listener.onPlayFirstVideo(videos.get(0));
                }
            }

            @Override
            public void onFailure(String message) {
                if (!isAdded()) {
                    return;
                }
                dismissLoadingView();
                // A tap on the error view comes back through onClick, which retries the clip load.
                showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                if (listener != null) {
                    listener.hideVideoLayout();
                }
            }
        });
    }

    /** Plays the clip after the one with this id; after the last there is none (null). */
    public void playNext(long currentId) {
        VideoItem next = null;
        // The loop stops before the last clip, so an unknown id or the last clip's id leaves next
        // null. For clips 10, 11 and 12 and id 11, next is 12.
        for (int i = 0; i < videos.size() - 1; i++) {
            if (videos.get(i).getId() == currentId) {
                next = videos.get(i + 1);
                break;
            }
        }
        if (next != null) {
            selectVideo(next.getId());
        }
        // The listener is told even when next is null; that is how the page learns the list has
        // ended.
        if (listener != null) {
            listener.onPlayNextVideo(next);
        }
    }

    /** Marks the clip being played. */
    public void selectVideo(long id) {
        // Ignored before onCreateView has made the adapter, and while no clip is loaded.
        if (adapter != null && !videos.isEmpty()) {
            adapter.setSelectedItemId(id);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end of videos are ignored, so a click never indexes out of range.
        if (listener != null && position < videos.size()) {
            listener.onPlayClickVideo(videos.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the net error view's tap is handled here: it hides that view and reloads the clips,
        // but not the extra data.
        if (v.getId() == R.id.fragment_net_error_subTree) {
            dismissNetErroView();
            loadVideos();
        }
    }
}
