/*
 * Base for news detail pages with a bottom comment bar: it shows the comment count, keeps a
 * per-topic draft, and posts text comments with an optional picture. Tapping the input opens an
 * emoji and picture dialog. The dialog calls back into onSend, onDraftChanged, onAlbumClick,
 * onCameraClick and onImageRemoved. The draft and a chosen image path are saved in PrefsHelper
 * against topicSourceId and restored only for the same topic. Sending checks network and login,
 * uploads any pending image first, and then posts the comment with the server's image id.
 * onPostSuccess or onPostResult then clears the submitting flag. Subclasses fill in loadData, the
 * click hooks and onCommentPosted, and must set statsItem before any tracking runs.
 */
package com.pelrorex.baofeng.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.event.CommentEvent;
import com.pelrorex.baofeng.commentsystem.CommentNetRequest;
import com.pelrorex.baofeng.commentsystem.CommentNetRequest.CommentCallback;
import com.pelrorex.baofeng.commentsystem.CommentNetRequest.CommentCountCallback;
import com.pelrorex.baofeng.commentsystem.post.CommentPost;
import com.pelrorex.baofeng.emoticon.keyboard.EmojiPicDialog;
import com.pelrorex.baofeng.emoticon.keyboard.EmojiPicKeyboard.EmojiPicKeyboardListener;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.ui.TipsDialogForTopic;
import com.pelrorex.baofeng.utils.Base64Util;
import com.pelrorex.baofeng.utils.ContentTypeHelper;
import com.pelrorex.baofeng.utils.ImageCompressor;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.TaskReporter;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.keyboard.SoftInputHider;
import com.pelrorex.baofeng.view.LoginDialog;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.prefs.PrefsHelper;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 资讯类详情页
 */
public class BaseNewsFragment extends BaseLoginFragment implements
        CommentCountCallback,
        CommentCallback, EmojiPicKeyboardListener, IHandlerMessage {

    /**
     * Weak handler so delayed posts such as showKeyboardDelayed do not keep the fragment strongly
     * referenced.
     */
    protected WeakHandler<BaseNewsFragment> handler;
    protected String topicSourceId;
    protected String fromTag;

    protected DTClickParaItem statsItem;
    /**
     * 用户评论内容缓存
     */
    private String commentContent;
    /**
     * Local path of the picture to attach; album and camera results set it, and it is cleared by
     * onImageRemoved and onPostSuccess.
     */
    private String imagePath;
    /**
     * Made once on the first send and kept for the fragment's life; it is not cleared after a
     * post.
     */
    private String requestId;
    /**
     * True only while a picture is attached; onSend uploads the image only when this is set and
     * imagePath is non-empty.
     */
    private boolean hasPendingImage;

    /**
     * Shared request object for uploads and posts; loadCommentCount makes its own instance
     * instead.
     */
    private CommentNetRequest commentManager;
    protected long refId = 0;
    protected String refType = "";
    protected String refTitle = "";
    protected String originUrl;
    private EmojiPicDialog emojiKeyboard;
    /**
     * Set by the dialog's dismiss callback; closeKeyboard returns false once it is true.
     */
    boolean picked;

    protected boolean collected = false;
    protected TextView commentCountView;
    protected EditText inputEditText;
    protected ImageView shareButton;
    private ImageView collectionButton;

    /**
     * Guards against a second post while one is in flight; onPostSuccess and onPostResult reset
     * it, and upload failure reaches onPostResult through onFailure.
     */
    private boolean submitting = false;
    private LoginDialog loginDialog;
    /**
     * Current draft text, refreshed from preferences when the saved draft belongs to this topic,
     * and resent by onLoginSuccess after a login.
     */
    private String draftText = "";

    TipsDialogForTopic bannedDialog;
    protected View containerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicSourceId = getArguments().getString("topicSourceId");
        fromTag = getArguments().getString("fromTag");
        handler = new WeakHandler<BaseNewsFragment>(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commentManager = new CommentNetRequest();
        initViews(view);
        shareButton.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        inputEditText.setOnClickListener(this);
        loadData();
    }

    /**
     * 初始化控件
     */
    protected void initViews(View view) {
        shareButton = (ImageView) view.findViewById(R.id.chat_share);
        collectionButton = (ImageView) view.findViewById(R.id.iv_collection);
        collectionButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        commentCountView = (TextView) view.findViewById(R.id.tv_comment_count);

        inputEditText = (EditText) view.findViewById(R.id.input_send_edittext);
        // The saved draft is used only when its stored ref id equals this page's topicSourceId, so
        // one topic's draft never shows on another.
        if (TextUtils.equals(topicSourceId, PrefsHelper.getInstance(getActivity())
                .getCommentTempSendMsgRefId())) {
            draftText = PrefsHelper.getInstance(getActivity()).getCommentTempSendMsg();
        }
        if (!TextUtils.isEmpty(draftText)) {
            commentContent = draftText;
            String draft = getContext().getString(R.string.draft_hint);
            // Shows the draft-hint label followed by the draft in a second colour; for example, a
            // 4-character hint and 10-character draft give spans 0–4 and 4–14.
            SpannableString styledText = new SpannableString(draft + commentContent);
            styledText.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.dc2814)), 0, draft.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color._999999)), draft.length(),
                    draft.length() +
                            commentContent.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            inputEditText.setText(styledText);
        }
        inputEditText.setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    protected void loadData() {

    }

    /**
     * Needs initViews to have run first, because it updates collectionButton's selected state.
     */
    public final void setCollected(boolean collected) {
        this.collected = collected;
        collectionButton.setSelected(collected);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void retry() {
    }

    protected final void openCommentBox() {
        trackEvent("input");
        // A fresh dialog is made on each open, and closeKeyboard sets the field back to null.
        emojiKeyboard = new EmojiPicDialog(getActivity(), new EmojiPicDialog.OnDismissCallback() {
            @Override
            public void onDismiss() {
                picked = true;
            }
        });
        StatisticsTracker.reportUmengEventWithPara(getActivity(), "trycomment", "news");
        LogUtils.d("xqumeng", "尝试评论  trycommentnews");
        emojiKeyboard.showKeyboard("", 0, 0, "", "", this, false);
        // The draft is reread from preferences on each open, so text typed in an earlier dialog
        // for this topic comes back.
        if (TextUtils.equals(topicSourceId, PrefsHelper.getInstance(getActivity())
                .getCommentTempSendMsgRefId())) {
            draftText = PrefsHelper.getInstance(getActivity()).getCommentTempSendMsg();
        }
        emojiKeyboard.setCommentSystem(draftText);
        // A saved picture is restored only when its stored ref id matches this topic;
        // hasPendingImage is then set so onSend will upload it.
        if (TextUtils.equals(topicSourceId, PrefsHelper.getInstance(getActivity())
                .getCommentTempSendImgRefId())) {
            if (!TextUtils.isEmpty(PrefsHelper.getInstance(getActivity()).getCommentTempSendImg())) {
                imagePath = PrefsHelper.getInstance(getActivity()).getCommentTempSendImg();
                hasPendingImage = true;
                emojiKeyboard.insertText(PrefsHelper.getInstance(getActivity()).getCommentTempSendImg(), topicSourceId);
            }
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        // Only message 2001 is handled, and it hides the loading view; other messages are ignored.
        switch (msg.what) {
            case 2001:
                dismissLoadingView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_net_error_subTree:
                retry();
                break;
            case R.id.input_send_edittext:
                openCommentBox();
                break;
            case R.id.tv_comment_count:
                onCommentCountClick();
                break;
            case R.id.iv_collection:
                onCollectionClick();
                break;
            case R.id.chat_share:
                onShareClick();
                break;
            default:
                break;
        }
    }


    protected void onCollectionClick() {

    }

    protected void onShareClick() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 评论发表之后的处理
     */
    protected void onCommentPosted() {

    }

    protected void onCommentCountClick() {

    }

    protected void onTextPickCancelled() {

    }

    /**
     * 加载评论总数
     */
    protected final void loadCommentCount() {
        // Returns early when the fragment is detached, because the request needs getActivity() and
        // the callback updates views.
        if (!isAdded()) {
            return;
        }
        CommentNetRequest manager = new CommentNetRequest();
        // topicSourceId must contain an underscore; for example "123_news_Title" gives refId 123,
        // refType "news" and refTitle "Title".
        if (!TextUtils.isEmpty(topicSourceId) && topicSourceId.contains("_")) {
            try {
                if (!TextUtils.isEmpty(topicSourceId)) {
                    // With fewer than three parts or a non-numeric first part, the exception is
                    // caught and no count is requested; refId may already have been changed by
                    // then.
                    String[] parts = topicSourceId.split("_");
                    refId = Long.valueOf(parts[0]);
                    refType = parts[1];
                    refTitle = parts[2];
                }
                Map<String, String> params = new HashMap<>();
                params.put("ref_id", refId + "");
                params.put("ref_type", refType);
                manager.loadCommentCount(getActivity(), params, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onCountLoaded(int count) {
        // A count of zero or less clears the label rather than showing "0".
        if (count > 0) {
            commentCountView.setText(String.valueOf(count));
        } else {
            commentCountView.setText("");
        }
    }

    @Override
    public final void onCountFailed(int errCode) {

    }

    @Override
    public final void onSend(String content) {
        if (!isAdded()) {
            return;
        }

        commentContent = content;
        inputEditText.setText(commentContent);
        // The dialog is closed before any checks, so the offline toast and the login dialog appear
        // over the page, not over the dialog.
        closeKeyboard();
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), R.string.no_net);
        } else if (!LoginUtils.isLoggedIn(getActivity())) {
            // One LoginDialog is made and reused for later sends; after a login, onLoginSuccess
            // sends draftText again.
            if (loginDialog == null) {
                loginDialog = new LoginDialog(getActivity());
            }
            loginDialog.show();
        } else if (!submitting) {
            submitting = true;
            // Only the first send makes a UUID; later sends keep it.
            if (TextUtils.isEmpty(requestId)) {
                requestId = UUID.randomUUID().toString();
            }
            // With a picture, the comment is posted later from onUploaded using the server's image
            // id; without one, it is posted at once with an empty pid.
            if (hasPendingImage && !TextUtils.isEmpty(imagePath)) {
                Map<String, String> params = new HashMap<>();
                // The upload's user field is the Base64 of the login token joined directly to the
                // user id, with no separator.
                String userToken = Base64Util.encode(
                        (LoginUtils.getLoginString(getActivity(), "login_user_token") + ""
                                + LoginUtils.getLoginString(getActivity(), "login_user_user_id")).getBytes());
                params.put("user", userToken);
                commentManager.uploadImage(params, imagePath, this);
                DTClickParaItem para = new DTClickParaItem(statsItem.getChannel(), statsItem.getPage(), "function", "", null, null);
                para.setLocation(statsItem.getLocation());
                StatisticsTracker.reportClickItem(getActivity(), para);
            } else {
                submitComment("");
                DTClickParaItem para = new DTClickParaItem(statsItem.getChannel(), statsItem.getPage(), "function", "", null, null);
                para.setLocation(statsItem.getLocation());
                StatisticsTracker.reportClickItem(getActivity(), para);
            }
        }
    }

    private void submitComment(String imagePath) {
        if (!isAdded() || topicSourceId == null) {
            return;
        }
        Map<String, String> commParams = new HashMap<>();
        commParams.put("user_id", LoginUtils.getLoginString(getActivity(), "login_user_user_id"));
        // pid carries the server image id from onUploaded, or an empty string for a text-only
        // comment; ref_id and ref_type come from the last parse in loadCommentCount, or the
        // defaults 0 and "" if it never succeeded.
        commParams.put("pid", TextUtils.isEmpty(imagePath) ? "" : imagePath);
        commParams.put("content", TextUtils.isEmpty(commentContent) ? "" : commentContent);
        commParams.put("ref_id", refId + "");
        commParams.put("ref_type", refType);
        commParams.put("ref_title", refTitle);
        commParams.put("ref_orig_url", originUrl);
        commParams.put("token", LoginUtils.getLoginString(getActivity(), "login_user_token"));
        commentManager.postComment(getActivity(), commParams, this);
    }

    @Override
    public final void onAlbumClick() {
        trackEvent("album");
        if (emojiKeyboard != null) {
            // Tells the dialog to skip its next dismiss before leaving for the picker, so the
            // comment dialog is not closed on the way out.
            emojiKeyboard.skipNextDismiss();
        }
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 2000);
    }

    @Override
    public final void onCameraClick() {
        trackEvent("camera");
        if (DensityUtils.hasCamera(getActivity())) {
            boolean granted = getActivity().getPackageManager().checkPermission(Manifest.permission.CAMERA, "com.pelrorex.baofeng") == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                ToastUtils.showToast(getActivity(), "无权限使用相机，请授权");
                return;
            }
            if (emojiKeyboard != null) {
                emojiKeyboard.skipNextDismiss();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its full image to the camera path; the 2001 result then crops that
            // same file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getCameraImagePath(getActivity()))));
            intent.putExtra("orientation", 0);
            startActivityForResult(intent, 2001);
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.user_no_camera),  Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onImageRemoved() {
        // Passing the now-empty path to insertText clears the picture shown in the dialog.
        imagePath = "";
        hasPendingImage = false;
        if (emojiKeyboard != null) {
            emojiKeyboard.insertText(imagePath, topicSourceId);
        }
    }

    @Override
    public final void onDraftChanged(String content) {
        // Each change is written to preferences with this topic's id, so the draft survives
        // leaving the page; empty content puts back the plain hint.
        draftText = content;
        PrefsHelper.getInstance(getActivity()).setCommentTempSendMsg(draftText);
        PrefsHelper.getInstance(getActivity()).setCommentTempSendMsgRefId(topicSourceId);
        if (TextUtils.isEmpty(content)) {
            inputEditText.setText("");
            inputEditText.setHint(R.string.chat_edittext_hint);
        } else {
            String draft = getContext().getString(R.string.draft_hint);
            SpannableString styledText = new SpannableString(draft + content);
            styledText.setSpan(new ForegroundColorSpan(getContext().getResources()
                    .getColor(R.color.dc2814)), 0, draft.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new ForegroundColorSpan(getContext().getResources()
                    .getColor(R.color._999999)), draft.length(),
                    draft.length() +
                            content.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            inputEditText.setText(styledText);
        }
    }

    @Override
    public final void onEmotionClick() {
        trackEvent("emotion");
    }

    private boolean closeKeyboard() {
        boolean close = false;
        if (emojiKeyboard != null) {
            emojiKeyboard.dismissKeyboard();
            emojiKeyboard = null;
            close = true;
        }
        // Once picked is set, the result is false even if a dialog was just dismissed.
        return !picked ? close : false;
    }

    @Override
    public final void onListLoaded(List<CommentPost> list, int totalCount, boolean hasNext) {

    }

    @Override
    public final void onReplyListLoaded(List<CommentPost> replyList, boolean hasNext) {

    }

    @Override
    public final void onPostSuccess() {
        // Clears both the in-memory picture and the saved draft text and picture, then reloads the
        // count and runs the subclass hook.
        imagePath = "";
        hasPendingImage = false;
        submitting = false;
        inputEditText.setText("");
        inputEditText.setHint(R.string.chat_edittext_hint);
        PrefsHelper.getInstance(getActivity()).setCommentTempSendImg("");
        PrefsHelper.getInstance(getActivity()).setCommentTempSendMsg("");
        loadCommentCount();
        onCommentPosted();
        StatisticsTracker.reportUmengEventWithPara(getActivity(), "commentsuss", "news");
        LogUtils.d("xqumeng", "尝试评论  commentsussnews");
        trackEvent("commentsuss");
        ToastUtils.showToast(getActivity(), getString(R.string.comment_new_succ));
        long time = TimeFormatter.getServerTimeSeconds();
        TaskReporter.commitTask(getActivity(), "comment_news", "", 2, 3, time);
    }

    @Override
    public final void onPostResult(boolean banned, String msg) {
        // Reset first so a later send is allowed whatever the outcome.
        submitting = false;
        if (banned) {
            TipsDialogForTopic.TopicContent topicContent = new TipsDialogForTopic.TopicContent();
            // An empty msg means a ban in this topic only; a non-empty msg selects the wider ban
            // text and shows msg as the subtitle.
            if (TextUtils.isEmpty(msg)) {
                topicContent.setContent(getResources().getString(R.string.user_is_banned_in_topic));
            } else {
                topicContent.setContent(getResources().getString(R.string.user_is_banned_anywhere));
                topicContent.setSubTitle(msg);
            }
            topicContent.setLeftText(getResources().getString(R.string.OK));
            topicContent.useSingleButton();
            topicContent.hideTitle();
            topicContent.setIcon(R.drawable.icon_create_topic_failed);
            // The content is used only when the dialog is built; the OK button dismisses it and
            // sets the field to null, so the next ban builds a new one.
            if (bannedDialog == null) {
                bannedDialog = new TipsDialogForTopic(getActivity(), topicContent);
            }
            bannedDialog.setLeftClickListener(new TipsDialogForTopic.OnLeftClickListener() {
                @Override
                public void onLeftClick() {
                    if (bannedDialog != null) {
                        bannedDialog.dismiss();
                        bannedDialog = null;
                    }
                }
            });
            bannedDialog.setCancelable(false);
            bannedDialog.setCanceledOnTouchOutside(false);
            bannedDialog.show();
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.comment_new_fail));
        }
    }

    @Override
    public final void onUploaded(String serverImageId) {
        // The upload result id becomes the comment's pid, finishing the two-step send started in
        // onSend.
        submitComment(serverImageId);
    }

    @Override
    public final void onFailure() {
        // Upload failure goes through the non-banned path, so it only resets submitting and shows
        // the generic failure toast.
        onPostResult(false, "uploadPicFailed");
    }

    private void showKeyboardDelayed() {
        // Skipped while the emoji panel is open, because bringing up the soft keyboard would cover
        // it.
        if (emojiKeyboard != null && emojiKeyboard.isEmojiShowing()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                // After 300 ms the soft input is toggled unless the window's mode is already
                // STATE_VISIBLE.
                if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 300);
    }

    public void onEventMainThread(OnEventBusInterface.OnSoftKeyboardEvent event) {
        // A closed soft keyboard acts like back in the dialog; an opened one makes the dialog
        // update its stored keyboard height.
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

    protected final void clearDraft() {
        SoftInputHider.hide(getActivity());
        closeKeyboard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // This first switch handles results from other screens; the image request codes
            // 2000–2002 are handled by the second switch.
            case 1002:
                loadCommentCount();
                onCommentPosted();
                break;
            case 1003:
                onTextPickCancelled();
                break;
            default:
                break;
        }
        switch (requestCode) {
            case 2000:
                // Request 2000 is the album pick; with no data it falls to the showKeyboardDelayed
                // call after this block.
                if (data != null && data.getData() != null) {
                    try {
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
                        // With no cursor the Uri path is used as a file path directly.
                        if (cursor == null) {
                            Bitmap bm = BitmapFactory.decodeFile(uri.getPath());
                            imagePath = uri.getPath();

                            // The threshold is 3,500,000 × 10 = 35,000,000 bytes of decoded
                            // bitmap; for example, a 4000×3000 image at 4 bytes per pixel is
                            // 48,000,000 bytes, so it is compressed at quality 80 and imagePath
                            // becomes the cache image path.
                            if (bm.getByteCount() > 3500000 * 10) {
                                ImageCompressor.compressImage(getActivity(), uri.getPath(), "comment_pic_cache.png", 80);
                                imagePath = FileUtils.getCacheImagePath(getActivity());
                            }
                            Bitmap bm2 = BitmapFactory.decodeFile(imagePath);
                            // The second threshold is 11,000,000 bytes, checked on the possibly
                            // compressed file and using quality 100.
                            if (bm2.getByteCount() > 1100000 * 10) {
                                ImageCompressor.compressImage(getActivity(), uri.getPath(), "comment_pic_cache.png", 100);
                                imagePath = FileUtils.getCacheImagePath(getActivity());
                            }
                            LogUtils.d("", "bm2 size is " + bm2.getByteCount());
                            hasPendingImage = true;
                            if (emojiKeyboard != null) {
                                emojiKeyboard.insertText(imagePath, topicSourceId);
                            }
                        } else {
                            // Reads the file path from the DATA column of the first row, then
                            // closes the cursor before decoding.
                            cursor.moveToFirst();
                            imagePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                            cursor.close();
                            Bitmap bm = BitmapFactory.decodeFile(imagePath);
                            if (bm != null) {
                                if (bm.getByteCount() > 3500000 * 10) {
                                    ImageCompressor.compressImage(getActivity(), imagePath, "comment_pic_cache.png", 80);
                                    imagePath = FileUtils.getCacheImagePath(getActivity());
                                }
                                Bitmap bm2 = BitmapFactory.decodeFile(imagePath);
                                if (bm2.getByteCount() > 1100000 * 10) {
                                    ImageCompressor.compressImage(getActivity(), imagePath, "comment_pic_cache.png", 100);
                                    imagePath = FileUtils.getCacheImagePath(getActivity());
                                }
                                hasPendingImage = true;
                                LogUtils.d("", "bm2 size is " + bm2.getByteCount());
                                if (emojiKeyboard != null) {
                                    emojiKeyboard.insertText(imagePath, topicSourceId);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on success and on error, so the keyboard comes back after any album
                        // result that had data.
                        showKeyboardDelayed();
                    }
                    break;
                }
                showKeyboardDelayed();
                break;
            case 2001:
                // Request 2001 is the camera; only a RESULT_OK result goes on to the crop step,
                // and others just restore the keyboard.
                if (resultCode == Activity.RESULT_OK) {
                    Activity act = getActivity();
                    Uri photoUri = Uri.fromFile(new File(FileUtils.getCameraImagePath(getActivity())));
                    // Asks for a 1:1 crop scaled to 600×600, saved as a PNG to the cache image
                    // path, and returned as request 2002.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(photoUri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 600);
                    intent.putExtra("outputY", 600);
                    intent.putExtra("scale", true);
                    intent.putExtra("return-data", false);
                    intent.putExtra("output", Uri.fromFile(new File(FileUtils.getCacheImagePath(act))));
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
                    intent.putExtra("noFaceDetection", true); // no face detection
                    startActivityForResult(intent, 2002);
                    break;
                }
                showKeyboardDelayed();
                break;
            case 2002:
                String path = FileUtils.getCacheImagePath(getActivity());
                Bitmap bm = BitmapFactory.decodeFile(path);
                // The crop counts only if it returned OK and the cache file decodes; otherwise no
                // picture is attached.
                if (resultCode == Activity.RESULT_OK && bm != null) {
                    hasPendingImage = true;
                    imagePath = FileUtils.getCacheImagePath(getActivity());
                    if (emojiKeyboard != null) {
                        emojiKeyboard.insertText(imagePath, topicSourceId);
                    }
                }
                showKeyboardDelayed();
                break;
            default:
                break;
        }
        // The parent class sees every result after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onEvent(CommentEvent event) {
        // Any comment event of a valid content type reloads the count and runs the subclass hook,
        // even when the comment came from another screen.
        if (ContentTypeHelper.isValidType(event.getType())) {
            loadCommentCount();
            onCommentPosted();
        }
    }

    /**
     * Fills a fixed channel and page and takes the location from statsItem, so statsItem must be
     * assigned before any call.
     */
    protected final void trackEvent(String secaType) {
        DTClickParaItem para = new DTClickParaItem();
        para.setChannel("separatepage");
        para.setPage("messadetail");
        para.setFiratype("function");
        para.setSecatype(secaType);
        para.setLocation(statsItem.getLocation());
        StatisticsTracker.reportClickItem(getActivity(), para);
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // After a login, a pending send is repeated with the saved draft when there is draft text
        // or a picture path.
        if (!TextUtils.isEmpty(draftText) || !TextUtils.isEmpty(imagePath)) {
            onSend(draftText);
        }
    }
}
