/*
 * Shows one topic's comments in a pull-to-refresh list and lets the user write a reply with text,
 * emoji and an optional picture. The topic key from the arguments is split into id, type and title
 * in onCreate, and onViewCreated starts the first load through CommentNetRequest. Network results
 * come back through this fragment's callback methods, which post messages to a WeakHandler so that
 * handlerCallback changes the views. Sending goes from onSend through a network check, a login
 * check and a submitting guard, then either uploads the picture first (onUploaded then
 * postComment) or posts the text directly, and onPostSuccess clears the draft and reloads. Drafts
 * and draft images are kept in PrefsHelper under the topic key, and camera, album and crop results
 * arrive in onActivityResult by request code.
 */
package com.pelrorex.baofeng.commentsystem.fragment;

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
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.viewmodel.PostCommentItem;
import com.pelrorex.baofeng.commentsystem.CommentNetRequest;
import com.pelrorex.baofeng.commentsystem.adpter.CommentSystemListAdapter;
import com.pelrorex.baofeng.commentsystem.post.CommentPost;
import com.pelrorex.baofeng.emoticon.keyboard.EmojiPicDialog;
import com.pelrorex.baofeng.emoticon.keyboard.EmojiPicKeyboard;
import com.pelrorex.baofeng.event.CommentEvent;
import com.pelrorex.baofeng.fragment.BaseLoginFragment;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.ui.TipsDialogForTopic;
import com.pelrorex.baofeng.utils.Base64Util;
import com.pelrorex.baofeng.utils.ContentTypeHelper;
import com.pelrorex.baofeng.utils.ImageCompressor;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.view.LoadingView;
import com.pelrorex.baofeng.view.LoginDialog;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as its own network callback, emoji dialog listener, list listener and handler target, so
 * every asynchronous result path comes back into methods of this same instance.
 */
public class CommentSinglePageFragment extends BaseLoginFragment implements CommentNetRequest.CommentCallback, EmojiPicKeyboard.EmojiPicKeyboardListener, XListView.XListViewListener, IHandlerMessage {
    /**
     * Built only while null in onCreateView and cleared in onDestroyView, so views and listeners
     * are set up once per view lifetime.
     */
    private View rootView;

    private XListView listView;
    private CommentSystemListAdapter adapter;

    /**
     * The list currently shown by the adapter: a first-page result replaces it, load-more results
     * are appended to it, and onEvent changes its items in place.
     */
    private ArrayList<CommentPost> commentList;
    private CommentNetRequest commentPresenter;
    /**
     * Results from network callbacks are posted through this handler so that handlerCallback
     * touches the views on the thread the handler was created on.
     */
    private WeakHandler<CommentSinglePageFragment> handler;
    /**
     * Paging cursor: the topic URL of the last comment received, sent as "key" by onLoadMore;
     * while empty, onLoadMore uses the last list item's URL instead.
     */
    private String lastKey = "";
    /**
     * Read once in onCreate and then kept current by onLoginSuccess and onLoginOut; onSend opens
     * the login dialog while it is false.
     */
    private boolean loggedIn = false;
    /**
     * Reset to true by every loadComments call and then overwritten by the loadMore flag each list
     * callback delivers; onLoadMore stops with a toast when it is false.
     */
    private boolean hasMore;

    /**
     * Raw topic key from the arguments; drafts and draft images are stored in preferences under
     * this same key.
     */
    protected String topicSourceId;
    protected String refId;//专题ID
    protected String refType;//专题类型
    protected String refTitle;
    /**
     * The latestCount value from onListLoaded, passed to adapter.setLatestCount each time the list
     * is handed to the adapter.
     */
    private int pageIndex = 0;

    /**
     * Not edited directly: clicks on it open the emoji dialog, and it shows a colored preview of
     * the current draft.
     */
    private TextView inputEditText;
    TipsDialogForTopic tipsDialog;
    private LoginDialog loginDialog;//登录 弹框
    /**
     * The draft as last reported by the dialog through onDraftChanged or read back from
     * preferences; onLoginSuccess resends it.
     */
    private String draftContent = "";

    /**
     * The text that postComment sends as "content"; set from the restored draft in onCreateView
     * and from each onSend call.
     */
    private String draftText;

    /**
     * Set true when the camera or album is started from this fragment's own buttons and false by
     * onAlbumClick; onActivityResult uses it to choose between reopening the soft input and
     * dismissing the dialog when a pick ends.
     */
    private boolean pickingImage = false;
    private String picturePath;
    /**
     * onSend uploads a picture only when this is true and picturePath is not empty; onImageRemoved
     * and onPostSuccess clear both.
     */
    private boolean hasPicture;

    /**
     * Blocks a second submission while one is running; set in onSend and cleared by onPostResult,
     * onPostSuccess and onCountFailed.
     */
    private boolean submitting = false;

    /**
     * A new dialog is created by each showKeyboard call and the field becomes null after
     * closeKeyboard, so callers check for null before using it.
     */
    private EmojiPicDialog emojiKeyboard;

    /**
     * Recorded by setUserVisibleHint; onViewCreated uses it to call onFragmentPageShow when the
     * page became visible before its view existed.
     */
    private boolean visibleToUser;//判断页面是否可见

    private RelativeLayout inputPanel;

    /**
     * Generated on the first send and then kept for the life of the fragment.
     */
    private String uuid;

    /**
     * Passed in through newInstance and attached to the statistics item recorded on each send.
     */
    private String location;

    /**
     * Puts both values into the arguments bundle, which the framework restores when it recreates
     * the fragment.
     */
    public static CommentSinglePageFragment newInstance(String topicSourceId, String location) {
        CommentSinglePageFragment fragment = new CommentSinglePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("topicSourceId", topicSourceId);
        bundle.putString("location", location);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the fragment to have been built by newInstance, since both keys are read from
        // its arguments.
        topicSourceId = getArguments().getString("topicSourceId");
        location = getArguments().getString("location");
        // With an empty key refId stays null, and loadComments and postComment then return without
        // any request.
        if (!TextUtils.isEmpty(topicSourceId)) {
            String[] idAndType = topicSourceId.split("_");

            refId = idAndType[0];
            refType = idAndType[1];
            // The title is everything after the id, the type and their two underscores, so it may
            // itself contain underscores: for "123_4_Hello_World", refId is "123", refType is "4"
            // and the title starts at 3 + 1 + 2 = 6, giving "Hello_World".
            refTitle = topicSourceId.substring((refId + "").length() + refType.length() + 2, topicSourceId.length());

            LogUtils.d("", "topicSourceId  " + refId + "    topicSourceType " + refType + "    topicSourceTitle " + refTitle);
        }

        commentList = new ArrayList<CommentPost>();
        commentPresenter = new CommentNetRequest();

        loggedIn = LoginUtils.isLoggedIn(getActivity());
    }

    /**
     * Set true by the emoji dialog's dismiss callback; from then on closeKeyboard returns false.
     */
    private boolean keepKeyboardOpen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained root view is returned as is, so inflating, finding views and restoring the
        // draft happen only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_match_topic, container, false);

            listView = (XListView) rootView.findViewById(R.id.lv_topiclist_match);
            // Pull-down calls onRefresh and reaching the end calls onLoadMore, both on this
            // fragment.
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(true);
            listView.setAutoLoadEnable(true);
            listView.setXListViewListener(this);

            inputPanel = (RelativeLayout) rootView.findViewById(R.id.input_panel);
            inputEditText = (TextView) rootView.findViewById(R.id.et_topic_reply_input);
            // Clicks on the input and the three icons all go to onClick, which dispatches on the
            // view id.
            inputEditText.setOnClickListener(this);

            View imageViewBack = rootView.findViewById(R.id.iv_pic_select_camera);
            imageViewBack.setOnClickListener(this);
            View imageViewGallery = rootView.findViewById(R.id.iv_pic_select_album);
            imageViewGallery.setOnClickListener(this);
            View imageViewEmotion = rootView.findViewById(R.id.iv_emoticon_keyboard_switcher);
            imageViewEmotion.setOnClickListener(this);

            // The stored draft is restored only when it was saved for this same topic key.
            if (TextUtils.equals(topicSourceId, PrefsHelper.getInstance(getActivity()).getCommentTempSendMsgRefId())) {
                draftContent = PrefsHelper.getInstance(getActivity()).getCommentTempSendMsg();
            }

            // The preview shows the hint prefix in one color and the draft in another: a
            // 4-character hint with draft "abc" gets spans over [0, 4) and [4, 7).
            if (!TextUtils.isEmpty(draftContent)) {
                draftText = draftContent;

                String hint = getContext().getString(R.string.draft_hint);
                SpannableString spannableString = new SpannableString(hint + draftContent);
                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.dc2814)), 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color._999999)), hint.length(), hint.length() + draftContent.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputEditText.setText(spannableString);
            }
            // The hint is visible only while the text is empty, so it shows only when no draft was
            // restored.
            inputEditText.setHint(R.string.chat_edittext_hint);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here rather than in onCreate, so callback messages are handled only once the
        // views exist.
        handler = new WeakHandler<CommentSinglePageFragment>(this);
        // The adapter gets the parsed id, type and title so that its rows can refer to this topic.
        adapter = new CommentSystemListAdapter(getActivity(), refId, refType, refTitle);

        listView.setAdapter(adapter);
        // The loading view stays up until a first-page result arrives in handlerCallback.
        showLoadingView();
        loadComments();

        // Covers a visibility change that arrived before the view was created.
        if (visibleToUser) {
            onFragmentPageShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Soft keyboard state events from the event bus: closing lets the dialog handle it as a back
     * press, and opening makes the dialog re-measure the input height.
     */
    public void onEventMainThread(OnEventBusInterface.OnSoftKeyboardEventSinglePage event) {
        LogUtils.info("CommentSinglePageFragment", "onSoftKeyBoardStateChange " + event.open);
        if (!event.open) {
            if (emojiKeyboard != null) {
                emojiKeyboard.handleBack();
            }
        } else {
            if (emojiKeyboard != null) {
                emojiKeyboard.refreshSoftInputHeight();
            }
        }
    }

    /**
     * Starts or restarts the first page; with no network it shows the cached list again if it has
     * one, otherwise an error view.
     */
    private void loadComments() {
        hasMore = true;
        if (refId == null) {
            return;
        }

        // The second map adds a limit of 20 to the same topic filter; both go to loadHotComments,
        // and the results come back through this fragment's callbacks.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            Map<String, String> args = new HashMap<String, String>();
            args.put("ref_id", refId);
            args.put("ref_type", refType);

            Map<String, String> argsHot = new HashMap<String, String>();
            argsHot.put("ref_id", refId);
            argsHot.put("ref_type", refType);
            argsHot.put("limit", "20");

            commentPresenter.loadHotComments(getActivity(), args, argsHot, this);
        } else if (commentList.size() > 0) {
            adapter.setLatestCount(pageIndex);
            adapter.setComments(commentList);
            listView.stopLoading();
        } else {
            // Offline with nothing to show: the error view is shown, and clicking it retries
            // through onRefresh.
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
        }
    }

    @Override
    protected void showLoadingView(@Nullable View container) {
        View loadingContainer = inflateSubView(container, R.id.fragment_loading_stub, R.id.fragment_loading_subTree);
        if (loadingContainer != null) {
            loadingContainer.setTag(getClass().getSimpleName() + "_" + Integer.toHexString(System.identityHashCode(container)));
            loadingContainer.setVisibility(View.VISIBLE);
            LoadingView loadingView = (LoadingView) loadingContainer.findViewById(R.id.loading_view);
            if (loadingView != null) {
                loadingView.startLoading();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this switch then handles the ids this page owns.
        super.onClick(v);
        switch (v.getId()) {
            // Both the empty view and the error view retry the first-page load.
            case R.id.fragment_empty_subTree:
                onRefresh();
                break;
            case R.id.fragment_net_error_subTree:
                onRefresh();
                break;
            case R.id.et_topic_reply_input:
                trackClick("input");
                // false opens the dialog for text input; the emoji button below passes true.
                showKeyboard(false);
                break;
            case R.id.iv_pic_select_camera:
                // Marks the pick as started from this page's own buttons, which changes how
                // onActivityResult handles cancel and return.
                pickingImage = true;
                onCameraClick();
                break;
            case R.id.iv_pic_select_album:
                pickingImage = true;
                openAlbum();
                break;
            case R.id.iv_emoticon_keyboard_switcher:
                showKeyboard(true);
                // After 400 ms the current dialog, if any, is told to reset its keyboard; a plain
                // Handler built here runs on the main thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (emojiKeyboard != null) {
                            emojiKeyboard.resetKeyboard();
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
        switch (msg.what) {
            // Posted by onCountFailed when the list is empty and the failure code is -3.
            case 2001:
                showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
                break;
            // Posted by onCountFailed when a list is already shown: the list stays and only a
            // toast reports the error.
            case 2008:
                listView.stopLoading();
                ToastUtils.show(getActivity(), R.string.error_no);
                break;
            // First page from onListLoaded: the delivered list replaces commentList, so the cast
            // requires the callback to pass an ArrayList.
            case 2002:
                List<CommentPost> comments = (List<CommentPost>) msg.obj;

                if (comments.size() > 0) {
                    // The paging cursor moves only when the last item has a positive id.
                    if (comments.get(comments.size() - 1).getId() > 0) {
                        lastKey = comments.get(comments.size() - 1).getTopicUrl();
                    }
                    commentList = (ArrayList<CommentPost>) comments;
                    adapter.setLatestCount(pageIndex);
                    adapter.setComments(comments);
                    dismissLoadingView();
                    dismissNetErroView();
                    dismissContentEmptyView();
                    listView.stopLoading();
                } else {
                    // An empty first page shows the empty view instead of the list.
                    showContentEmptyView(R.string.match_topic_is_empty, R.drawable.icon_sofa);
                }
                break;
            // Next page from onReplyListLoaded: the cursor moves to the last new item, and items
            // whose id is already in the list are skipped.
            case 2004:
                List<CommentPost> comments4latest = (List<CommentPost>) msg.obj;

                if (comments4latest != null && comments4latest.size() != 0) {
                    lastKey = comments4latest.get(comments4latest.size() - 1).getTopicUrl();
                    if (comments4latest != null && comments4latest.size() > 0) {
                        // Only the items present before this batch are compared, so with ids [1,
                        // 2] and a batch of [2, 3] the list becomes [1, 2, 3], while a repeated id
                        // inside the batch would be added twice.
                        int matchSize = commentList.size();
                        for (CommentPost comment : comments4latest) {
                            boolean isExist = false;
                            for (int i = 0; i < matchSize; i++) {
                                if (commentList.get(i).getId() == comment.getId()) {
                                    isExist = true;
                                }
                            }
                            if (!isExist) {
                                commentList.add(comment);
                            }
                        }
                    }

                    adapter.setLatestCount(pageIndex);
                    adapter.setComments(commentList);
                } else {
                    // An empty or null batch reports that there is no more data.
                    ToastUtils.show(getActivity(), R.string.no_more_data);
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
                // Redraws the rows without changing the list.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 打开软键盘.
     */
    private void showKeyboard(boolean inputMode) {
        emojiKeyboard = new EmojiPicDialog(getActivity(), new EmojiPicDialog.OnDismissCallback() {
            @Override
            public void onDismiss() {
                // After the dialog reports its own dismissal, closeKeyboard no longer returns
                // true.
                keepKeyboardOpen = true;
            }
        });

        StatisticsTracker.trackEvent(getActivity(), "trycomment", "gallery");
        LogUtils.d("xqumeng", "尝试评论  trycommentgallery");
        emojiKeyboard.showKeyboard("", 0L, 0L, "", "", this, inputMode);

        if (TextUtils.equals(topicSourceId, PrefsHelper.getInstance(getActivity()).getCommentTempSendMsgRefId())) {
            draftContent = PrefsHelper.getInstance(getActivity()).getCommentTempSendMsg();
        }
        emojiKeyboard.setCommentSystem(draftContent);

        // The image is restored only when it was saved for this same topic key and its stored path
        // is not empty.
        if (TextUtils.equals(topicSourceId, PrefsHelper.getInstance(getActivity()).getCommentTempSendImgRefId()) && !TextUtils.isEmpty(PrefsHelper.getInstance(getActivity()).getCommentTempSendImg())) {
            picturePath = PrefsHelper.getInstance(getActivity()).getCommentTempSendImg();
            hasPicture = true;
            emojiKeyboard.insertText(PrefsHelper.getInstance(getActivity()).getCommentTempSendImg(), topicSourceId);
        }
    }

    /**
     * 关闭软键盘.
     */
    private boolean closeKeyboard() {
        boolean closed = false;
        if (emojiKeyboard != null) {
            emojiKeyboard.dismissKeyboard();
            emojiKeyboard = null;

            closed = true;
        }

        return closed && !keepKeyboardOpen;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The dialog is closed on any configuration change, for example a rotation.
        closeKeyboard();
    }

    /**
     * Does nothing while the emoji panel is showing; otherwise, after 300 ms, it toggles the soft
     * input unless the window already requests a visible soft input, and it checks the activity
     * again because the fragment may be detached by then.
     */
    private void showSoftInput() {
        if (emojiKeyboard == null || !emojiKeyboard.isEmojiShowing()) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (getActivity() != null && getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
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

        if (!TextUtils.isEmpty(draftContent) || !TextUtils.isEmpty(picturePath)) {
            onSend(draftContent);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLoginOut() {
        super.onLoginOut();
        loggedIn = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onAlbumClick() {
        pickingImage = false;
        openAlbum();
    }

    /**
     * Makes sure a dialog is showing and tells it to survive the coming dismissal while the picker
     * is in front; the result comes back as request 2000.
     */
    private void openAlbum() {
        trackClick("album");
        if (emojiKeyboard == null || !emojiKeyboard.isShowing()) {
            showKeyboard(false);
        }

        if (emojiKeyboard != null) {
            emojiKeyboard.skipNextDismiss();
        }
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 2000);
    }

    @Override
    public final void onCameraClick() {
        trackClick("camera");

        if (DensityUtils.hasCamera(getActivity())) {
            // From the page's own button, a dialog is opened first if none is showing.
            if (pickingImage && (emojiKeyboard == null || !emojiKeyboard.isShowing())) {
                showKeyboard(false);
            }

            final String PERMISSION_CAMERA = "android.permission.CAMERA";
            // The permission is only checked through the package manager; without it a toast is
            // shown and no capture starts.
            boolean cameraPermission = getActivity().getPackageManager().checkPermission(PERMISSION_CAMERA, "com.pelrorex.baofeng") == PackageManager.PERMISSION_GRANTED;

            if (!cameraPermission) {
                ToastUtils.showText(getActivity(), "无权限使用相机，请授权");
            } else {
                if (emojiKeyboard != null) {
                    emojiKeyboard.skipNextDismiss();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File outFilePath = new File(FileUtils.getCameraPicPath(getActivity()));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFilePath));
                intent.putExtra("orientation", 0);

                startActivityForResult(intent, 2001);
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.user_no_camera), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onImageRemoved() {
        picturePath = "";
        hasPicture = false;
        if (emojiKeyboard != null) {
            emojiKeyboard.insertText(picturePath, topicSourceId);
        }
    }

    @Override
    public final void onSend(String text) {
        if (isAdded()) {
            draftText = text;

            String hint = getContext().getString(R.string.draft_hint);
            SpannableString spannableString = new SpannableString(hint + text);
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.dc2814)), 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color._999999)), hint.length(), hint.length() + text.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            inputEditText.setText(spannableString);

            // The dialog is closed before the checks, so on every outcome it is gone and the
            // preview stays.
            closeKeyboard();

            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.show(getActivity(), R.string.no_net);
            } else if (!loggedIn) {
                if (loginDialog == null) {
                    loginDialog = new LoginDialog(getActivity());
                }
                loginDialog.show();
            } else if (!submitting) {
                submitting = true;

                if (TextUtils.isEmpty(uuid))
                    uuid = UUID.randomUUID().toString();

                DTClickParaItem dtClickParaItem = null;
                // With a picture, it is uploaded first using a "user" value that is the Base64 of
                // the token followed by the user id; onUploaded then posts the comment with the
                // returned image id, and onFailure reports a failed post.
                if (hasPicture && !TextUtils.isEmpty(picturePath)) {
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("user", Base64Util.encode((LoginUtils.getLoginString(getActivity(), "login_user_token") + ""
                            + LoginUtils.getLoginString(getActivity(), "login_user_user_id")).getBytes()));
                    commentPresenter.uploadImage(args, picturePath, this);

                    dtClickParaItem = new DTClickParaItem("separatepage", "commentdetail", "function", "", null, null);
                } else {
                    // Text only: posted right away with an empty image id.
                    postComment("");

                    dtClickParaItem = new DTClickParaItem("separatepage", "commentdetail", "function", "post_txt", null, null);
                }
                dtClickParaItem.setLocation(location);
                StatisticsTracker.trackClickItem(getActivity(), dtClickParaItem);
            }
        }
    }

    @Override
    public final void onDraftChanged(String text) {
        draftContent = text;
        PrefsHelper.getInstance(getActivity()).setCommentTempSendMsg(draftContent);
        PrefsHelper.getInstance(getActivity()).setCommentTempSendMsgRefId(topicSourceId);
        if (TextUtils.isEmpty(text)) {
            inputEditText.setText("");
            inputEditText.setHint(R.string.chat_edittext_hint);
        } else {
            String hint = getContext().getString(R.string.draft_hint);
            SpannableString spannableString = new SpannableString(hint + text);
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.dc2814)), 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color._999999)), hint.length(), hint.length() + text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            inputEditText.setText(spannableString);
        }
    }

    /**
     * 评论操作
     */
    private void postComment(String imgUrl) {
        if (refId != null) {
            Map<String, String> args = new HashMap<String, String>();
            args.put("user_id", LoginUtils.getLoginString(getActivity(), "login_user_user_id"));
            args.put("pid", TextUtils.isEmpty(imgUrl) ? "" : imgUrl);
            args.put("content", TextUtils.isEmpty(draftText) ? "" : draftText);
            args.put("ref_id", refId + "");
            args.put("ref_type", refType);
            args.put("ref_title", refTitle);
            args.put("token", LoginUtils.getLoginString(getActivity(), "login_user_token"));

            commentPresenter.postComment(getActivity(), args, this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    protected void onAppointmentStateChanged(String refid) {
        super.onAppointmentStateChanged(refid);
    }

    @Override
    public final void onPostResult(boolean success, String response) {
        submitting = false;
        if (success) {
            TipsDialogForTopic.TopicContent topicContent = new TipsDialogForTopic.TopicContent();
            if (TextUtils.isEmpty(response)) {
                topicContent.setContent(getResources().getString(R.string.user_is_banned_in_topic));
            } else {
                topicContent.setContent(getResources().getString(R.string.user_is_banned_anywhere));
                topicContent.setSubTitle(response);
            }
            topicContent.setLeftText(getResources().getString(R.string.OK));
            topicContent.useSingleButton();
            topicContent.hideTitle();
            topicContent.setIcon(R.drawable.icon_create_topic_failed);
            // An existing dialog is reused as is, so the content built here takes effect only when
            // a new dialog is created; pressing its button clears the field so the next call
            // builds a new one.
            if (null == tipsDialog) {
                tipsDialog = new TipsDialogForTopic(getActivity(), topicContent);
            }
            tipsDialog.setLeftClickListener(new TipsDialogForTopic.OnLeftClickListener() {

                @Override
                public void onLeftClick() {
                    if (null != tipsDialog) {
                        tipsDialog.dismiss();
                        tipsDialog = null;
                    }
                }
            });
            tipsDialog.setCancelable(false);
            tipsDialog.setCanceledOnTouchOutside(false);
            tipsDialog.show();
        } else {
            ToastUtils.showText(getActivity(), getString(R.string.comment_new_fail));
        }
    }

    @Override
    public final void onPostSuccess() {
        picturePath = "";
        hasPicture = false;

        submitting = false;

        // 评论成功，清空草稿
        PrefsHelper.getInstance(getActivity()).setCommentTempSendImg("");
        PrefsHelper.getInstance(getActivity()).setCommentTempSendMsg("");

        StatisticsTracker.trackEvent(getActivity(), "commentsuss", "gallery");
        LogUtils.d("xqumeng", "尝试评论  commentsussgallery");
        trackClick("commentsuss");
        loadComments();

        inputEditText.setText("");
        inputEditText.setHint(R.string.chat_edittext_hint);

        ToastUtils.showText(getActivity(), getString(R.string.comment_new_succ));
        listView.smoothScrollToPosition(0);//回到顶部
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((emojiKeyboard == null || !emojiKeyboard.isShowing()) && !pickingImage) {
            showKeyboard(false);
        }
        Bitmap bm1;
        Bitmap bm2;
        switch (requestCode) {
            case 2000:
                // The file path comes from the MediaStore data column; when the query returns no
                // cursor, the URI's own path is used instead.
                if (data != null && data.getData() != null) {
                    try {
                        Uri uri = data.getData();

                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getContentResolver().query(uri, proj, // Which columns to
                                // return
                                null, // WHERE clause; which rows to return (all rows)
                                null, // WHERE clause selection arguments (none)
                                null); // Order-by clause (ascending by name)
                        if (cursor == null) {
                            bm1 = BitmapFactory.decodeFile(uri.getPath());
                            picturePath = uri.getPath();
                            // Size checks use the decoded bitmap's byte count: a 4000 x 3000
                            // ARGB_8888 image is 48,000,000 bytes, above 35,000,000, so it is
                            // compressed at quality 80 into the comment cache file, and the result
                            // is checked again against 11,000,000 and compressed at quality 100.
                            if (bm1.getByteCount() > 35000000) {
                                ImageCompressor.compressImage(getActivity(), uri.getPath(), "comment_pic_cache.png", 80);
                                picturePath = FileUtils.getCommentPicCachePath(getActivity());
                            }
                            bm2 = BitmapFactory.decodeFile(picturePath);
                            if (bm2.getByteCount() > 11000000) {
                                ImageCompressor.compressImage(getActivity(), uri.getPath(), "comment_pic_cache.png", 100);
                                picturePath = FileUtils.getCommentPicCachePath(getActivity());
                            }

                            LogUtils.d("", "bm2 size is " + bm2.getByteCount());
                            hasPicture = true;
                            if (emojiKeyboard != null) {
                                emojiKeyboard.insertText(picturePath, topicSourceId);
                            }
                        } else {
                            cursor.moveToFirst();
                            picturePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                            cursor.close();

                            bm1 = BitmapFactory.decodeFile(picturePath);
                            if (bm1 != null) {
                                if (bm1.getByteCount() > 35000000) {
                                    ImageCompressor.compressImage(getActivity(), picturePath, "comment_pic_cache.png", 80);
                                    picturePath = FileUtils.getCommentPicCachePath(getActivity());
                                }
                                bm2 = BitmapFactory.decodeFile(picturePath);
                                if (bm2.getByteCount() > 11000000) {
                                    ImageCompressor.compressImage(getActivity(), picturePath, "comment_pic_cache.png", 100);
                                    picturePath = FileUtils.getCommentPicCachePath(getActivity());
                                }
                                hasPicture = true;
                                LogUtils.d("", "bm2 size is " + bm2.getByteCount());
                                if (emojiKeyboard != null) {
                                    emojiKeyboard.insertText(picturePath, topicSourceId);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        showSoftInput();
                    }
                } else if (pickingImage) {
                    if (emojiKeyboard != null) {
                        emojiKeyboard.dismissKeyboard();
                    }
                    return;
                } else {
                    showSoftInput();
                    return;
                }
                break;
            case 2001:
                // After a successful capture, the photo is sent to a crop activity that writes a
                // square 600 x 600 PNG into the comment cache path and reports back as request
                // 2002.
                if (resultCode == Activity.RESULT_OK) {
                    FragmentActivity context = getActivity();
                    File cameraPicPath = new File(FileUtils.getCameraPicPath(getActivity()));
                    Uri uri = Uri.fromFile(cameraPicPath);
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 600);
                    intent.putExtra("outputY", 600);
                    intent.putExtra("scale", true);
                    intent.putExtra("return-data", false);
                    intent.putExtra("output", Uri.fromFile(new File(FileUtils.getCommentPicCachePath(context))));
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
                    intent.putExtra("noFaceDetection", true);
                    startActivityForResult(intent, 2002);
                } else if (!pickingImage) {
                    showSoftInput();
                    return;
                } else {
                    if (emojiKeyboard != null) {
                        emojiKeyboard.dismissKeyboard();
                    }
                }
                break;
            case 2002:
                Bitmap croppedBitmap;
                String picPath = FileUtils.getCommentPicCachePath(getActivity());
                croppedBitmap = BitmapFactory.decodeFile(picPath);
                // The cropped file is accepted only when the result is OK and the cache file
                // decodes into a bitmap.
                if (resultCode == Activity.RESULT_OK && croppedBitmap != null) {
                    hasPicture = true;

                    picturePath = FileUtils.getCommentPicCachePath(getActivity());
                    if (emojiKeyboard != null) {
                        emojiKeyboard.insertText(picturePath, topicSourceId);
                    }
                }

                if (!pickingImage) {
                    showSoftInput();
                } else if (data == null || data.toString().length() <= 10) {
                    if (emojiKeyboard != null) {
                        emojiKeyboard.dismissKeyboard();
                    }
                } else {
                    showSoftInput();
                    return;
                }
                break;
            default:
                break;
        }

        // Reached only by the paths that did not return early above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unused")
    public void onEvent(CommentEvent eventObj) {
        if (!ContentTypeHelper.isValidType(eventObj.getType())) {
            return;
        }
        long id = eventObj.getPostId();
        for (int i = 0; i < commentList.size(); i++) {
            if (id == commentList.get(i).getId()) {
                if (eventObj.getAction() == 1) {
                    commentList.get(i).setPosition(commentList.get(i).getPosition() + 1);
                } else if (eventObj.getAction() == 2) {
                    ArrayList<PostCommentItem> commentItems = commentList.get(i).getCommentItems();
                    // The new item goes first and only two are kept: items [a, b] plus c become
                    // [c, a, b], and removing index 2 leaves [c, a].
                    commentItems.add(0, eventObj.getCommentItem());
                    if (commentItems.size() > 2) {
                        commentItems.remove(2);
                    }
                    commentList.get(i).setLikeCount(commentList.get(i).getLikeCount() + 1);
                    commentList.get(i).setCommentItems(commentItems);
                } else if (eventObj.getAction() == 3) {
                    loadComments();
                } else if (eventObj.getAction() == 4) {
                    loadComments();
                }
            }
        }
        // The adapter is redrawn after every valid event, even when no post matched.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onListLoaded(List<CommentPost> comments, int latestCount, boolean loadMore) {
        this.pageIndex = latestCount;
        hasMore = loadMore;
        if (null != adapter) {
            adapter.setMatchInfo(refId, refType);
        }
        handler.obtainMessage(2002, comments).sendToTarget();
    }

    @Override
    public final void onCountFailed(int code) {
        submitting = false;
        if (commentList == null || commentList.size() == 0) {
            if (code != -3) {
                handler.obtainMessage(2006).sendToTarget();
            } else {
                handler.obtainMessage(2001).sendToTarget();
            }
        } else {
            handler.obtainMessage(2008).sendToTarget();
        }
    }

    @Override
    public final void onReplyListLoaded(List<CommentPost> obj, boolean loadMore) {
        hasMore = loadMore;
        handler.obtainMessage(2004, obj).sendToTarget();
    }

    @Override
    public final void onUploaded(String imageId) {
        postComment(imageId);
    }

    @Override
    public final void onFailure() {
        onPostResult(false, "uploadPicFailed");
    }

    @Override
    public final void onRefresh() {
        loadComments();
    }

    @Override
    public final void onLoadMore() {
        if (!hasMore) {
            ToastUtils.show(getActivity(), R.string.no_more_data);
            listView.stopLoading();
        } else {

            Map<String, String> args = new HashMap<String, String>();
            args.put("ref_id", refId);
            args.put("ref_type", refType);
            args.put("limit", "20");

            if (commentList != null && commentList.size() != 0 && commentList.get(commentList.size() - 1) instanceof CommentPost) {
                CommentPost lastComment = commentList.get(commentList.size() - 1);
                // lastKey, set by earlier results, is preferred over the last item's own URL.
                if (lastKey.length() > 0) {
                    args.put("key", lastKey);
                } else {
                    args.put("key", lastComment.getTopicUrl());
                }

                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    commentPresenter.loadLatestComments(getContext(), args, this, true, null);
                } else {
                    ToastUtils.show(getActivity(), R.string.net_status_not_avavible);
                    listView.stopLoading();
                }
            }
        }

    }

    /**
     * 点击事件统计.
     */
    private void trackClick(final String param) {
        DTClickParaItem taobaoClickItem = new DTClickParaItem();
        taobaoClickItem.setChannel("separatepage");
        taobaoClickItem.setPage("gallery");
        taobaoClickItem.setFiratype("function");
        taobaoClickItem.setSecatype(param);
        StatisticsTracker.trackClickItem(getActivity(), taobaoClickItem);
    }

    @Override
    public final void onEmotionClick() {
        trackClick("emotion");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.verbose("setUserVisibleHint", "SuS MatchTopicFragment isVisibleToUser=" + isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
    }
}
