/*
 * Shows one program's videos as a paged, pull-to-refresh list and lets the user switch the playing
 * video. onViewCreated reads the program and playing index from the arguments, builds the list and
 * calls loadData. requestList fetches pages of 20, using the last item's key as an "after" cursor,
 * and posts 10001 with the parsed list or 10002 on error to the handler. handlerCallback then
 * fills the adapter and switches between content, empty and network error views. isLoading stops
 * overlapping requests, and isLoadingMore decides whether a page is appended or replaces the list.
 */
package com.pelrorex.baofeng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.VideoListAdapter;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.playback.PlayStrategyDispatcher;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreReviewFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.XListViewListener, IHandlerMessage {
    private XListView listView;
    private View rootView;
    private VideoListAdapter adapter;

    /**
     * Adapter index of the video playing now, highlighted after each page loads; it is -1 until
     * the arguments are read.
     */
    private int playingIndex = -1;
    private TextView anthologyText;
    /**
     * Set when a request is sent and cleared in handlerCallback, or at once when the device is
     * offline.
     */
    private boolean isLoading;
    private WeakHandler<MoreReviewFragment> handler;
    private MoreReviewListener listener;
    /**
     * True only while a load-more request is in flight. It makes handlerCallback append instead of
     * clearing the adapter, and it is reset after every response.
     */
    private boolean isLoadingMore = false;
    /**
     * Points at the adapter's full list after each non-empty page, so showEmptyView can tell
     * whether earlier pages are still on screen.
     */
    private ArrayList<VideoItem> videoItems = new ArrayList<>();
    private ImageView backButton;
    /**
     * Total item count from the response's data object, shown in brackets after the selections
     * title.
     */
    private int total;
    /**
     * True when the latest page had an empty content array, which makes handlerCallback show the
     * no-more-data toast.
     */
    private boolean noMoreData;

    public interface MoreReviewListener {
        void onBack();

        void onVideoSelected(VideoItem videoItem);
    }

    public final void setListener(MoreReviewListener listener) {
        this.listener = listener;
    }

    private ProgramItem programItem;

    public static MoreReviewFragment newInstance(ProgramItem programItem, int playingIndex) {
        Bundle args = new Bundle();
        MoreReviewFragment fragment = new MoreReviewFragment();
        args.putSerializable("programItem", programItem);
        args.putInt("playingIndex", playingIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created at attach time so the handler exists before onViewCreated starts the first
        // request, whose reply is posted through it.
        handler = new WeakHandler<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more_review, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both keys are written by newInstance. If the index key is missing, Bundle.getInt gives
        // 0, not -1.
        programItem = (ProgramItem) getArguments().getSerializable("programItem");
        playingIndex = getArguments().getInt("playingIndex");

        listView = (XListView) rootView.findViewById(R.id.xlv_ppost);
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(10);
        listView.setDivider(null);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);

        adapter = new VideoListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        anthologyText = (TextView) rootView.findViewById(R.id.tv_anthology);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        loadData();
    }

    private void loadData() {
        // Offline, this shows the network error view and stops the spinner. Otherwise it shows the
        // spinner and asks for the first page with no cursor.
        if (!NetworkUtils.isConnected(getActivity())) {
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            dismissLoadingView();
        } else {
            showLoadingView();
            requestList(String.valueOf(programItem.getId()), null);
        }
    }

    private void requestList(String programId, String after) {
        if (!NetworkUtils.isConnected(getActivity())) {
            isLoading = false;
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            dismissLoadingView();
        } else if (!isLoading) {

            isLoading = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("id", programId);
            params.put("limit", "20");
            // The cursor is sent only when non-empty. A null key therefore asks for the first page
            // again.
            if (!TextUtils.isEmpty(after)) {
                params.put("after", after);
            }

            HttpClient2.request(getActivity(), "http://api.videoapp.example/api/v3/android/program/content/list", params, new HttpClient2.HttpCallback() {
                @Override
                public void call(String json) {

                    // errno stays 0 and message stays null if parsing fails before they are read,
                    // so such a 10002 message carries 0 and null.
                    int errno = 0;
                    String message = null;

                    try {
                        JSONObject result = new JSONObject(json);
                        errno = result.getInt("errno");
                        if (errno == Net.ErrorNo.SUCCESS) {
                            List<VideoItem> list = new ArrayList<>();
                            JSONObject dataObject = result.getJSONObject("data");
                            JSONArray dateArray = dataObject.getJSONArray("content");
                            // Reads the same data object a second time to take total.
                            total = result.getJSONObject("data").getInt("total");
                            noMoreData = dateArray.length() == 0;

                            for (int i = 0; i < dateArray.length(); i++) {
                                JSONObject item = dateArray.getJSONObject(i);
                                VideoItem videoItem = JsonItemParser.parseVideoItem(item);
                                // Items the parser rejects are skipped, so the list can be shorter
                                // than the content array. For example, 20 entries with 2 rejects
                                // give 18.
                                if (videoItem != null) {
                                    list.add(videoItem);
                                }
                            }

                            Message msg = handler.obtainMessage(10001, list);
                            msg.sendToTarget();

                            // Returns so that a successful parse does not also fall through to the
                            // 10002 error message below.
                            return;
                        } else {
                            message = result.getString("message");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.arg1 = errno;
                    msg.what = 10002;
                    msg.obj = message;
                    handler.sendMessage(msg);
                }

                @Override
                public void fail(String msg) {
                    // Network failure posts a bare 10002 message, with no errno or message text.
                    handler.obtainMessage(10002).sendToTarget();
                }
            });
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        // Every reply, success or error, first stops the spinner and any pull or load animation.
        dismissLoadingView();
        listView.stopRefreshAndLoad();

        switch (msg.what) {
            case 10001: {
                isLoading = false;
                ArrayList<VideoItem> list = (ArrayList<VideoItem>) msg.obj;

                // An empty page calls showEmptyView, but that only shows the empty view when no
                // earlier page is held in videoItems.
                if (list == null || list.size() == 0) {

                    showEmptyView();

                } else {
                    dismissContentEmptyView();
                    dismissNetErroView();

                    // For example, total 25 gives "(25)" after the title; a total of 0 or less
                    // adds nothing.
                    String numIndicator = (total <= 0) ? "" : "(" + total + ")";
                    anthologyText.setText(getString(R.string.program_selections) + numIndicator);
                    adapter.setSelectedPosition(playingIndex);
                    // Refreshes and first loads clear the adapter before adding, while load-more
                    // pages are appended after the existing rows.
                    if (!isLoadingMore) {
                        adapter.clear();
                    }
                    adapter.addVideos(list);

                    videoItems = (ArrayList<VideoItem>) adapter.getVideoList();
                }

                // Checked even on an empty page, so the last empty load-more shows both the toast
                // and possibly the empty view.
                if (noMoreData) {
                    ToastUtils.showToast(getActivity(), R.string.no_more_data);
                }
                isLoadingMore = false;

                break;
            }
            // Clears both flags so the next refresh or load-more is not blocked.
            case 10002:
                isLoading = false;
                isLoadingMore = false;
                showEmptyView();
                break;
        }
    }


    protected void showEmptyView() {
        if (videoItems == null || videoItems.size() <= 0) {
            showContentEmptyView(R.string.relevant_program_is_null, R.drawable.ic_content_empty);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (listener != null) {
                    listener.onBack();
                }
                break;
            // Tapping the network error view retries from the first page.
            case R.id.fragment_net_error_subTree:
                loadData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter indexes, so position 0 maps to no item. For
        // example, position 3 reads adapter item 2.
        if (position > 0) {
            int realPosition = position - 1;
            VideoItem videoItem = (VideoItem) adapter.getItem(realPosition);
            // Taps on the already highlighted video are ignored. The listener hears of the
            // selection first, and the highlight moves only when the play strategy is direct play.
            if (adapter.getSelectedPosition() != realPosition && listener != null) {
                listener.onVideoSelected(videoItem);
                if (PlayStrategyDispatcher.getInstance().getPlayStrategy(videoItem) == PlayStrategyDispatcher.STRATEGY_DIRECT_PLAY) {
                    adapter.setSelectedPosition(realPosition);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final void onLoadMore() {
        // Skipped while any request is running, so a load-more cannot overlap a refresh.
        if (isLoading) {
            return;
        }
        if (NetworkUtils.isConnected(getActivity())) {
            isLoadingMore = true;
            // The last adapter item's key becomes the "after" cursor. With an empty adapter the
            // key is null and the first page is requested.
            VideoItem videoItem = adapter.getCount() > 0
                    ? (VideoItem) adapter.getItem(adapter.getCount() - 1) : null;
            String key = videoItem != null ? videoItem.getKey() : null;
            requestList(String.valueOf(programItem.getId()), key);
        } else {
            ToastUtils.showToast(getContext(), R.string.net_status_not_avavible);
        }
    }

    @Override
    public final void onRefresh() {
        //刷新当前剧场的数据
        if (NetworkUtils.isConnected(getActivity())) {
            // Requests the first page with no cursor; the result replaces the list when
            // isLoadingMore is false.
            requestList(String.valueOf(programItem.getId()), null);
        } else {
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            dismissLoadingView();
        }
    }

    /**
     * Usable only after onViewCreated has created the adapter.
     */
    public final void setSelectedId(long videoId) {
        adapter.setSelectedItemId(videoId);
    }
}
