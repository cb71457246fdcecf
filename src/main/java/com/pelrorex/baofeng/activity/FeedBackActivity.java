/*
 * A feedback screen where the user types text, may add contact details and, only when logged in,
 * may attach one picture from the gallery. Pressing send checks the network, the content and the
 * isSubmitting flag. With a picture, it first uploads the image and passes the returned id through
 * handler message 2 into submitFeedback. Without one, it calls submitFeedback directly.
 * submitFeedback posts the form, and the outcome comes back as message 3 or 4. handlerCallback
 * turns messages 1, 3 and 4 into a toast and finishActivity, and clears the flag. All this shares
 * the state in isSubmitting, hasPicture and picPath.
 */
package com.pelrorex.baofeng.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.thread.HttpRequestHelper;
import com.pelrorex.baofeng.utils.Base64Util;
import com.pelrorex.baofeng.utils.ImageCompressor;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.domain.Net;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class FeedBackActivity extends BaseActivity implements IHandlerMessage{
    private static final String className = FeedBackActivity.class.getName();
    @Bind(R.id.tv_bar_right_title)
    TextView sendBtn;
    @Bind(R.id.common_back)
    View backView;
    @Bind(R.id.iv_back)
    View backBtn;
    @Bind(R.id.tv_bar_title)
    TextView feedTitle;
    @Bind(R.id.content_area)
    EditText contentArea;
    @Bind(R.id.contact_area)
    EditText contactArea;
    @Bind(R.id.feedback_upload_pic)
    ImageView uploadPic;
    @Bind(R.id.upload_pic_layout)
    View uploadPicParent;
    @Bind(R.id.feedback_upload_pic_text)
    TextView uploadPicText;
    /**
     * Set true when a send starts, so further taps on send do nothing. It is cleared by messages
     * 1, 3 and 4, by the no-network check in submitFeedback, and when that method's response fails
     * to parse.
     */
    private boolean isSubmitting;
    /**
     * Becomes true only after onActivityResult decodes a non-null bitmap. It becomes false again
     * when the picture text is tapped.
     */
    private boolean hasPicture;
    /**
     * Path of the chosen image. It may be replaced by the temp path of a compressed copy.
     */
    private String picPath;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must follow setContentView, because the binder finds its views in that layout. Until
        // then every bound field is null.
        ButterKnife.bind(this);
        setImmerseLayout(backView);
        sendBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        uploadPic.setOnClickListener(this);
        uploadPicText.setOnClickListener(this);
        feedTitle.setText(getString(R.string.i_will_feed));
        sendBtn.setText(getString(R.string.chat_send));
        sendBtn.setVisibility(View.VISIBLE);
        // Built over this activity. The messages 1 to 4 sent through it are the ones
        // handlerCallback switches on.
        handler = new WeakHandler<IHandlerMessage>(this);
        // The picture row is hidden for logged-out users. This keeps hasPicture false, so the
        // upload, which needs the login token and user id, is never reached.
        uploadPicParent.setVisibility(LoginUtils.isLoggedIn(this) ? View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_bar_right_title:
                if(!NetworkUtils.isNetworkAvailable(this)){
                    ToastUtils.showToast(FeedBackActivity.this, R.string.no_net);
                    return;
                }
                // Send is refused only when the trimmed text is empty and there is no picture. For
                // example, "   " with no picture shows a toast, while "   " with a picture is
                // sent.
                if(TextUtils.isEmpty(contentArea.getText().toString().trim()) && !hasPicture){
                    ToastUtils.showToast(FeedBackActivity.this, R.string.feedback_is_empty);
                    return;
                }
                if(!isSubmitting){
                    isSubmitting = true;
                    // A picture flag with an empty path falls through to the text-only submit.
                    if(hasPicture && !TextUtils.isEmpty(picPath)){
                        Map<String, String> context = new HashMap<String, String>();
                        // The token and the user id, joined by a colon.
                        String userId = LoginUtils.getLoginString(FeedBackActivity.this, "login_user_token") +
                                ":" + LoginUtils.getLoginString(FeedBackActivity.this, "login_user_user_id");
                        context.put("user", Base64Util.encode(userId.getBytes()));//user为登录用户user_id 和 token拼装成的字符串
                        HttpClient2.uploadImage("https://upload.image.sports.example/upload", picPath, context, new HttpClient2.HttpCallback() {
                            @Override
                            public void call(String jsonStr) {
                                try {
                                    // An empty response counts as a failed upload, message 1.
                                    if (TextUtils.isEmpty(jsonStr)) {
                                        handler.sendEmptyMessage(1);
                                    } else {
                                        JSONObject jsonObject = new JSONObject(jsonStr);
                                        int errno = JsonUtils.getInt(jsonObject, "errno");
                                        // On success, the "pid" from "data" rides in message 2,
                                        // and handlerCallback passes it on to submitFeedback.
                                        if (errno == Net.ErrorNo.SUCCESS){
                                            JSONObject dataObj = JsonUtils.getJSONObject(jsonObject, "data");
                                            String pId = JsonUtils.getString(dataObj, "pid");
                                            Message msg = handler.obtainMessage();
                                            msg.what = 2;
                                            msg.obj = pId;
                                            handler.sendMessage(msg);
                                        }else{
                                            handler.sendEmptyMessage(1);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed response also ends as message 1.
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(1);
                                }
                            }

                            @Override
                            public void fail(String url) {
                                handler.sendEmptyMessage(1);
                            }
                        });
                    }else{
                        submitFeedback("");
                    }
                }
                break;
            case R.id.feedback_upload_pic:
                // The picker opens only while no picture is held. To replace a picture, the user
                // first taps the text to remove it.
                if(!hasPicture){
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Request code 2000 is the one onActivityResult checks.
                    startActivityForResult(intent, 2000);
                }
                break;
            case R.id.feedback_upload_pic_text:
                // Removing the picture restores the add placeholder and the upload text. The next
                // send will then be text only.
                if(hasPicture){
                    hasPicture = false;
                    picPath = null;
                    uploadPic.setImageResource(R.drawable.feedback_add);
                    uploadPicText.setText(getString(R.string.upload_pic));
                }
                break;
        }
    }

    /**
     * 提交反馈
     */
    private void submitFeedback(String pId){
        // The network is checked again because this also runs after the image upload. Clearing the
        // flag lets the user press send again.
        if(!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.showToast(FeedBackActivity.this, R.string.no_net);
            isSubmitting = false;
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uuid", DensityUtils.getUuid(this));
        // The text is sent as typed, untrimmed. Contact is added only when it is non-blank, so "
        // " leaves the key out.
        params.put("text", contentArea.getText().toString());
        if(!TextUtils.isEmpty(contactArea.getText().toString().trim())){
            params.put("contact", contactArea.getText().toString());
        }
        params.put("app_version", DensityUtils.getAppVersion(this, getPackageName()));
        params.put("phone_model", "android_"+ Build.MODEL);
        params.put("phone_system", Build.VERSION.RELEASE);
        // Network type "1" maps to "wifi" and "2" to "2G/3G". Any other value sends an empty
        // string.
        String network = "";
        String networkType = DensityUtils.getNetworkType(this);
        if("1".equals(networkType)){
            network = "wifi";
        }else if("2".equals(networkType)){
            network = "2G/3G";
        }
        params.put("network", network);
        // The empty id from the text-only path leaves the image key out.
        if(!TextUtils.isEmpty(pId)){
            params.put("image", pId);
        }
        HttpRequestHelper.postRequest(FeedBackActivity.this, "https://fort.sports.example/wapi.sports.example/feedback/add", params, new HttpRequestHelper.ResponseCallback() {

            @Override
            public void call(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errno = JsonUtils.getInt(jsonObject, "errno");
                    // A success errno sends message 4. Any other errno sends message 3.
                    if(errno == Net.ErrorNo.SUCCESS){
                        handler.sendEmptyMessage(4);
                    }else{
                        handler.sendEmptyMessage(3);
                    }
                } catch (JSONException e) {
                    // Here only the flag is reset. No message is sent, so there is no toast and
                    // the screen stays open for a retry.
                    isSubmitting = false;
                    e.printStackTrace();
                }

            }

            @Override
            public void fail(String url) {
                handler.sendEmptyMessage(3);
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2000){
            if(data != null && data.getData() != null){
                try{
                    Uri uri = data.getData();
                    String[] proj = { MediaStore.Images.Media.DATA };
                    // Asks the content provider for the file path column of the picked image.
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    Bitmap bitmap = null;
                    // With no cursor, the URI's own path serves as the file path.
                    if(cursor == null){
                        picPath = uri.getPath();
                        bitmap = BitmapFactory.decodeFile(uri.getPath());
                    }else{
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndex(proj[0]);
                        picPath = cursor.getString(column_index);
                        cursor.close();
                        bitmap = BitmapFactory.decodeFile(picPath);
                    }
                    if(bitmap == null){
                        LogUtils.log("TAG", "upload local pic bitmap is null");
                    }else{
                        // getByteCount is the decoded pixel memory. Past 35,000,000 bytes, the
                        // image is compressed with 80 and picPath becomes the temp image path. For
                        // example, a 4000x3000 image decoded at the default 4 bytes per pixel is
                        // 48,000,000 bytes, so this step runs.
                        if(bitmap.getByteCount() > 35000000){
                            ImageCompressor.compressImage(FeedBackActivity.this, picPath, "comment_pic_cache.png", 80);
                            picPath = FileUtils.getTempImagePath(this);
                        }
                        // The image is decoded again from picPath, which is the original file if
                        // the first step was skipped. Past 11,000,000 bytes, it is compressed
                        // again with 100.
                        if(BitmapFactory.decodeFile(picPath).getByteCount() > 11000000){
                            ImageCompressor.compressImage(FeedBackActivity.this, picPath, "comment_pic_cache.png", 100);
                            picPath = FileUtils.getTempImagePath(this);
                        }
                        // The picture counts as attached only after the bitmap decoded and any
                        // compression finished.
                        hasPicture = true;
                        ImageLoader.getInstance().displayImage(picPath, uploadPic);
                        uploadPicText.setText(getString(R.string.feed_pic_delete));
                    }
                }catch(Exception e){
                    // Any failure is only printed. hasPicture stays as it was, so a path set
                    // earlier is ignored when sending.
                    e.printStackTrace();
                }
            }else{
                LogUtils.log("TAG", "upload local pic data is null");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields once the activity is gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what){
            // Image upload failed.
            case 1:
                isSubmitting = false;
                ToastUtils.showToast(FeedBackActivity.this, getString(R.string.submit_fail));
                finishActivity();
                break;
            // Upload succeeded; submit the form with the returned image id.
            case 2:
                submitFeedback((String)msg.obj);
                break;
            // Form submission failed.
            case 3:
                isSubmitting = false;
                ToastUtils.showToast(FeedBackActivity.this, getString(R.string.submit_fail));
                finishActivity();
                break;
            case 4:
                isSubmitting = false;
                ToastUtils.showToast(FeedBackActivity.this, getString(R.string.submit_succ));
                // Tells subscribers on the default EventBus that a feedback entry was added.
                EventBus.getDefault().post(new OnEventBusInterface.UpdateFeedBackEvent());
                finishActivity();
                break;
        }
    }
}
