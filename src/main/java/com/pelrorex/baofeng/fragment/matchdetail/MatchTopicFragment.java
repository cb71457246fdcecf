/*
 * Shows the discussion thread for one match: posts in a pull-to-refresh list, a top-three gift
 * ranking header for finished matches, and a read-only reply box that opens an emoji-and-picture
 * dialog for writing a post. Loading is delegated to the presenter, whose callbacks store a few
 * fields and then post message codes to the weak handler, where handlerCallback updates postList,
 * lastKey and the adapter. Sending goes through onSend, which either uploads the attached image
 * first (onMessage then posts the comment with the URL it receives) or calls postComment directly;
 * onPublished or onFailed releases the submitting guard. Album and camera intents are started on
 * the host activity, so their results come back here as an ActivityResultEvent rather than through
 * the fragment's own result callback.
 */
package com.pelrorex.baofeng.fragment.matchdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.InteractionChartsActivity;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.adapter.MatchPostAdapter;
import com.pelrorex.baofeng.event.CommentEvent;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.LikedUser;
import com.pelrorex.baofeng.bean.MatchInteractionDetailItem;
import com.pelrorex.baofeng.bean.MatchInteractionItem;
import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.viewmodel.PostCommentItem;
import com.pelrorex.baofeng.emoticon.keyboard.EmojiPicDialog;
import com.pelrorex.baofeng.emoticon.keyboard.EmojiPicKeyboard;
import com.pelrorex.baofeng.fragment.BaseLoginFragment;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.utils.Base64Util;
import com.pelrorex.baofeng.utils.ImageCompressor;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.MatchUtils;
import com.pelrorex.baofeng.view.LoadingView;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.statistics.util.BfCountUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MatchTopicFragment extends BaseLoginFragment implements MatchPostAdapter.OnAdapterCallback, EmojiPicKeyboard.EmojiPicKeyboardListener, MatchDetailView, XListView.XListViewListener, IHandlerMessage {

    /**
     * Created in onViewCreated; presenter callbacks hand their UI work to it as message codes
     * handled by handlerCallback.
     */
    private WeakHandler<MatchTopicFragment> handler;
    private RelativeLayout headerLayout;
    private XListView listView;
    private MatchPostAdapter adapter;
    private MatchDetailPresenter presenter;
    private View rootView;
    /**
     * Posts on screen. A thread load (code 2002) replaces the whole list, a load-more page (code
     * 2004) appends posts whose ids are not yet present, and CommentEvent updates patch entries in
     * place.
     */
    private ArrayList<GraphicPost> postList = new ArrayList<>();
    /**
     * Paging cursor sent as "key" by onLoadMore, taken from the last post of the newest page;
     * while empty, onLoadMore uses the key of the last post shown instead.
     */
    private String lastKey = "";
    /**
     * Thread id as a string, empty until onThreadLoaded; passed to the adapter and to click
     * statistics.
     */
    private String threadId = "";
    /**
     * Whether the server reported further pages; loadTopicData sets it back to true before each
     * fresh load, and the loaded callbacks overwrite it.
     */
    private boolean hasMore;
    private ThreadItem threadItem;
    private boolean loggedIn;
    private boolean visibleToUser;
    /**
     * Blocks a second submit while an upload or publish is running; onPublished or onFailed clears
     * it.
     */
    private boolean submitting = false;
    /**
     * True when the camera or album was opened from this fragment's own buttons, false when opened
     * from the dialog's album button; on a cancelled pick it decides between closing the dialog
     * and bringing back the soft keyboard.
     */
    private boolean pickingImage = false;

    private EmojiPicDialog emoticonKeyboard;
    private RelativeLayout inputPanel;
    private TextView inputEdit;
    /**
     * Generated on the first send and reused for every later send from this fragment; posted with
     * each comment.
     */
    private String requestId;
    /**
     * Local path of the picture attached to the draft; read together with hasImage, and both are
     * cleared on removal or after publishing.
     */
    private String imagePath;
    private String replyContent;
    private String threadSubject;
    private boolean hasImage;
    /**
     * Set by the dialog's dismiss callback; once true, dismissEmoticonKeyboard reports false.
     */
    private boolean keyboardDismissed;
    BaseMatch match;
    private UmengParaItem umengParaItem;
    /**
     * Latest gift ranking; when it is non-empty, an empty post list does not bring up the
     * empty-content view.
     */
    ArrayList<MatchInteractionDetailItem> interactionItems = new ArrayList<>();

    /**
     * Ranking header inflated in onViewCreated but added to the list only by onInteraction once
     * ranking data arrives.
     */
    private View rankHeaderView;
    private ImageView rankOneAvatar;
    private ImageView rankTwoAvatar;
    private ImageView rankThreeAvatar;
    private TextView rankOneName;
    private TextView rankOneBonus;
    private TextView rankItemName;

    /**
     * Stores the match and the statistics source item in the arguments bundle so they survive
     * re-creation of the fragment; onCreate reads both back under the same keys.
     */
    public static MatchTopicFragment newInstance(BaseMatch match, UmengParaItem umengUmengParaItem) {
        MatchTopicFragment fragment = new MatchTopicFragment();
        Bundle args = new Bundle();
        args.putSerializable("matchInfo", match);
        args.putSerializable("intent_from", umengUmengParaItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MatchDetailPresenterImpl(this);
        match = (BaseMatch) getArguments().getSerializable("matchInfo");
        umengParaItem = (UmengParaItem) getArguments().getSerializable("intent_from");
        // Snapshot of the login state, kept current afterwards by onLoginSuccess and onLoginOut
        // and checked by onSend.
        loggedIn = LoginUtils.isLoggedIn(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds and wires the layout only while rootView is null; onDestroyView resets it, so
        // each new view pass inflates a fresh tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_match_topic, container, false);

            listView = (XListView) rootView.findViewById(R.id.lv_topiclist_match);
            headerLayout = (RelativeLayout) rootView.findViewById(R.id.header_view);

            // Pull-down calls onRefresh and pulling up or auto-loading at the bottom calls
            // onLoadMore through the listener set below.
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(true);
            listView.setAutoLoadEnable(true);

            listView.setXListViewListener(this);

            inputPanel = (RelativeLayout) rootView.findViewById(R.id.input_panel);

            inputEdit = (TextView) rootView.findViewById(R.id.et_topic_reply_input);
            // The input box and the three buttons all route to this fragment's onClick.
            inputEdit.setOnClickListener(this);
            rootView.findViewById(R.id.iv_pic_select_camera).setOnClickListener(this);
            rootView.findViewById(R.id.iv_pic_select_album).setOnClickListener(this);
            rootView.findViewById(R.id.iv_emoticon_keyboard_switcher).setOnClickListener(this);

            // A draft text saved in preferences is restored into the box; with none, the hint
            // depends on the match status via getInputHint.
            if(!TextUtils.isEmpty(PrefsHelper.getInstance(getActivity()).getMatchLiveTempSendMsg())){
                inputEdit.setText(PrefsHelper.getInstance(getActivity()).getMatchLiveTempSendMsg());
            }else {
                inputEdit.setText("");
                inputEdit.setHint(getInputHint());
            }

        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        handler = new WeakHandler<>(this);
        // threadId is normally still empty here; onThreadLoaded pushes the real id with
        // setThreadId once the thread arrives.
        adapter = new MatchPostAdapter(getActivity(), this, "" + threadId, match.getStatus());
        listView.setAdapter(adapter);

        // Inflated with no parent so it can be added and removed as a list header later.
        rankHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.item_rank_item, null);

        rankHeaderView.findViewById(R.id.rl_item_rank);
        rankOneAvatar = (ImageView) rankHeaderView.findViewById(R.id.iv_rank_one_avatar);
        rankTwoAvatar = (ImageView) rankHeaderView.findViewById(R.id.iv_rank_two_avatar);
        rankThreeAvatar = (ImageView) rankHeaderView.findViewById(R.id.iv_rank_three_avatar);
        rankOneName = (TextView) rankHeaderView.findViewById(R.id.tv_rank_one_name);
        rankOneBonus = (TextView) rankHeaderView.findViewById(R.id.tv_rank_one_bonus_left);
        rankItemName = (TextView) rankHeaderView.findViewById(R.id.tv_rank_item_name);
        // The top spacer stays hidden in this header; onInteraction shows only the bottom one.
        rankHeaderView.findViewById(R.id.blank).setVisibility(View.GONE);

        // The loading view stays up until handlerCallback or onInteraction dismisses it.
        showLoadingView();
        loadTopicData();

        // setUserVisibleHint may run before the view exists, so a page already marked visible
        // reports its page show here.
        if (visibleToUser) {
            onFragmentPageShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fresh load from the start. Offline, cached posts are shown again or the no-network view
     * appears; online, the gift ranking is requested for finished matches and the thread with its
     * first page is requested for every match.
     */
    private void loadTopicData() {
        hasMore = true;
        if (match == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            if (postList.size() > 0) {
                adapter.setLatestCommentCount(threadItem.getCount());
                adapter.setPosts(postList);
                listView.stopLoading();
                return;
            }
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            return;
        }

        // The ranking is asked for with a limit of three entries, plus the user id when logged in.
        if (TextUtils.equals(match.getStatus(), "finished")) {
            if (TextUtils.isEmpty("" + match.getId()))
                return;
            Map<String, String> params = new HashMap<>();
            params.put("id", "" + match.getId());
            params.put("limit", "3");
            if(LoginUtils.isLoggedIn(getActivity()))params.put("user_id",
                    LoginUtils.getLoginString(getActivity(), "login_user_user_id"));
            presenter.loadInteraction(params);
        }

        Map<String, String> createParamMap = new HashMap<String, String>();
        // The thread title joins both team names, or both player names, with nothing between them:
        // teams "Red" and "Blue" give "RedBlue". Other match types use their own title.
        final String title;
        if (match instanceof MatchTeam) {
            MatchTeam mMatch = (MatchTeam) match;
            title = mMatch.getTeam1().getName() + "" + mMatch.getTeam2().getName();
        } else if (match instanceof MatchPlayer) {
            MatchPlayer mPlayerMatch = (MatchPlayer) match;
            title = mPlayerMatch.getPlayer1().getName() + "" + mPlayerMatch.getPlayer2().getName();
        } else {
            title = match.getTitle();
        }
        createParamMap.put("title", title);
        createParamMap.put("match_id", "" + match.getId());

        Map<String, String> threadParamMap = new HashMap<String, String>();
        threadParamMap.put("match_id", "" + match.getId());

        // One map carries title and match_id, the other only match_id; the presenter decides how
        // each is used.
        presenter.loadSpecialThread(getActivity(),
                createParamMap, threadParamMap);
    }

    @Override
    protected void showLoadingView(@Nullable View view) {
        View loadingView = inflateSubView(view, R.id.fragment_loading_stub,
                R.id.fragment_loading_subTree);
        if (loadingView != null) {
            String tag = getClass().getSimpleName();
            loadingView.setTag(tag + "_" + Integer.toHexString(System.identityHashCode(view)));
            loadingView.setVisibility(View.VISIBLE);
            final LoadingView lv = (LoadingView) loadingView.findViewById(R.id.loading_view);
            if (lv != null) {
                lv.startLoading();
            }
        }
    }

    @Override
    public final void onPostsLoaded(List<GraphicPost> posts, boolean hasMore) {
        this.hasMore = hasMore;
        handler.obtainMessage(2004, posts).sendToTarget();
    }

    @Override
    public final void onThreadLoaded(List<GraphicPost> posts, ThreadItem thread, boolean hasMore) {
        threadItem = thread;
        threadId = "" + threadItem.getId();
        this.hasMore = hasMore;
        if (adapter != null) {
            adapter.setThreadId(threadId);
        }
        handler.obtainMessage(2002, posts).sendToTarget();
    }

    @Override
    public final void onLoadMore() {

        if (!hasMore) {
            ToastUtils.showToast(getActivity(), R.string.no_more_data);
            listView.stopLoading();
            return;
        }

        final Map<String, String> params = new HashMap<>();
        params.put("match_id", "" + match.getId());
        params.put("thread_id", threadId);

        // With no posts shown there is no key to page from, so no request is made.
        if (postList == null || postList.size() == 0 || !(postList.get(postList.size() - 1) instanceof GraphicPost))
            return;

        GraphicPost lastPost = postList.get(postList.size() - 1);
        if (lastKey.length() > 0) {
            params.put("key",lastKey);
        } else {
            params.put("key", lastPost.getKey());
        }

        // Offline, the footer is stopped and a toast shown instead of a request.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            presenter.loadMorePosts(getActivity(), params);
        } else {
            ToastUtils.showToast(getActivity(), R.string.net_status_not_avavible);
            listView.stopLoading();
        }
    }

    @Override
    public final void onRefresh() {
        loadTopicData();
    }

    /**
     * Builds the ranking header from up to three entries. Null or empty data is ignored, and
     * nothing is drawn while the fragment is not attached.
     */
    @Override
    public final void onInteraction(BaseNet<MatchInteractionItem> baseNet) {
        if(baseNet != null
                && baseNet.getData() != null
                && baseNet.getData().getInteractionItems() != null
                && baseNet.getData().getInteractionItems().size() > 0){
            ArrayList<MatchInteractionDetailItem> items = baseNet.getData().getInteractionItems();
            interactionItems = items;
            if(isAdded()) {
                try {
                    // The header is removed before being re-added so repeated ranking loads do not
                    // stack copies; a failed removal is only logged.
                    listView.removeHeaderView(rankHeaderView);
                }catch (Exception e){
                    e.printStackTrace();
                }

                rankItemName.setText(R.string.gift_rank_after_match);
                // One entry fills only the centre avatar, 38 dp with the edb200 colour.
                if(items.size() == 1){
                    rankOneAvatar.setVisibility(View.VISIBLE);
                    rankTwoAvatar.setVisibility(View.GONE);
                    rankThreeAvatar.setVisibility(View.GONE);
                    ImageLoader.getInstance().display(items.get(0).getAvatar(),R.drawable.ic_default_all_live,rankOneAvatar,(float)2.0,getActivity().getResources().getColor(R.color.edb200), DensityUtils.dp2px(getActivity(),38),DensityUtils.dp2px(getActivity(),38));
                }
                // Two entries use the centre and the third slot; the second-ranked user appears in
                // the rankThree view at 29 dp with white.
                if(items.size() == 2){
                    rankOneAvatar.setVisibility(View.VISIBLE);
                    rankTwoAvatar.setVisibility(View.GONE);
                    rankThreeAvatar.setVisibility(View.VISIBLE);

                    ImageLoader.getInstance().display(items.get(0).getAvatar(),R.drawable.ic_default_all_live,rankOneAvatar,(float)2.0,getActivity().getResources().getColor(R.color.edb200), DensityUtils.dp2px(getActivity(),38),DensityUtils.dp2px(getActivity(),38));
                    ImageLoader.getInstance().display(items.get(1).getAvatar(),R.drawable.ic_default_all_live,rankThreeAvatar,(float)1.5,getActivity().getResources().getColor(R.color.white), DensityUtils.dp2px(getActivity(),29),DensityUtils.dp2px(getActivity(),29));
                }
                // Three entries: entry 0 goes to the centre, entry 1 to rankTwo and entry 2 to
                // rankThree.
                if(items.size() == 3){
                    rankOneAvatar.setVisibility(View.VISIBLE);
                    rankTwoAvatar.setVisibility(View.VISIBLE);
                    rankThreeAvatar.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(items.get(0).getAvatar(),R.drawable.ic_default_all_live,rankOneAvatar,(float)2.0,getActivity().getResources().getColor(R.color.edb200), DensityUtils.dp2px(getActivity(),38),DensityUtils.dp2px(getActivity(),38));
                    ImageLoader.getInstance().display(items.get(2).getAvatar(),R.drawable.ic_default_all_live,rankThreeAvatar,(float)1.5,getActivity().getResources().getColor(R.color.white), DensityUtils.dp2px(getActivity(),29),DensityUtils.dp2px(getActivity(),29));
                    ImageLoader.getInstance().display(items.get(1).getAvatar(),R.drawable.ic_default_all_live,rankTwoAvatar,(float)1.5,getActivity().getResources().getColor(R.color.white), DensityUtils.dp2px(getActivity(),29),DensityUtils.dp2px(getActivity(),29));
                }

                // Only the first-ranked user's name and score are shown as text; a score of 120
                // becomes "120" inside the gift_points template.
                rankOneName.setText(items.get(0).getName());
                String points = String.format(getActivity().getString(R.string.gift_points), "" + items.get(0).getScore());
                rankOneBonus.setText(points);

                rankHeaderView.findViewById(R.id.rl_item_rank).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the header opens the full ranking for this match id.
                        InteractionChartsActivity.start(getActivity(), ""+match.getId());
                    }
                });
                rankHeaderView.findViewById(R.id.blank_bottom).setVisibility(View.VISIBLE);
                // Ranking data counts as content, so the loading, error and empty views are
                // cleared and the list is shown.
                dismissLoadingView();
                dismissNetErroView();
                hideEmptyView();
                listView.setVisibility(View.VISIBLE);
                listView.addHeaderView(rankHeaderView);
            }
        }
    }

    /**
     * Hint by status: "finished" and "notstarted" have their own texts, and any other status uses
     * the general comment hint.
     */
    private String getInputHint() {
        return TextUtils.equals(match.getStatus(), "finished") ? getActivity().getResources().getString(R.string.match_topic_hin_finished) : TextUtils.equals(match.getStatus(), "notstarted") ? getActivity().getResources().getString(R.string.match_topic_hin_before) : getResources().getString(R.string.comment_hint);
    }

    /**
     * Keyboard closing lets the dialog handle it as back; keyboard opening lets it adjust to the
     * new soft input height.
     */
    public void onEventMainThread(OnEventBusInterface.OnSoftKeyboardEvent event) {
        LogUtils.info("MatchTopicFragment", "onSoftKeyBoardStateChange " + event.open);
        if (!event.open) {
            if (emoticonKeyboard != null)
                emoticonKeyboard.handleBack();
        } else {
            if (emoticonKeyboard != null)
                emoticonKeyboard.refreshSoftInputHeight();
        }
    }

    @Override
    public void onClick(View v) {
        // Error and empty views retry with a full reload; the camera and album buttons mark the
        // pick as started from this fragment.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_net_error_subTree:
                onRefresh();
                break;
            case R.id.fragment_empty_subTree:
                onRefresh();
                break;
            case R.id.et_topic_reply_input:
                trackClick("input");
                // The input box and the emoji switcher both build a fresh dialog; only the flag
                // passed to it differs.
                showEmoticonKeyboard(false);
                break;
            case R.id.iv_pic_select_camera:
                pickingImage = true;
                onCameraClick();
                break;
            case R.id.iv_pic_select_album:
                pickingImage = true;
                pickImageFromAlbum();
                break;
            case R.id.iv_emoticon_keyboard_switcher:
                showEmoticonKeyboard(true);
                // After 400 ms the dialog, if it still exists, resets its keyboard panel.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (emoticonKeyboard != null) {
                            emoticonKeyboard.resetKeyboard();
                        }
                    }
                }, 400);
                break;
            default:
                break;
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        List<GraphicPost> posts;
        switch (msg.what) {
            case 2001:
                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
                break;
            case 2004:
                // Appends each incoming post unless its id matches one present before this page:
                // shown ids 1,2,3 with page 3,4 adds only 4. lastKey follows the page's last post
                // even if that post was skipped.
                posts = (List<GraphicPost>) msg.obj;
                if (posts != null && posts.size() != 0) {
                    lastKey = posts.get(posts.size() - 1).getKey();
                    if(posts != null && posts.size() > 0){
                        int length = postList.size();
                        for (GraphicPost post:
                                posts) {
                            boolean getPost = false;
                            for (int i = 0; i < length; i++) {
                                if(postList.get(i).getId() == post.getId()){
                                    getPost = true;
                                }
                            }
                            if(!getPost)postList.add(post);
                        }
                    }
                    // An empty or null page means no more data and only triggers a toast.
                    adapter.setLatestCommentCount(threadItem.getCount());
                    adapter.setPosts(postList);
                } else
                    ToastUtils.showToast(getActivity(), R.string.no_more_data);

                listView.stopLoading();
                break;
            case 2002:
                // The whole list is replaced, which requires the presenter to deliver an
                // ArrayList.
                posts = (List<GraphicPost>) msg.obj;
                postList = (ArrayList<GraphicPost>) posts;
                adapter.setLatestCommentCount(threadItem.getCount());
                adapter.setPosts(posts);
                if (posts.size() > 0) {
                    // lastKey is taken only when the last post's id is positive.
                    if(posts.get(posts.size() - 1).getId() > 0)lastKey = posts.get(posts.size() - 1).getKey();
                    dismissLoadingView();
                    dismissNetErroView();
                    hideEmptyView();
                } else {
                    // An empty thread shows the sofa empty view only when no ranking header is
                    // present.
                    if(interactionItems.size() <= 0){
                        headerLayout.setVisibility(View.VISIBLE);
                        showContentEmptyView(R.string.match_topic_is_empty, R.drawable.icon_sofa);
                    }
                    dismissLoadingView();
                }
                listView.stopLoading();
                break;
            case 2005:
                dismissLoadingView();
                break;
            case 2006:
                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
                break;
            case 2007:
                adapter.notifyDataSetChanged();
                break;
            case 2008:
                listView.stopLoading();
                // Posts are already shown, so the list is kept and only a toast reports the error.
                ToastUtils.showToast(getActivity(), R.string.error_no);
                break;
        }
    }

    /**
     * Creates a new dialog on every call, replacing any earlier reference, and shows it with team
     * badges and ids for team matches, or nulls and zeros otherwise.
     */
    private void showEmoticonKeyboard(final boolean needSoftKeyboard) {
        emoticonKeyboard = new EmojiPicDialog(getActivity(), new EmojiPicDialog.OnDismissCallback() {
            @Override
            public final void onDismiss() {
                keyboardDismissed = true;
            }
        });

        String athleteOnePic = null;
        String athleteTwoPic = null;
        long athleteOneId = 0;
        long athleteTwoId = 0;
        if (match != null && match instanceof MatchTeam) {
            TeamInfo athleteOne = ((MatchTeam) match).getTeam1();
            TeamInfo athleteTwo = ((MatchTeam) match).getTeam2();
            athleteOnePic = athleteOne.getBadge();
            athleteTwoPic = athleteTwo.getBadge();
            athleteOneId = athleteOne.getId();
            athleteTwoId = athleteTwo.getId();
        }

        DTClickParaItem bfCountItem = new DTClickParaItem("live", "matchdetail",
                "function", "bf_post"
                , "thread", "" + threadId);

        bfCountItem.setLocation("" + match.getId());

        StatisticsTracker.reportClickItem(getActivity(), bfCountItem);

        emoticonKeyboard.showKeyboard(threadSubject, athleteOneId, athleteTwoId, athleteOnePic, athleteTwoPic, this, needSoftKeyboard);
        // A draft image saved in preferences is reattached so the dialog opens with it.
        if(!TextUtils.isEmpty(PrefsHelper.getInstance(getActivity()).getMatchLiveTempSendImg())) {
            imagePath = PrefsHelper.getInstance(getActivity()).getMatchLiveTempSendImg();
            hasImage = true;
            emoticonKeyboard.insertText(PrefsHelper.getInstance(getActivity()).getMatchLiveTempSendImg(), "");
        }

        // The dialog is told whether the match is finished on every open.
        if(TextUtils.equals(match.getStatus(), "finished")){
            emoticonKeyboard.setFinished(true);
        }else {
            emoticonKeyboard.setFinished(false);
        }
    }

    /**
     * Dismisses and drops the dialog; returns true only when one existed and its dismiss callback
     * had not already set keyboardDismissed.
     */
    private boolean dismissEmoticonKeyboard() {
        boolean hideSuccess = false;
        if (emoticonKeyboard != null) {
            emoticonKeyboard.dismissKeyboard();
            emoticonKeyboard = null;
            hideSuccess = true;
        }

        if (keyboardDismissed) {
            hideSuccess = false;
        }

        return hideSuccess;
    }

    /**
     * Hides the header layout as well as the empty-content view.
     */
    protected void hideEmptyView() {
        headerLayout.setVisibility(View.GONE);
        dismissContentEmptyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any configuration change closes the dialog.
        super.onConfigurationChanged(newConfig);
        dismissEmoticonKeyboard();
    }

    /**
     * Does nothing while the dialog's emoji panel is showing; otherwise, after 300 ms, toggles the
     * soft input when the window's soft input mode is not SOFT_INPUT_STATE_VISIBLE.
     */
    private void showSoftKeyboard() {
        if(emoticonKeyboard == null || !emoticonKeyboard.isEmojiShowing()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }, 300);
        }
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        loggedIn = true;
    }

    @Override
    protected void onLoginOut() {
        super.onLoginOut();
        loggedIn = false;
    }

    @Override
    public final void onAlbumClick() {
        pickingImage = false;
        pickImageFromAlbum();
    }

    /**
     * Keeps the dialog open, asks it to skip its next dismiss, and starts the gallery picker with
     * request code 2000; the result arrives through onEvent.
     */
    private void pickImageFromAlbum() {
        trackClick("album");
        if (emoticonKeyboard == null || !emoticonKeyboard.isShowing()) {
            showEmoticonKeyboard(false);
        }

        if (emoticonKeyboard != null) {
            emoticonKeyboard.skipNextDismiss();
        }

        Intent intent = new Intent(Intent.ACTION_PICK, null);

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        getActivity().startActivityForResult(intent, 2000);
    }

    @Override
    public final void onCameraClick() {
        trackClick("camera");
        if (emoticonKeyboard == null || !emoticonKeyboard.isShowing()) {
            showEmoticonKeyboard(false);
        }

        if (!DensityUtils.isCameraSupported(getActivity())) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.user_no_camera), Toast.LENGTH_SHORT).show();
            return;
        }

        boolean authorised = getActivity().getPackageManager().checkPermission("android.permission.CAMERA",
                "com.pelrorex.baofeng") == PackageManager.PERMISSION_GRANTED;
        if (!authorised) {
            ToastUtils.showToast(getActivity(), "无权限使用相机，请授权");
        } else {

            if (emoticonKeyboard != null) {
                emoticonKeyboard.skipNextDismiss();
            }

            // The photo is written to the shared camera path, request code 2001.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imgUri = Uri.fromFile(new File(FileUtils.getCameraImagePath(getActivity())));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            intent.putExtra("orientation", 0);
            getActivity().startActivityForResult(intent, 2001);
        }

    }

    @Override
    public final void onError(int error) {
        if (postList == null || postList.size() == 0) {
            if (error == -3) {
                handler.obtainMessage(2001).sendToTarget();
            } else {
                handler.obtainMessage(2006).sendToTarget();
            }
        } else {
            handler.obtainMessage(2008).sendToTarget();
        }
    }

    @Override
    public final void onImageRemoved() {
        imagePath = "";
        hasImage = false;

        if (emoticonKeyboard != null)
            emoticonKeyboard.insertText(imagePath, "");
    }

    @Override
    protected void dispatchHandlerMsg(Message msg) {
        super.dispatchHandlerMsg(msg);
    }

    @Override
    public final void onSend(String content) {
        replyContent = content;
        inputEdit.setText(replyContent);
        dismissEmoticonKeyboard();
        StatisticsTracker.reportUmengEventWithPara(getActivity(), "match_trypost", TextUtils.equals(match.getStatus(), "finished") ? "af_live" : "bf_live");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), R.string.no_net);
        } else if (!loggedIn) {
            showLoginWindow();
        } else if (!submitting) {
            submitting = true;
            if(TextUtils.isEmpty(requestId))requestId = UUID.randomUUID().toString();
            if (hasImage && !TextUtils.isEmpty(imagePath)) {
                Map<String, String> params = new HashMap<>();
                // The user parameter is the Base64 of the token and user id joined with no
                // separator; onMessage then posts the comment with the URL it receives.
                params.put("user", Base64Util.encode((LoginUtils.getLoginString(getActivity(), "login_user_token") + ""
                        + LoginUtils.getLoginString(getActivity(), "login_user_user_id")).getBytes()));
                presenter.uploadImage(params, imagePath);
                DTClickParaItem bfCountItem = new DTClickParaItem("separatepage", "matchdetail",
                        "function", ""
                        , "thread", "" + threadId);
                bfCountItem.setLocation("" + match.getId());
                StatisticsTracker.reportClickItem(getActivity(), bfCountItem);
            } else {
                // Text-only posts go straight to publishing with an empty image URL.
                postComment("");
                DTClickParaItem bfCountItem = new DTClickParaItem("separatepage", "matchdetail",
                        "function", "post_txt"
                        , "thread", "" + threadId);
                bfCountItem.setLocation("" + match.getId());
                StatisticsTracker.reportClickItem(getActivity(), bfCountItem);
            }

        }
    }

    @Override
    public final void onDraftChanged(String content) {
        if(TextUtils.isEmpty(content)) {
            inputEdit.setText("");
            inputEdit.setHint(getInputHint());
        }else{
            inputEdit.setText(content);
        }
    }

    /**
     * Posts a comment to the current thread and returns early while none has loaded; missing
     * content, image URL and nickname are sent as empty strings.
     */
    private void postComment(String imgUrl) {
        if (threadItem == null)
            return;

        String userName = LoginUtils.getLoginString(getActivity(), "login_user_name");

        Map<String, String> params = new HashMap<>();
        params.put("user_id", LoginUtils.getLoginString(getActivity(), "login_user_user_id"));
        params.put("pid", TextUtils.isEmpty(imgUrl) ? "" : imgUrl);
        params.put("content", TextUtils.isEmpty(replyContent) ? "" : replyContent);
        params.put("nickname", TextUtils.isEmpty(userName) ? "" : userName);
        params.put("id", String.valueOf(threadItem.getId()));
        params.put("", requestId);
        // The device id comes from the statistics helper.
        params.put("did", BfCountUtils.getIMEI(App.getAppContext()));
        params.put("avatar", LoginUtils.getLoginString(getActivity(), "login_user_head_img"));
        params.put("token", LoginUtils.getLoginString(getActivity(), "login_user_token"));
        presenter.publishPost(getActivity(), params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    protected void onAppointmentStateChanged(String liveStatus) {
        super.onAppointmentStateChanged(liveStatus);
    }

    @Override
    public final void onFailed() {
        submitting = false;
    }

    @Override
    public final void onPublished() {
        imagePath = "";
        hasImage = false;
        submitting = false;

        PrefsHelper.getInstance(getActivity()).setMatchLiveTempSendImg("");

        loadTopicData();
        inputEdit.setText("");
        inputEdit.setHint(getInputHint());

        ToastUtils.showToast(getActivity(), getString(R.string.post_succ));
        listView.smoothScrollToPosition(0);
        StatisticsTracker.reportUmengEventWithPara(getActivity(), "match_postsuss", TextUtils.equals(match.getStatus(), "finished") ? "af_live" : "bf_live");
    }

    @Override
    public final void onMessage(String imgUrl) {
        postComment(imgUrl);
    }

    /**
     * Handles pick and capture results forwarded by the host activity. A pick started from the
     * dialog reopens the dialog if it was closed.
     */
    public void onEvent(PlayMainActivity.ActivityResultEvent event) {
        if (event == null)
            return;

        if (emoticonKeyboard == null || !emoticonKeyboard.isShowing()) {
            if (!pickingImage)
                showEmoticonKeyboard(false);
        }

        switch (event.requestCode) {
            case 2000:
                if (event.data != null && event.data.getData() != null) {
                    try {
                        Uri imageUri = event.data.getData();
                        // Asks MediaStore for the file path; when no cursor comes back, the URI
                        // path is used directly.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getContentResolver().query(imageUri, proj, null, null, null);
                        String selectedImage;

                        if (cursor == null) {
                            Bitmap bm = BitmapFactory.decodeFile(imageUri.getPath());
                            imagePath = imageUri.getPath();
                            // Decoded size is width × height × bytes per pixel: 4000×3000 at 4
                            // bytes is 48,000,000, above 35,000,000, so it is compressed with 80;
                            // the result is decoded again and compressed with 100 if still above
                            // 11,000,000.
                            if (bm.getByteCount() > 35000000) {
                                ImageCompressor.compressImage(getActivity(), imageUri.getPath(), "update_tem.png", 80);
                                imagePath = FileUtils.getCompressedImagePath(getActivity());
                            }

                            Bitmap bm2 = BitmapFactory.decodeFile(imagePath);
                            if (bm2.getByteCount() > 11000000) {
                                ImageCompressor.compressImage(getActivity(), imageUri.getPath(), "update_tem.png", 100);
                                imagePath = FileUtils.getCompressedImagePath(getActivity());
                            }

                            LogUtils.debug("", "bm2 size is " + bm2.getByteCount());
                            hasImage = true;
                            if (emoticonKeyboard != null)
                                emoticonKeyboard.insertText(imagePath, "");
                        } else {
                            cursor.moveToFirst();
                            selectedImage = cursor.getString(cursor.getColumnIndex(proj[0]));
                            imagePath = selectedImage;
                            cursor.close();

                            Bitmap bm = BitmapFactory.decodeFile(selectedImage);
                            if (bm != null) {
                                if (bm.getByteCount() > 35000000) {
                                    ImageCompressor.compressImage(getActivity(), selectedImage, "update_tem.png", 80);
                                    imagePath = FileUtils.getCompressedImagePath(getActivity());
                                }
                                Bitmap bm2 = BitmapFactory.decodeFile(imagePath);
                                if (bm2.getByteCount() > 11000000) {
                                    ImageCompressor.compressImage(getActivity(), imagePath, "update_tem.png", 100);
                                    imagePath = FileUtils.getCompressedImagePath(getActivity());
                                }

                                hasImage = true;
                                LogUtils.debug("", "bm2 size is " + bm2.getByteCount());
                                if (emoticonKeyboard != null)
                                    emoticonKeyboard.insertText(imagePath, "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The soft keyboard is requested again whether or not the image could be
                        // read.
                        showSoftKeyboard();
                    }
                } else {
                    // A cancelled pick closes the dialog when it began from this fragment's
                    // buttons and brings back the soft keyboard otherwise.
                    if (pickingImage) {
                        if (emoticonKeyboard != null) {
                            emoticonKeyboard.dismissKeyboard();
                        }
                    } else {
                        showSoftKeyboard();
                    }
                }
                break;
            case 2001:
                if (event.resultCode == Activity.RESULT_OK) {
                    // A successful capture only registers the photo with the media scanner; it is
                    // not attached here.
                    DensityUtils.scanMediaFile(getActivity(), Uri.fromFile(new File(FileUtils.getCameraImagePath(getActivity()))));
                } else {
                    if (!pickingImage) {
                        showSoftKeyboard();
                    } else {
                        if (emoticonKeyboard != null) {
                            emoticonKeyboard.dismissKeyboard();
                        }
                    }

                }
                break;
            case 2002:
                // Attaches the compressed image when that file decodes, then applies the same
                // keyboard or dismiss choice as a cancelled pick.
                if (BitmapFactory.decodeFile(FileUtils.getCompressedImagePath(getActivity())) != null) {
                    hasImage = true;
                    imagePath = FileUtils.getCompressedImagePath(getActivity());
                    if (emoticonKeyboard != null)
                        emoticonKeyboard.insertText(imagePath, "");
                }
                if (!pickingImage) {
                    showSoftKeyboard();
                } else {
                    if (event.data != null && event.data.toString().length() > 10) {
                        showSoftKeyboard();
                    } else {
                        if (emoticonKeyboard != null) {
                            emoticonKeyboard.dismissKeyboard();
                        }
                    }

                }
                break;
        }
    }

    /**
     * Applies like and comment updates from other screens to the matching post. Action 1 prepends
     * the liker and adds one like; 2 prepends the comment, keeps two previews and adds one to the
     * count; 3 and 4 reload the thread.
     */
    public void onEvent(CommentEvent event) {
        if (TextUtils.equals(event.getType(), "post")) {
            long eventTid = event.getPostId();
            for (int i = 0; i < postList.size(); i++) {
                if (eventTid == postList.get(i).getId()) {
                    if (event.getAction() == 1) {
                        List<LikedUser> thxUsers = postList.get(i).getLikedUsers();
                        thxUsers.add(0, event.getLikedUser());
                        postList.get(i).setLikedUsers(thxUsers);
                        postList.get(i).setLikes(postList.get(i).getLikes() + 1);
                    } else if (event.getAction() == 2) {
                        ArrayList<PostCommentItem> thxUsers = postList.get(i).getComment_item();
                        thxUsers.add(0, event.getCommentItem());
                        // Previews [a,b] plus new c become [c,a,b], then index 2 goes, leaving
                        // [c,a].
                        if (thxUsers.size() > 2)
                            thxUsers.remove(2);

                        postList.get(i).setComment_item(thxUsers);
                        postList.get(i).setComment_count(postList.get(i).getComment_count() + 1);
                    } else if (event.getAction() == 3) {
                        loadTopicData();
                    }else if(event.getAction() == 4){
                        loadTopicData();
                    }
                }
            }
            // Rows are refreshed after any "post" event, even when no id matched.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onFragmentPageShow() {
        super.onFragmentPageShow();
        LogUtils.verbose("MatchDetailFragment", "SuS MatchTopicFragment onFragmentPageShow");
        StatisticsTracker.reportUmengEventWithPara(getActivity(), "match_talkpage", TextUtils.equals("finished", match.getStatus()) ? "af_live" : "bf_live");
        DTClickParaItem bfCountItem = new DTClickParaItem();
        bfCountItem.setChannel("separatepage");
        bfCountItem.setPage("matchdetail");
        bfCountItem.setFiratype("function");
        bfCountItem.setSubPage("speak");
        bfCountItem.setSecatype("click_tab");
        bfCountItem.setLocation("" + match.getId());
        bfCountItem.setCurstatus(MatchUtils.getMatchLiveType(match));

        StatisticsTracker.reportClickItem(getActivity(), bfCountItem);
    }

    @Override
    public final void onEmotionClick() {
        trackClick("emotion");
    }

    @Override
    public void onAdapterCallback(Object result, GraphicPost commentPost) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.verbose("setUserVisibleHint", "SuS MatchTopicFragment isVisibleToUser=" + isVisibleToUser);
        visibleToUser = isVisibleToUser;
    }

    /**
     * Reports a click on the match detail page with the given value as its secondary type and the
     * match id as location.
     */
    private void trackClick(String page) {
        DTClickParaItem bfCountItem = new DTClickParaItem();
        bfCountItem.setChannel("separatepage");
        bfCountItem.setPage("matchdetail");
        bfCountItem.setFiratype("function");
        bfCountItem.setSecatype(page);
        bfCountItem.setLocation(""+match.getId());
        StatisticsTracker.reportClickItem(getActivity(), bfCountItem);
    }
}
