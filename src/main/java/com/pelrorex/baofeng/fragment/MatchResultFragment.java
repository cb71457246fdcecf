/*
 * Shows one match's header, forecast text and two horizontal video strips (highlights and replays)
 * inside a pull-to-refresh list, and reports video choices to a listener. onViewCreated builds the
 * list headers and starts two video requests. Each network callback turns its result into a
 * Message tagged with one of the RESULT_ codes, and handlerCallback applies it through the
 * WeakHandler, updating adapters, empty or error views and the current selection. Likes go through
 * onClickLikesBtn and are recorded locally on success, while pull-to-refresh reloads both video
 * lists and the match info. Outside callers use selectVideo to advance playback and updateScore or
 * updateLikes to push live data into the header.
 */
package com.pelrorex.baofeng.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorvilin.statistics.StatisticsAgent;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.VideoAdapter;
import com.pelrorex.baofeng.db.FollowManager;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.lorririx.durian.common.domain.message.MessageItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.pelrorex.baofeng.utils.Base64Util;
import com.pelrorex.baofeng.parser.MatchParser;
import com.pelrorex.baofeng.utils.MessageFactory;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.view.MatchHeaderView;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.net.HttpClient;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchResultFragment extends BaseFragment implements VideoAdapter.OnItemClickListener, XListView.XListViewListener, IHandlerMessage {
    /**
     * Message codes posted by the network callbacks and dispatched in handlerCallback; each
     * request has a success and a failure code so both strips can be handled independently.
     */
    private static final int RESULT_GET_VIDEO_LIST_HIGHLIGHT_SUCCESS = 10001;
    private static final int RESULT_GET_VIDEO_LIST_HIGHLIGHT__FAILED = 10002;
    private static final int RESULT_GET_VIDEO_LIST_REPLAY_SUCCESS    = 10003;
    private static final int RESULT_GET_VIDEO_LIST_REPLAY_FAILED     = 10004;
    private static final int RESULT_ADD_LIKE_SUCCESS                 = 10005;
    private static final int RESULT_ADD_LIKE_FAILED                  = 10006;
    private static final int RESULT_GET_MATCH_INFO_SUCCESS           = 10007;
    private static final int RESULT_GET_MATCH_INFO_FAILED            = 10008;

    private View              rootView     = null;

    private View                          highlightLayout = null;
    private RecyclerView                  highlightRecyclerView;
    private View                          replayLayout    = null;
    private RecyclerView                  replayRecyclerView;
    private XListView                     listView        = null;
    private VideoAdapter                  highlightAdapter;
    private VideoAdapter                  replayAdapter;
    private MatchHeaderView               matchHeaderView;


    /**
     * Read once in onViewCreated; decides whether the like request carries the user query
     * parameter.
     */
    private boolean isUserLoggedIn;
    MatchInfo matchInfo;

    /**
     * Created in onAttach, before onViewCreated starts any request, so every callback has a
     * handler to post to.
     */
    WeakHandler<MatchResultFragment> handler;

    private VideoSelectListener videoSelectListener;
    /**
     * Guards onRefresh against starting a second match-info request while one is pending; cleared
     * by either match-info result.
     */
    private boolean isRequestingMatch = false;
    /**
     * True while a pull-to-refresh is in progress: it suppresses the loading view in loadAllVideos
     * and the automatic play of the first highlight. It is reset after the next highlight success.
     */
    private boolean isFirstLoad = false;
    /**
     * The video currently marked as selected; handlerCallback reapplies its selection after every
     * message, because adapter data may have been replaced.
     */
    private VideoItem selectedVideo = null;

    /**
     * Last loaded results for each strip, kept so showEmptyTip can tell whether anything at all is
     * on screen.
     */
    private ArrayList<VideoItem> highlightVideos = new ArrayList<>();
    private ArrayList<VideoItem> replayVideos = new ArrayList<>();


    /**
     * Stores the match under the key "matchInfo", which onViewCreated reads back, so MatchInfo
     * must be Serializable.
     */
    public static MatchResultFragment newInstance(MatchInfo matchInfo) {
        MatchResultFragment f = new MatchResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("matchInfo",matchInfo);
        f.setArguments(args);
        return f;
    }

    public final void setVideoSelectListener(VideoSelectListener videoSelectListener) {
        this.videoSelectListener = videoSelectListener;
    }

    /**
     * Callbacks to the host: onVideoPlay is used for the automatic start after the first load, and
     * onVideoClick for a user tap on a strip item.
     */
    public interface VideoSelectListener {
        void onVideoPlay(VideoItem videoItem);

        void onVideoClick(VideoItem videoItem);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        handler = new WeakHandler<MatchResultFragment>(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.matchresult_new_fragment, container, false);
        return rootView;
    }

    /**
     * Team whose like request is in flight; set before posting so the success branch of
     * handlerCallback knows which side to increment.
     */
    private long selectedTeamId;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Arguments must come from newInstance; without them getArguments() has nothing to cast.
        matchInfo = (MatchInfo) getArguments().getSerializable("matchInfo");
        isUserLoggedIn = LoginUtils.isLoggedIn(getActivity());


        listView = (XListView) rootView.findViewById(R.id.invisible_listview);
        //header1--------
        View lvHeader1View = LayoutInflater.from(getActivity()).inflate(R.layout.invisible_lv_header1, null);
        // This header is kept GONE; matchHeaderView is bound to its match_layout child and is
        // updated through setMatchInfo and the like methods.
        lvHeader1View.setVisibility(View.GONE);
        matchHeaderView = new MatchHeaderView(getActivity(), lvHeader1View.findViewById(R.id.match_layout));
        matchHeaderView.init();
        matchHeaderView.setMatchInfo(matchInfo);
            // Like buttons react only for matches whose status is not "finished". Both left-side
            // ids map to team1 and both right-side ids map to team2.
            if (!"finished".equals(matchInfo.getStatus())) {
                matchHeaderView.setOnLikeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.rl_left:
                            case R.id.match_left_addlike:
                            case R.id.match_left_likes:
                                onClickLikesBtn(matchInfo.getTeam1().getId());
                                break;
                            case R.id.rl_right:
                            case R.id.match_right_addlike:
                            case R.id.match_right_likes:
                                onClickLikesBtn(matchInfo.getTeam2().getId());
                                break;
                        }
                    }
                });
            }


        //simple_matchinfo


        View matchInfoView = LayoutInflater.from(getActivity()).inflate(R.layout.item_forecast, null);
        TextView matchInfoTxt = (TextView) matchInfoView.findViewById(R.id.matchinfo_textview);
        // The forecast header is added only when there is text, so it comes before the highlight
        // and replay headers when present.
        if(!TextUtils.isEmpty(matchInfo.getForecast())){
            matchInfoTxt.setText(matchInfo.getForecast());
            listView.addHeaderView(matchInfoView);
        }



        //header2--------
        View lvHeader2View = LayoutInflater.from(getActivity()).inflate(R.layout.invisible_lv_header2, null);
        highlightLayout = lvHeader2View.findViewById(R.id.highlight_layout);
        highlightRecyclerView = (RecyclerView) lvHeader2View.findViewById(R.id.highlight_recyclerView);
        // Each strip gets its own horizontal LinearLayoutManager; one layout manager cannot be
        // shared between two RecyclerViews.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        highlightRecyclerView.setLayoutManager(llm);
        highlightAdapter = new VideoAdapter(getActivity());
        highlightAdapter.setOnItemClickListener(this);
        highlightRecyclerView.setAdapter(highlightAdapter);

        listView.addHeaderView(lvHeader2View);
        //header3--------
        View lvHeader3View = LayoutInflater.from(getActivity()).inflate(R.layout.invisible_lv_header3, null);
        replayLayout = lvHeader3View.findViewById(R.id.replay_layout);
        replayRecyclerView = (RecyclerView) lvHeader3View.findViewById(R.id.replay_recyclerView);
        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity());
        llm2.setOrientation(LinearLayoutManager.HORIZONTAL);
        replayRecyclerView.setLayoutManager(llm2);
        replayAdapter = new VideoAdapter(getActivity());
        replayAdapter.setOnItemClickListener(this);
        replayRecyclerView.setAdapter(replayAdapter);
        listView.addHeaderView(lvHeader3View);

        // The list body is an empty ArrayAdapter, so all visible content lives in the header views
        // while XListView provides the pull-to-refresh gesture.
        List<String> list = new ArrayList<>();
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_expandable_list_item_1, list);
        listView.setAdapter(adapter);

        // Only pull-to-refresh is used; load-more stays off, which matches the empty onLoadMore.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        loadAllVideos();
    }

    /**
     * Ignores a repeat like for the same login token, match and team, based on FollowManager's
     * local record. Otherwise it posts a like message and leaves the local bookkeeping to the
     * RESULT_ADD_LIKE_SUCCESS branch.
     */
    public void onClickLikesBtn(long id) {
        String newToken = LoginUtils.getString(getActivity(), "login_user_token");
        if (FollowManager.getInstance(getActivity()).hasLiked(newToken, matchInfo.getId() + "", id)) {
            ToastUtils.show(getContext(), R.string.has_click_liked);
        } else {
            // Stored before the network check, so if the network is down it holds this team id
            // even though nothing was sent.
            selectedTeamId = id;
            MessageItem messageItem = MessageFactory.createLikeMessage(matchInfo.getId(), id);
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.show(getActivity(), R.string.net_status_not_avavible);
                return;
            }
            String content = MessageFactory.toJson(messageItem);
            String requestUrl = "https://w.rt.app.example/api/v1/commit";
            if (isUserLoggedIn) {
                String token = LoginUtils.getString(getActivity(), "login_user_token");
                String userId = LoginUtils.getString(getActivity(), "login_user_user_id");
                // The user parameter is "token:userId" run through Base64Util and then
                // URL-encoded, so characters the encoder emits that are not safe in a query string
                // get escaped. For example, token "ab" and userId "7" give the string "ab:7"
                // before encoding.
                String user = token+":"+userId;
                String userEncode = null;
                try {
                    userEncode = URLEncoder.encode(Base64Util.encode(user.getBytes()),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                }
                requestUrl = requestUrl + "?user=" + userEncode;
            }
            HttpClient.post(getActivity(), requestUrl, content, "application/json", new HttpClient.HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    handler.obtainMessage(RESULT_ADD_LIKE_SUCCESS).sendToTarget();
                }

                @Override
                public void onFailure(String error) {
                    handler.obtainMessage(RESULT_ADD_LIKE_FAILED).sendToTarget();
                }
            });

        }
    }

    /**
     * 刷新比分变化数据
     * @param container
     */
    public final void updateScore(MessageItem.ChatTeamInfo container) {
        // Copies the two values returned by getTeam1_id and getTeam2_id into the teams' scores,
        // then redraws the header from the whole MatchInfo.
        matchInfo.getTeam1().setScore(container.getTeam1_id());
        matchInfo.getTeam2().setScore(container.getTeam2_id());
        matchHeaderView.setMatchInfo(matchInfo);
    }

    public final void updateLikes(MessageItem.ChatTeamInfo container){

        // Same pattern as updateScore, but the two container values become the teams' like counts.
        matchInfo.getTeam1().setLikes(container.getTeam1_id());
        matchInfo.getTeam2().setLikes(container.getTeam2_id());
        matchHeaderView.setMatchInfo(matchInfo);
    }



    /**
     * Set by each video response to true when it returned fewer items than the limit of 10, for
     * example 7 videos; both requests write it, so the last response to arrive wins.
     */
    private boolean noMoreVideos;

    /**
     * Without network it shows the error view and ends any pull-to-refresh animation. Otherwise it
     * fires the highlight and replay requests in parallel, and their results can arrive in either
     * order.
     */
    private void loadAllVideos() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showErrorView(R.string.tips_net_error);
            dismissLoadingView();
            listView.stopRefresh();
        } else {
            if (!isFirstLoad) {
                showLoadingView();
            }
            requestVideos(String.valueOf(matchInfo.getId()),"highlight");
            requestVideos(String.valueOf(matchInfo.getId()),"replay");
        }
    }

    private void requestVideos(String matchId, final String type) {
        LogUtils.info("MatchResultFragmet","SuS--> requestVideos: type==="+type);
        // Stays null here, so the "after" cursor parameter is never added and each call fetches
        // the first page.
        String lastId = null;

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showErrorView(R.string.tips_net_error);
            dismissLoadingView();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", matchId);
        params.put("type", type);
        params.put("limit", "10");
        if (!TextUtils.isEmpty(lastId))
            params.put("after", lastId);
        HttpClient.request(getActivity(), "http://api.app.example/api/v1/android/event/match/video/list", params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtils.info("MatchResultFragmet","SuS--> call: type==="+type);
                LogUtils.info("MatchResultFragmet","SuS--> call: data==="+data);

                String msg = null;
                int errno = 0;
                try {
                    JSONObject obj = new JSONObject(data);
                    errno = obj.getInt("errno");
                    // Only errno 10000 counts as success; the videos array holds JSON strings, and
                    // entries that JsonUtils cannot turn into a VideoItem are skipped.
                    if (errno == 10000) {
                        List<VideoItem> videoItems = new ArrayList<>();
                        JSONArray dataArray = obj.getJSONObject("data").getJSONArray("videos");
                        noMoreVideos = dataArray.length()<10;
                        for (int i = 0; i < dataArray.length(); i++) {
                            String video = dataArray.getString(i);
                            VideoItem item = JsonUtils.fromJson(video, VideoItem.class);
                            if (item != null) {
                                videoItems.add(item);
                            }
                        }
                        // The type string chooses which strip's code is used, so one callback
                        // serves both requests.
                        int what = TextUtils.equals("highlight",type) ?
                                RESULT_GET_VIDEO_LIST_HIGHLIGHT_SUCCESS :
                                RESULT_GET_VIDEO_LIST_REPLAY_SUCCESS;
                        handler.obtainMessage(what, videoItems).sendToTarget();
                        // Returning here skips the failure message below, which is reached only
                        // for a non-success errno or a parsing exception.
                        return;
                    } else {
                        msg = obj.getString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The failure message carries errno in arg1 (0 if parsing failed before it was
                // read) and the server's message text, or null, in obj.
                Message m = new Message();
                m.arg1 = errno;
                m.what = TextUtils.equals("highlight",type) ?
                        RESULT_GET_VIDEO_LIST_HIGHLIGHT__FAILED :
                        RESULT_GET_VIDEO_LIST_REPLAY_FAILED;
                m.obj = msg;
                handler.sendMessage(m);
            }

            @Override
            public void onFailure(String error) {
                int what = TextUtils.equals("highlight",type) ?
                        RESULT_GET_VIDEO_LIST_HIGHLIGHT__FAILED :
                        RESULT_GET_VIDEO_LIST_REPLAY_FAILED;
                // Transport failures send only the code, with no errno or message.
                handler.obtainMessage(what).sendToTarget();
            }
        });
    }

    /**
     * Retry from the network-error view reloads both video lists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_net_error_subTree:
                loadAllVideos();
                break;
        }
    }



    /**
     * Marks the item with selectedId as selected in both strips and clears every other item, so at
     * most one id is highlighted; ids below 1 leave the selection unchanged.
     */
    private void refreshSelection(long selectedId) {
        if (selectedId<1) return;
        if (highlightAdapter!=null && highlightAdapter.getData() != null) {
            for (int i = 0; i < highlightAdapter.getData().size(); i++) {
                if (highlightAdapter.getData().get(i).getId()==selectedId)
                    highlightAdapter.getData().get(i).setSelect(true);
                else
                    highlightAdapter.getData().get(i).setSelect(false);
            }
            highlightAdapter.notifyDataSetChanged();
        }
        if (replayAdapter!=null && replayAdapter.getData() != null) {
            for (int i = 0; i < replayAdapter.getData().size(); i++) {
                if (replayAdapter.getData().get(i).getId()==selectedId)
                    replayAdapter.getData().get(i).setSelect(true);
                else
                    replayAdapter.getData().get(i).setSelect(false);
            }
            replayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the video that should play next and marks it selected. With a negative id it picks
     * the first highlight, or the first replay if the highlight adapter has no data list.
     * Otherwise it finds videoId and moves to the item after it in the same strip.
     */
    public final VideoItem selectVideo(long videoId) {
        VideoItem v = null;
        if (videoId<0) {//默认选中第一个
            if (highlightAdapter!=null && highlightAdapter.getData() != null) {
                selectedVideo = highlightAdapter.getData().get(0);
                v = highlightAdapter.getData().get(0);
            } else if (replayAdapter!=null && replayAdapter.getData() != null) {
                selectedVideo = replayAdapter.getData().get(0);
                v = replayAdapter.getData().get(0);
            } else {
                selectedVideo = null;
                v = null;
            }
        } else {

            // find and findreplay record which strip held the id; index keeps the position from
            // the last strip where it matched.
            boolean find = false;
            boolean findreplay = false;
            int index = -1;
            if (highlightAdapter!=null && highlightAdapter.getData() != null) {
                for (int i = 0; i < highlightAdapter.getData().size(); i++) {
                    if (highlightAdapter.getData().get(i).getId()==videoId) {
                        highlightAdapter.getData().get(i).setSelect(true);
                        find = true;
                        index = i;
                    } else {
                        highlightAdapter.getData().get(i).setSelect(false);
                    }
                }
                highlightAdapter.notifyDataSetChanged();
            }
            if (replayAdapter!=null && replayAdapter.getData() != null) {
                for (int i = 0; i < replayAdapter.getData().size(); i++) {
                    if (replayAdapter.getData().get(i).getId()==videoId) {
                        replayAdapter.getData().get(i).setSelect(true);
                        findreplay = true;
                        index = i;
                    } else {
                        replayAdapter.getData().get(i).setSelect(false);
                    }
                }
                replayAdapter.notifyDataSetChanged();
            }
            //选中当前视频的下一个
            if (find && index<highlightAdapter.getData().size()-1) {
                highlightAdapter.getData().get(index).setSelect(false);
                highlightAdapter.getData().get(index+1).setSelect(true);
                highlightAdapter.notifyDataSetChanged();
                selectedVideo = highlightAdapter.getData().get(index+1);
                v = highlightAdapter.getData().get(index+1);
            } else if (findreplay && index<replayAdapter.getData().size()-1) {
                replayAdapter.getData().get(index).setSelect(false);
                replayAdapter.getData().get(index+1).setSelect(true);
                replayAdapter.notifyDataSetChanged();
                selectedVideo = replayAdapter.getData().get(index+1);
                v = replayAdapter.getData().get(index+1);
            } else {
                selectedVideo = null;
                v = null;
            }
        }
        return v;
    }


    @Override
    public void handlerCallback(Message msg) {
        dismissLoadingView();
        listView.stopRefresh();
        switch (msg.what) {


            case RESULT_GET_VIDEO_LIST_HIGHLIGHT_SUCCESS:
                ArrayList<VideoItem> videoItems1 = (ArrayList<VideoItem>) msg.obj;
                highlightVideos = videoItems1;
                // An empty result hides only this strip; showEmptyTip then decides whether the
                // whole screen is empty, taking the other strip and the forecast into account.
                if (videoItems1 == null || videoItems1.size() == 0) {
                    highlightLayout.setVisibility(View.GONE);
                    showEmptyTip();
                    break;
                }else {
                    hideErrorView();
                    hideEmptyView();
                }
                highlightLayout.setVisibility(View.VISIBLE);
                highlightAdapter.setData(videoItems1);
                highlightAdapter.notifyDataSetChanged();
                final VideoItem highlightVideoItem = videoItems1.get(0);
                // On the initial load only, without a refresh, with a listener and for a finished
                // match, the first highlight is selected and, after 2000 ms, a statistics event is
                // sent and onVideoPlay is called with it.
                if (!isFirstLoad && videoSelectListener != null&&matchInfo.getStatus().equals("finished")) {
                    refreshSelection(highlightVideoItem.getId());
                    selectedVideo = highlightVideoItem;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StatisticsAgent.onEvent(getActivity(),"match_video_click",matchInfo.getId()+"");
                            LogUtils.debug("umeng","match_video_click  计数一次 MATCHID 是 "+ matchInfo.getId());
                            videoSelectListener.onVideoPlay(highlightVideoItem);
                        }
                    }, 2000);
                }
                // Clears the refresh flag so later highlight loads behave like the initial one
                // again.
                isFirstLoad = false;
                break;
            case RESULT_GET_VIDEO_LIST_HIGHLIGHT__FAILED:
                showEmptyTip();
                break;
            case RESULT_GET_VIDEO_LIST_REPLAY_SUCCESS:
                ArrayList<VideoItem> videoItems2 = (ArrayList<VideoItem>) msg.obj;
                replayVideos = videoItems2;
                if (videoItems2 == null || videoItems2.size() == 0) {
                    replayLayout.setVisibility(View.GONE);
                    showEmptyTip();
                    break;
                }else {
                    hideErrorView();
                    hideEmptyView();
                }
                replayLayout.setVisibility(View.VISIBLE);
                replayAdapter.setData(videoItems2);
                replayAdapter.notifyDataSetChanged();

                break;
            case RESULT_GET_VIDEO_LIST_REPLAY_FAILED:
                showEmptyTip();
                break;
            case RESULT_ADD_LIKE_SUCCESS:
                // Records the like under the same token, match and team key that onClickLikesBtn
                // checks, then adds one to the chosen side locally, for example 12 likes become
                // 13, without waiting for a server push.
                String token = LoginUtils.getString(getActivity(), "login_user_token");
                FollowManager.getInstance(getActivity()).saveLike(token, matchInfo.getId() + "", selectedTeamId + "");
                if (matchInfo.getTeam1().getId() == selectedTeamId) {
                    matchHeaderView.addLeftLike();
                    matchInfo.getTeam1().setLikes(matchInfo.getTeam1().getLikes() + 1);
                } else if (matchInfo.getTeam2().getId() == selectedTeamId) {
                    matchHeaderView.addRightLike();
                    matchInfo.getTeam2().setLikes(matchInfo.getTeam2().getLikes() + 1);
                }
                matchHeaderView.setMatchInfo(matchInfo);
                break;
            case RESULT_ADD_LIKE_FAILED:
                ToastUtils.showText(getActivity(), "点赞失败");
                break;
            case RESULT_GET_MATCH_INFO_SUCCESS:
                // The match-info branches clear the in-flight flag so a later pull-to-refresh can
                // request match info again.
                isRequestingMatch = false;
                dismissLoadingView();
                MatchInfo matchInfo1 = (MatchInfo) msg.obj;
                // Replaces the whole MatchInfo, so later likes and score updates apply to the
                // refreshed object.
                matchInfo = matchInfo1;
                LogUtils.debug("xq", "update matchInfo");
                matchHeaderView.setMatchInfo(matchInfo1);
                break;
            case RESULT_GET_MATCH_INFO_FAILED:
                isRequestingMatch = false;
                dismissLoadingView();
                showErrorView(R.string.tips_net_error);
                break;
        }
        // Reapplies the stored selection after any message, since a strip may just have received
        // fresh items whose select flags are unset.
        if (selectedVideo!=null && selectedVideo.getId()>=1) {
            refreshSelection(selectedVideo.getId());
        }
    }

    @Override
    public final void onRefresh() {
        isFirstLoad = true;
        loadAllVideos();
        String matchId = matchInfo.getId() + "";
        if (!isRequestingMatch) {
            isRequestingMatch = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("id", matchId);
            HttpClient.request(getActivity(),
                    "http://api.app.example/api/v1/android/event/match", params, new HttpClient.HttpCallback() {
                        @Override
                        public void onFailure(String error) {
                            handler.obtainMessage(RESULT_GET_MATCH_INFO_FAILED).sendToTarget();
                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject obj = new JSONObject(data);
                                int errno = obj.getInt("errno");
                                // A reply counts as success only with errno 10000 and a match that
                                // MatchParser could parse; every other outcome, including
                                // exceptions, falls through to the single failure message below.
                                if (errno == 10000) {
                                    MatchInfo matchInfo = MatchParser.parse(obj.getJSONObject("data").getString("match"));
                                    if (matchInfo != null) {
                                        handler.obtainMessage(RESULT_GET_MATCH_INFO_SUCCESS, matchInfo).sendToTarget();
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            handler.obtainMessage(RESULT_GET_MATCH_INFO_FAILED).sendToTarget();
                        }
                    });
        }
    }

    @Override
    public final void onLoadMore() {

    }

    /**
     * Both lists start as empty ArrayLists, so an empty or failed strip arriving first shows the
     * empty view. A later non-empty strip hides it again through hideEmptyView. A non-empty
     * forecast always prevents the empty view.
     */
    private void showEmptyTip() {
        if ((highlightVideos == null  || highlightVideos.size() <= 0)
                &&(replayVideos == null  || replayVideos.size() <= 0)
                && TextUtils.isEmpty(matchInfo.getForecast())) {
            showEmptyView(R.string.relevant_highlights_is_null);
        }
    }

    @Override
    public final void onVideoItemClick(VideoItem item) {
        if (videoSelectListener!=null) {
            StatisticsAgent.onEvent(getActivity(),"match_video_click",matchInfo.getId()+"");
            LogUtils.debug("umeng","match_video_click  计数一次 MATCHID 是 "+ matchInfo.getId());
            videoSelectListener.onVideoClick(item);
            selectedVideo = item;
            refreshSelection(item.getId());
        }
    }
}
