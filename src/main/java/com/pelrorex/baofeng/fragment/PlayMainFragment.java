/*
 * Hosts a video player in a child VodPlayerFragment above an info area, and switches between a
 * small 16:9 player and a full-screen layout, a slide-in video list, and sharing. onCreate creates
 * a weak handler and registers on EventBus, and onDestroy undoes both. onViewCreated reads the
 * optional "intent_from" argument, binds and sizes the views, adds the player child and then calls
 * the subclass's loadPlayData. Player callbacks, rotation and the release event change the layout
 * and the window flags. A delayed handler message hides the video list after five seconds without
 * scrolling. Share buttons and player share callbacks all go through shareToPlatform, which
 * reports the click, lets the subclass fill the share fields and then calls ShareHelper.
 */
package com.pelrorex.baofeng.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.VideoListAdapter2;
import com.pelrorex.baofeng.cloud.player.ViewUtils;
import com.pelrorex.baofeng.cloud.ui.VodPlayerFragment;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.listener.OnPlayerEventBusInterface;
import com.pelrorex.baofeng.player.view.BfVodPlayerView;
import com.pelrorex.baofeng.share.ShareHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.ShareChannelUtils;
import com.pelrorex.baofeng.utils.TaskReporter;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.view.DividerDecoration;
import com.pelrorex.baofeng.view.ShareDialog;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.WebItem;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Subclasses supply loadPlayData, which must set playPara before any share is reported, and may
 * override the share, next and menu hooks.
 */
public abstract class PlayMainFragment extends BaseFragment implements
        OnEventBusInterface.OnAppointmentStateListener,
        BfVodPlayerView.VideoPlayerFragmentListener, IHandlerMessage {

    /**
     * Created in onCreate; it carries message 13005, the auto-hide timer for the video list, and
     * all pending messages are removed in onDestroy.
     */
    protected Handler handler;
    private boolean isTablet;

    protected RelativeLayout videoRootLayout;
    protected RelativeLayout videoLayout;
    protected RelativeLayout videoInfoLayout;

    protected VodPlayerFragment playerFragment;

    protected View videoListView;
    protected RecyclerView recyclerView;
    protected VideoListAdapter2 adapter;

    /**
     * Set to 0 by the release event, 2 by onPlayCompleted and 3 by onPlayError.
     */
    protected int playerState = 0;
    protected String currentId;

    /**
     * Sampled once in onCreate; the subclass compares it with 2 when deciding whether the first
     * video autoplays.
     */
    protected int networkType;
    /**
     * Reset to false on every onViewCreated; the subclass sets it to true in onSaveInstanceState.
     */
    protected boolean hasSaveInstance;

    /**
     * Read from the "intent_from" argument only when that key is present; its channel goes to
     * ShareHelper, and an empty string is used when it is missing.
     */
    protected UmengParaItem umengPara;
    protected DTPlayParaItem playPara;

    /**
     * Filled by prepareShareInfo just before each share; if the subclass returns early, the
     * previous values, or null, are shared.
     */
    protected String shareTitle;
    protected String shareContent;
    protected String shareUrl;
    protected String shareImageUrl;


    //分享
    ShareDialog shareDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play_main, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("PlayMainFragment", "kpw onCreate()  ," + this);
        handler = new WeakHandler<>(this);
        // Paired with the unregister in onDestroy; the onEventMainThread methods below receive
        // their events on the main thread.
        EventBus.getDefault().register(this);
        networkType = NetworkUtils.getNetworkType(getActivity());

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hasSaveInstance = false;

        LogUtils.debug("PlayMainFragment", "kpw onViewCreated()  ");

        isTablet = LoginUtils.isLoggedIn(getActivity());

        // getArguments() is dereferenced directly, so this fragment must always be created with an
        // arguments bundle.
        if (getArguments().containsKey("intent_from")) {
            umengPara = (UmengParaItem) getArguments().getSerializable("intent_from");
        }

        // initViews must run before updateVideoLayoutSize, which dereferences videoLayout and
        // videoInfoLayout.
        initViews(view);
        updateVideoLayoutSize();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        playerFragment = new VodPlayerFragment();
        // The listener is set before commit so that player callbacks reach this fragment; commit
        // only queues the transaction, so the child may not be attached yet when loadPlayData
        // starts.
        playerFragment.setVideoListener(this);
        transaction.add(R.id.video_root_layout, playerFragment);
        transaction.commit();
        loadPlayData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation reuses the player paths: landscape takes the full-screen layout of onPlayError
        // and portrait takes the small layout of onPlayCompleted, both of which also change
        // playerState and the window flags.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onPlayError();
        } else {
            onPlayCompleted();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog holds the activity, so it is closed and released with the view.
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        LogUtils.debug("PlayMainFragment", "kpw onDestroyView()");

    }

    protected void initViews(View view) {
        videoLayout = (RelativeLayout) view.findViewById(R.id.video_layout);
        videoRootLayout = (RelativeLayout) view.findViewById(R.id.video_root_layout);
        videoInfoLayout = (RelativeLayout) view.findViewById(R.id.video_info_layout);
    }

    /** Shows or hides the player area above the details. */
    protected void setLayoutVisible(boolean isVisible) {
        videoLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void showVideoLayout() {
        if (videoLayout != null) {
            videoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops a pending auto-hide so that no message fires after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.debug("PlayMainFragment", "kpw onViewStateRestored()  " + "hasSaveInstance=" + hasSaveInstance + "," + this);
        // Runs only on a restore; onViewCreated has already called loadPlayData once for this
        // view, so a restore loads a second time.
        if (savedInstanceState != null) {
            loadPlayData();
        }
    }

    //更新视频框尺寸
    private void updateVideoLayoutSize() {
        // Uses the shorter screen side so the height is the same in either orientation; for
        // example, 1080x1920 gives 1080*9/16 = 607 px (integer division drops the .5), with width
        // -1, which is MATCH_PARENT.
        int size = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, size * 9 / 16);
        videoLayout.setLayoutParams(layoutParams);


        videoInfoLayout.setVisibility(View.VISIBLE);
    }

    //加载视频数据
    protected abstract void loadPlayData();

    /**
     * Must be called after the views exist, from a subclass initViews; it builds the list overlay
     * detached and hidden, then adds it at full size into match_root_layout.
     */
    protected final void initVideoList(View view) {
        // Inflated without a parent, so its size comes from the MATCH_PARENT params of the addView
        // call at the end.
        videoListView = LayoutInflater.from(getContext()).inflate(R.layout.play_video_list, null);
        recyclerView = (RecyclerView) videoListView.findViewById(R.id.recyclerView);
        adapter = new VideoListAdapter2(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView scrolledView,
                                                   int newState) {
                super.onScrollStateChanged(scrolledView, newState);
                // Any scrolling cancels the pending hide, and once scrolling stops, a new
                // five-second hide timer starts.
                if (handler != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        handler.sendEmptyMessageDelayed(13005, 5000);
                    } else {
                        handler.removeMessages(13005);
                    }
                }
            }
        });
        RelativeLayout matchRootLayout = (RelativeLayout) view.findViewById(R.id.match_root_layout);
        matchRootLayout.setVisibility(View.VISIBLE);
        // A click on the overlay's root view hides the list.
        videoListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setVideoListVisible(false);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(getContext(), getResources().getColor(R.color._1affffff)));
        // Starts hidden; setVideoListVisible(true) slides it in.
        videoListView.setVisibility(View.GONE);
        matchRootLayout.addView(videoListView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void hideVideoList() {
        // Animates only when the list is shown, so calling it while hidden does nothing.
        if (videoListView.getVisibility() == View.VISIBLE) {
            // Slides from its own position one full width to the right over 300 ms; visibility
            // becomes GONE only when the animation ends, so the slide stays visible.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 1.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F
            );
            translateAnimation.setDuration(300);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationStart(Animation animation) {
                }

                @Override
                public final void onAnimationEnd(Animation animation) {
                    videoListView.setVisibility(View.GONE);
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }
            });
            videoListView.startAnimation(translateAnimation);
        }
    }

    protected final void setVideoListVisible(boolean isShow) {
        // Does nothing until initVideoList has built the overlay.
        if (!(videoListView == null || handler == null)) {
            if (isShow) {
                // Removing the old message first keeps a single pending hide and restarts the
                // five-second countdown.
                handler.removeMessages(13005);
                handler.sendEmptyMessageDelayed(13005, 5000);
                // Enters from one width to the right; visibility is set right after the animation
                // starts so the moving view is drawn.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 1.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F
                );
                translateAnimation.setDuration(300);
                videoListView.startAnimation(translateAnimation);
                videoListView.setVisibility(View.VISIBLE);
            } else {
                hideVideoList();
                handler.removeMessages(13005);
            }
        }
    }


    /**
     * Skipped when detached, because getActivity() would then be null; entering sets
     * FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, and leaving clears both before ViewUtils applies
     * its own full-screen change.
     */
    private void setFullScreenFlags(boolean isFullScreen) {
        if (getActivity() != null && isAdded()) {
            if (isFullScreen) {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            ViewUtils.setFullscreen(getActivity(), isFullScreen);
        }

    }

    /**
     * Passes the flag to the player's setCollected, but only while the player is attached.
     */
    protected void setPlayerFullScreen(boolean isCollected) {
        if (playerFragment != null && playerFragment.isAdded()) {
            playerFragment.setCollected(isCollected);
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onEventMainThread(OnEventBusInterface.AppointmentStateEvent event) {
        event.getMatchId();
    }

    public void onEventMainThread(OnPlayerEventBusInterface.PlayerReleaseEvent event) {
        // Events can arrive after detach, so the view work runs only while the fragment is
        // attached.
        if (getActivity() != null && isAdded()) {
            currentId = null;
            LogUtils.debug("jt", "kpw backToInitState()");
            // Resets to the initial state: playerState 0, no current id, the info area shown and
            // the player back at its 16:9 size, after which the player is asked to play again.
            playerState = 0;
            currentId = null;
            videoInfoLayout.setVisibility(View.VISIBLE);
            showVideoLayout();
            updateVideoLayoutSize();
            if (playerFragment != null) {
                playerFragment.play();
            }
        }
    }

    @Override
    public void handlerCallback(Message message) {
        switch (message.what) {
            case 13005:
                setVideoListVisible(false);
                break;
            default:
                break;
        }
    }

    // 分享
    @Override
    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(getActivity(), new DialogClickListener());
        }
        shareDialog.show();
    }

    /**
     * Each known button shares to one platform; any click, including an unknown id, then closes
     * the dialog.
     */
    class DialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wechat_friend_btn:
                    shareToPlatform(Wechat.NAME);
                    break;
                case R.id.wechat_friend_circle_btn:
                    shareToPlatform(WechatMoments.NAME);
                    break;
                case R.id.sina_weibo_btn:
                    shareToPlatform(SinaWeibo.NAME);
                    break;
                case R.id.qq_friends_btn:
                    shareToPlatform(QQ.NAME);
                    break;
                case R.id.qq_zone_btn:
                    shareToPlatform(QZone.NAME);
                    break;
            }
            shareDialog.dismiss();
        }
    }

    @Override
    public void onClickShareWebChat() {
        shareToPlatform(Wechat.NAME);
    }

    @Override
    public void onClickShareWebChatFriendCircle() {
        shareToPlatform(WechatMoments.NAME);
    }

    @Override
    public void onClickShareQQ() {
        shareToPlatform(QQ.NAME);
    }

    @Override
    public void onClickShareQQZone() {
        shareToPlatform(QZone.NAME);
    }

    @Override
    public void onClickShareWeibo() {
        shareToPlatform(SinaWeibo.NAME);
    }

    protected void prepareShareInfo() {

    }

    /**
     * The order matters: the click is reported first, then the subclass fills the share fields,
     * then the share is sent. The two QQ platforms get the app name as title and shareTitle as
     * text, and the others get shareTitle and shareContent.
     */
    protected final void shareToPlatform(String platform) {
        reportShareClick(platform);
        prepareShareInfo();

        String channel;
        if (umengPara == null || TextUtils.isEmpty(umengPara.getChannel())) {
            channel = "";
        } else {
            channel = umengPara.getChannel();
        }

        if (QZone.NAME.equals(platform) || QQ.NAME.equals(platform)) {
            ShareHelper.shareWithTitleAndTag(getActivity(), getString(R.string.app_name), shareTitle,
                    shareUrl, shareImageUrl, platform, channel);
        } else {
            ShareHelper.shareWithTitleAndTag(getActivity(), shareTitle, shareContent,
                    shareUrl, shareImageUrl, platform, channel);
        }
    }


    /**
     * Calls playPara.getPage() directly, so playPara must already be set by loadPlayData.
     */
    protected final void reportShareClick(String platform) {
        StatisticsTracker.reportShareClick(getContext(),
                "separatepage",
                playPara.getPage(),
                ShareChannelUtils.getChannelName(platform),
                "",
                "");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the player; with no player, false lets the host handle the key.
        if (playerFragment != null) {
            return playerFragment.handleKeyDown(keyCode, event);
        } else {
            return false;
        }
    }

    @Override
    public void onBackClicked() {
        // Back while the player is attached releases the player instead of leaving; otherwise the
        // default back handling runs.
        if (playerFragment != null && playerFragment.isAdded()) {
            playerFragment.releasePlayer();
        } else {
            super.onBackClicked();
        }
    }

    /**
     * Hides the list first so the overlay does not cover the new video, and passes the shared
     * playPara to the player.
     */
    protected final void playVideo(WebItem webItem, boolean autoPlay) {
        if (playerFragment != null) {
            hideVideoList();
            playerFragment.startPlay(webItem, playPara, autoPlay);
        }
    }

    public final void sendDanmu(String image, String title) {
        if (playerFragment != null) {
            playerFragment.setMaskUrl(image, title);
        }
    }

    public void onClickSendDanmu(String text, int type) {
    }

    /**
     * Hook for subclasses; onClickNextItem and onPlayStarted both route here.
     */
    public void playNext() {
    }

    @Override
    public void onClickNextItem(WebItem webItem) {
        playNext();
    }

    @Override
    public void onClickMenuBtn() {
    }

    @Override
    public final void onPlayStarted() {
        playNext();
    }

    @Override
    public void onNoItemToPlay() {
    }

    @Override
    public final void onItemChanged(WebItem webItem, int configState) {
        // Only configState 2 commits a task: live items report "watch_stream" with 5, others
        // "watch_video" with 1, both stamped with the server time in seconds.
        if (configState == 2) {
            if (webItem.isLive()) {
                TaskReporter.commitTask(getActivity(), "watch_stream", "", 5, 1, TimeFormatter.getServerTimeSeconds());
            } else {
                TaskReporter.commitTask(getActivity(), "watch_video", "", 1, 1, TimeFormatter.getServerTimeSeconds());
            }
        }
    }

    @Override
    public final void onPlayCompleted() {
        // Small layout: info area visible, player 16:9 of the shorter screen side as in
        // updateVideoLayoutSize, full-screen window flags cleared and list hidden.
        playerState = 2;
        LogUtils.debug("jt", "kpw updateSmallScreenView()");
        showVideoLayout();
        videoInfoLayout.setVisibility(View.VISIBLE);
        int size = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, size * 9 / 16);
        videoLayout.setLayoutParams(layoutParams);
        setFullScreenFlags(false);
        setVideoListVisible(false);
    }


    @Override
    public final void onPlayError() {
        // Full-screen layout: info area INVISIBLE, player MATCH_PARENT in both directions, focus
        // requested on the player area and full-screen window flags set.
        playerState = 3;
        LogUtils.debug("jt", "kpw updateFullScreenView()");
        videoInfoLayout.setVisibility(View.INVISIBLE);
        showVideoLayout();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        videoLayout.setLayoutParams(layoutParams);
        videoLayout.requestFocus();
        setFullScreenFlags(true);
    }

    @Override
    public void onCollectClicked(boolean isCollected) {
        ToastUtils.show(getActivity(), "onClickCollectBtn");
    }


    /**
     * Toggles a child in video_info_layout, keyed by its simple class name. With no child under
     * that tag, it adds the given fragment and returns it; if one exists, it removes that one and
     * returns it instead. MoreReviewFragment gets the slide animations in both cases, and null
     * input returns null.
     */
    protected final Fragment showChildFragment(Fragment fragment) {
        if (fragment == null) {
            return null;
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment preFragment = fragmentManager.findFragmentByTag(fragment.getClass().getSimpleName());
        if (preFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (fragment instanceof MoreReviewFragment) {
                transaction.setCustomAnimations(R.anim.left_in, R.anim.right_out);
            }

            transaction.add(R.id.video_info_layout, fragment, fragment.getClass().getSimpleName());
            transaction.commit();
            return fragment;
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (fragment instanceof MoreReviewFragment) {
                transaction.setCustomAnimations(R.anim.left_in, R.anim.right_out);
            }

            transaction.remove(preFragment);
            transaction.commit();
            return preFragment;
        }
    }
}
