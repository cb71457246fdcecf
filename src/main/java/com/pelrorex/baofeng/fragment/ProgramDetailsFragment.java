/*
 * Shows a program's detail page: a brief header and a horizontal list of episodes, backed by the
 * base details fragment. requestVideoList asks the server for the program's content through
 * ProgramContentCallback, and handlerCallback receives the result. On success it fills the
 * adapter, reports the list to playViewListener, selects the first item and prepares its play key
 * before the base loading runs. Clicks and playNext both choose a video, highlight it through
 * selectVideo and hand it to the listener. selectedVideo and currentIndex hold the current choice.
 * startTime and loading time the request for statistics.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.StatisticsAgent;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.ProgramVideoAdapter;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.pelrorex.baofeng.listener.PlayInfoListener;
import com.pelrorex.baofeng.listener.PlayViewListener;
import com.pelrorex.baofeng.utils.PlayKeyUtils;
import com.pelrorex.baofeng.view.PpostBriefView;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.net.HttpUtils;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ProgramDetailsFragment extends BaseDetailsFragment implements ProgramVideoAdapter.OnVideoClickListener, PlayInfoListener, XListView.OnXListViewListener, IHandlerMessage
{
    private static final String TAG = ProgramDetailsFragment.class.getSimpleName();
    private ProgramItem programItem;
    private ProgramVideoAdapter reviewAdapter;
    private PlayViewListener.OnProgramPlayViewListener playViewListener;
    private ArrayList<VideoItem> videoList = new ArrayList<VideoItem>();
    private PpostBriefView briefView;
    private TextView allReviewText;
    private TextView anthologyText;
    private ImageView arrowImage;
    private RecyclerView reviewRecyclerView;
    private View reviewView;

    private int pageIndex = 0;

    /**
     * Stays empty until preparePlay runs. refreshContent checks for empty to decide whether to
     * restart the base loading.
     */
    public String currentPlayKey = "";

    private VideoItem selectedVideo = null;
    /**
     * Stays -1 until selectVideo or playNext finds a matching item.
     */
    private int currentIndex = -1;
    private long startTime = 0, endTime = 0;
    /**
     * True while a list request is outstanding. onDestroy reports it as an abandoned request.
     */
    private boolean loading = false;

    /**
     * Puts the program under "programItem", which loadArguments reads, and the tag under
     * "fromTag".
     */
    public static ProgramDetailsFragment newInstance(ProgramItem programItem, String tag)
    {
        ProgramDetailsFragment fragment = new ProgramDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("programItem", programItem);
        bundle.putString("fromTag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without this listener, clicks do not play, playNext does nothing, and the first loaded video
     * is not selected.
     */
    public final void setPlayViewListener(PlayViewListener.OnProgramPlayViewListener onProgramPlayViewListener)
    {
        playViewListener = onProgramPlayViewListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        pageName = "programdetail";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected final void loadArguments()
    {
        super.loadArguments();
        // programItem must be present, because requestVideoList calls getId on it.
        programItem = (ProgramItem) getArguments().getSerializable("programItem");
    }

    /**
     * The brief header is added before the review header, which sets their order in the list. The
     * list stays invisible until a non-empty result arrives in handlerCallback.
     */
    @Override
    protected final void initViews()
    {
        View brief = LayoutInflater.from(getActivity()).inflate(R.layout.item_ppost_brief, null);
        briefView = new PpostBriefView(getActivity(), brief);
        listView.addHeaderView(brief);
        listView.setVisibility(View.INVISIBLE);

        View review = LayoutInflater.from(getActivity()).inflate(R.layout.view_ppost_review, null);
        allReviewText = (TextView) review.findViewById(R.id.tv_all);
        anthologyText = (TextView) review.findViewById(R.id.tv_anthology);
        arrowImage = (ImageView) review.findViewById(R.id.iv_arrow);
        // These two clicks are handled in onClick, which forwards them to onEnterAllReview.
        allReviewText.setOnClickListener(this);
        arrowImage.setOnClickListener(this);
        reviewView = review.findViewById(R.id.rl_ppost_review);
        reviewRecyclerView = (RecyclerView) review.findViewById(R.id.rlv_ppost_review);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        reviewRecyclerView.setLayoutManager(layoutManager);
        reviewAdapter = new ProgramVideoAdapter(getActivity());
        reviewAdapter.setOnVideoClickListener(this);
        reviewRecyclerView.setAdapter(reviewAdapter);

        listView.addHeaderView(review);
    }

    /**
     * Runs the superclass loading first, then requests the episode list.
     */
    @Override
    public final void startLoading()
    {
        super.startLoading();
        requestVideoList();
    }

    /**
     * Written by ProgramContentCallback before it posts 10001, and read in handlerCallback for the
     * episode label.
     */
    int totalCount = 0;

    /**
     * Records the start time and sets loading. When offline, it shows the network error, stops the
     * pull-to-refresh and clears loading. When online, it requests the program id with a limit of
     * 5.
     */
    private void requestVideoList()
    {
        startTime = System.currentTimeMillis();
        loading = true;
        if(!NetworkUtils.isNetworkAvailable(getActivity())){
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            dismissLoadingView();
            listView.stopRefresh();
            loading = false;
        }else{
            showLoadingView();
            String programId = String.valueOf(programItem.getId());
            if (NetworkUtils.isNetworkAvailable(getActivity()))
            {
                HashMap prameters = new HashMap();
                prameters.put("id", programId);
                prameters.put("limit", "5");
                if(!TextUtils.isEmpty(""))
                    prameters.put("after", "");
                HttpUtils.get(getActivity(),"http://api.sports.example/api/v3/android/program/content/list", prameters, new ProgramContentCallback(this));
            } else
            {
                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
                dismissLoadingView();
            }
        }
    }

    /**
     * A tap on the network-error view retries the request. The arrow and "all" views open all
     * reviews through the listener. Anything else goes to the superclass.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.fragment_net_error_subTree:
                requestVideoList();
                break;
            case R.id.iv_arrow:
            case R.id.tv_all:
                if (playViewListener != null)
                {
                    playViewListener.onEnterAllReview();
                }
                break;
            default:
                super.onClick(view);
        }
    }

    /**
     * Ids below 1 are ignored. The brief is refreshed with selectedVideo, not with the id's item,
     * so callers set selectedVideo first. When no item matches, currentIndex keeps its old value
     * but the adapter is still refreshed.
     */
    public final void selectVideo(long videoId)
    {
        if (videoId < 1)
        {
            return;
        }
        briefView.setData(programItem, selectedVideo);

        if (reviewAdapter != null && reviewAdapter.getData() != null)
        {
            for (int i = 0; i < reviewAdapter.getData().size(); i++)
            {
                VideoItem video = (VideoItem) reviewAdapter.getData().get(i);
                if (video.getId() == videoId)
                {
                    currentIndex = i;
                    reviewAdapter.setSelectedPosition(currentIndex);
                    break;
                }
            }
            reviewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean hasLoginAndSelectTeam()
    {
        return false;
    }

    @Override
    public void onClickSendDanmu(String danmu)
    {

    }

    public final int getCurrentIndex()
    {
        return currentIndex;
    }

    /**
     * Starts searching just after the item with videoId, or from 0 when videoId is negative. An id
     * not in the list sets start to the list size, so nothing plays. For example, with ids
     * [11,12,13], sites [bfonline, other, bfonline] and videoId 11, start is 1, 12 is skipped and
     * 13 at index 2 plays. When no "bfonline" item follows, the listener gets null.
     */
    @Override
    public void playNext(long videoId)
    {
        if (playViewListener == null)
        {
            return;
        }
        if (reviewAdapter != null && reviewAdapter.getData() != null)
        {
            int start = 0;
            if (videoId >= 0)
            {
                for (int i = 0; i < reviewAdapter.getData().size(); i++)
                {
                    if (((VideoItem) reviewAdapter.getData().get(i)).getId() == videoId)
                    {
                        start = i + 1;
                        break;
                    }
                    if (i == reviewAdapter.getData().size() - 1)
                    {
                        start = reviewAdapter.getData().size();
                    }
                }
            }
            for (int i = start; i < reviewAdapter.getData().size(); i++)
            {
                VideoItem item = (VideoItem) reviewAdapter.getData().get(i);
                if ("bfonline".equals(item.getSite()))
                {
                    reviewAdapter.setSelectedPosition(i);
                    currentIndex = i;
                    reviewRecyclerView.scrollToPosition(i);
                    playViewListener.onPlayNextVideo(item);
                    reviewAdapter.notifyDataSetChanged();
                    return;
                }
            }
            playViewListener.onPlayNextVideo(null);
        } else
        {
            selectedVideo = null;
            playViewListener.onPlayNextVideo(null);
        }
    }

    /**
     * Loading and refresh are always stopped first, whatever the message.
     */
    @Override
    public void handlerCallback(Message msg)
    {
        super.handlerCallback(msg);
        dismissLoadingView();
        listView.stopRefresh();
        switch (msg.what)
        {
            case 10001:
                ArrayList<VideoItem> items = (ArrayList<VideoItem>) msg.obj;
                videoList = items;
                // videoList keeps the received list even when it is null or empty, so
                // showEmptyView sees it.
                if (items == null || items.size() == 0)
                {
                    reviewView.setVisibility(View.GONE);
                    showEmptyView();
                } else
                {
                    dismissContentEmptyView();
                    dismissNetErroView();
                    // The label shows the count only when it is positive. For example, 24 gives
                    // "选集（24）" and 0 gives "选集".
                    String total = totalCount <= 0 ? "" : "（" + totalCount + "）";
                    anthologyText.setText("选集" + total);
                    reviewView.setVisibility(View.VISIBLE);
                    reviewAdapter.setData(items);
                    reviewAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    showListContent();
                    if (playViewListener != null)
                    {
                        playViewListener.onVideoDataChanged(videoList);
                    }
                    // With a listener, the first item becomes selectedVideo and plays. Then the
                    // play key comes from selectedVideo when set, or from the first item
                    // otherwise.
                    VideoItem item = items.get(0);
                    if (playViewListener != null) {
                        selectedVideo = item;
                        selectVideo(item.getId());
                        playViewListener.onPlayFirstVideo(item);
                    }
                    if(selectedVideo == null){
                        preparePlay(item);
                    }else{
                        preparePlay(selectedVideo);
                    }
                }
                loading = false;
                endTime = System.currentTimeMillis();
                // Both outcomes report the elapsed request time with code 1.
                StatisticsAgent.onRequestTime(getActivity(), 1, endTime - startTime, "separatepage","programdetail","");
                break;
            case 10002:
                showEmptyView();
                loading = false;
                endTime = System.currentTimeMillis();
                StatisticsAgent.onRequestTime(getActivity(), 1, endTime - startTime, "separatepage","programdetail","");
                break;
            default:
                break;
        }
        // Re-highlights the current selection after any message, since the adapter data may have
        // been replaced.
        if (selectedVideo != null && selectedVideo.getId() >= 1)
        {
            selectVideo(selectedVideo.getId());
        }
    }

    /**
     * Reloads the list. The base loading restarts only when a play key is already set.
     */
    @Override
    public final void refreshContent()
    {
        requestVideoList();
        if (!currentPlayKey.equals(""))
        {
            super.startLoading();
        }
    }

    @Override
    public final void updateDetails()
    {
        super.updateDetails();
    }

    /**
     * Shows nothing when an earlier load left videos in videoList, so a later failure keeps the
     * old list on screen.
     */
    protected void showEmptyView()
    {
        if (videoList == null || videoList.size() <= 0)
        {
            showContentEmptyView(R.string.relevant_program_is_null, R.drawable.ic_content_empty);
        }
    }

    @Override
    public final void onVideoClick(VideoItem baseItem)
    {
        playVideo(baseItem);
    }

    public final void onVideoSelected(VideoItem baseItem)
    {
        playVideo(baseItem);
    }

    /**
     * selectedVideo is set before selectVideo because selectVideo passes selectedVideo to the
     * brief view. With no listener, the click is ignored.
     */
    private void playVideo(VideoItem item)
    {
        if (item == null) {
            return;
        }
        if(playViewListener != null){
            selectedVideo = item;
            selectVideo(item.getId());
            playViewListener.onPlayClickVideo(item);
            preparePlay(item);
        }
    }

    /**
     * Builds the play key from the item's id and type and stores it in both fields before the base
     * loading starts. A null item does nothing.
     */
    private void preparePlay(VideoItem item){
        if(item != null){
            currentPlayKey = PlayKeyUtils.getPlayKey(item.getId() , item.getType());
            playKey = currentPlayKey;
            super.startLoading();
        }
    }

    /**
     * collected is the current state, and the listener uses it to decide between removing and
     * adding.
     */
    @Override
    protected final void onCollect()
    {
        if (playViewListener != null)
        {
            playViewListener.onCollectClicked(collected);
        }
    }

    @Override
    protected final void onShare()
    {
        if (playViewListener != null)
        {
            playViewListener.showShareDialog();
        }
    }

    /**
     * If the list request is still outstanding, reports its elapsed time with code 3 instead of 1.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (loading)
        {
            endTime = System.currentTimeMillis();
            StatisticsAgent.onRequestTime(getActivity(), 3, endTime - startTime, "separatepage","programdetail","");
        }
    }
}
