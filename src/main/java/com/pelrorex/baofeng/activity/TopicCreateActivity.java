/*
 * Collects a new topic's icon, name, description and tags, and saves it through
 * ThreadEditPresenter, which reports back through the ThreadEditView callbacks. The icon comes
 * from SelectPicDialog or the given-pictures screen, and the tags from TopicSelectTagActivity. All
 * of these return through onActivityResult under request codes 2000 to 2004. setIcon keeps the
 * chosen path in iconPath, and the teams list keeps the tags. submit builds a ThreadInfoItem and
 * hands it to the presenter. onSaveSuccess, onSaveFail and onNotLogin each clear the submitting
 * flag.
 */
package com.pelrorex.baofeng.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.TopicTagAdapter;
import com.pelrorex.baofeng.bean.TeamItem;
import com.pelrorex.baofeng.bean.TopicDescriptionItem;
import com.pelrorex.baofeng.bean.viewmodel.ThreadInfoItem;
import com.pelrorex.baofeng.topic.presenter.ThreadEditPresenter;
import com.pelrorex.baofeng.topic.view.ThreadEditView;
import com.pelrorex.baofeng.ui.SelectPicDialog;
import com.pelrorex.baofeng.view.FlowTagLayout;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a topic: icon (album, camera or one of the given pictures), name, description and
 * tags. It is saved through ThreadEditPresenter with an empty thread id, which the server takes
 * as a new topic; a picked local picture is uploaded first.
 */
public class TopicCreateActivity extends BaseLoginActivity implements ThreadEditView {

    private ImageView iconView;
    private EditText titleInput;
    private EditText descInput;
    private FlowTagLayout tagView;
    private TopicTagAdapter tagAdapter;
    /**
     * Selected tags as TeamItems. Each result from the tag screen replaces this list, and it is
     * passed to TopicSelectTagActivity when that screen opens.
     */
    private ArrayList<TeamItem> teams = new ArrayList<>();
    /**
     * Empty until a picture is picked; submit uses this to choose between save and setIconPath.
     */
    private String iconPath = "";
    private ThreadEditPresenter presenter;
    /**
     * Set by submit and cleared by each presenter callback, so repeated taps while saving are
     * ignored.
     */
    private boolean submitting;

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, TopicCreateActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_create);
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        setTitleBar(R.string.topic_create_title);
        TextView doneView = (TextView) findViewById(R.id.tv_bar_right_title);
        doneView.setText(R.string.select_topic_category_done);
        doneView.setVisibility(View.VISIBLE);
        doneView.setOnClickListener(this);
        iconView = (ImageView) findViewById(R.id.iv_topic_image);
        titleInput = (EditText) findViewById(R.id.et_input);
        descInput = (EditText) findViewById(R.id.et_input_text_area);
        tagView = (FlowTagLayout) findViewById(R.id.topic_create_category_view);
        tagAdapter = new TopicTagAdapter(this);
        tagView.setAdapter(tagAdapter);
        findViewById(R.id.layout_change_icon).setOnClickListener(this);
        findViewById(R.id.layout_change_tag).setOnClickListener(this);
        presenter = new ThreadEditPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_change_icon:
                new SelectPicDialog(this, (byte) 0).show();
                break;
            case R.id.layout_change_tag:
                // Request code 2003 brings the selection back in onActivityResult.
                TopicSelectTagActivity.start(this, "ACTIVITY_SHOW_TAGS", 2003, teams);
                break;
            case R.id.tv_bar_right_title:
                submit();
                break;
        }
    }

    private void submit() {
        String title = titleInput.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast(this, R.string.topic_create_name_empty);
            return;
        }
        if (submitting) {
            return;
        }
        submitting = true;
        ThreadInfoItem info = new ThreadInfoItem();
        info.setTitle(title);
        info.setDescrip(descInput.getText().toString().trim());
        // The icon is left empty in the info; a picked picture is handed over through setIconPath
        // instead.
        info.setIcon("");
        List<ThreadInfoItem.TagsBean> tags = new ArrayList<>();
        for (TeamItem item : teams) {
            ThreadInfoItem.TagsBean bean = new ThreadInfoItem.TagsBean();
            bean.setCommunity_id((int) item.getId());
            bean.setCommunity_name(item.getName());
            tags.add(bean);
        }
        info.setTags(tags);
        presenter.setThreadId("");
        presenter.setThreadInfo(info);
        // Without a picture, save is called directly. With one, only setIconPath is called here,
        // and the presenter's callbacks end the submission.
        if (TextUtils.isEmpty(iconPath)) {
            presenter.save();
        } else {
            presenter.setIconPath(iconPath);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns nothing to apply, for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2000:// 相册
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Asks the content resolver for the DATA column of the picked image. A null
                    // cursor falls back to the URI's own path.
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor == null) {
                        setIcon(uri.getPath());
                    } else {
                        // An empty cursor leaves the icon unchanged.
                        if (cursor.moveToFirst()) {
                            setIcon(cursor.getString(cursor.getColumnIndex(proj[0])));
                        }
                        cursor.close();
                    }
                }
                break;
            case 2001:// 相机
                // The path comes from FileUtils.getCameraImagePath; the result intent is not read.
                setIcon(FileUtils.getCameraImagePath(this));
                break;
            case 2003:// 标签
                if (data != null && data.getBundleExtra("tags") != null) {
                    // Replaces the whole selection, then converts the TeamItems into the tag beans
                    // that TopicTagAdapter displays.
                    teams = (ArrayList<TeamItem>) data.getBundleExtra("tags").getSerializable("selectTags");
                    List<TopicDescriptionItem.BodyBean.TagsBean> beans = new ArrayList<>();
                    for (TeamItem item : teams) {
                        TopicDescriptionItem.BodyBean.TagsBean bean = new TopicDescriptionItem.BodyBean.TagsBean();
                        bean.setCommunity_id(item.getId());
                        bean.setCommunity_name(item.getName());
                        beans.add(bean);
                    }
                    tagAdapter.setTags(beans);
                } else {
                    ToastUtils.showToast(this, getString(R.string.tags_unavailable));
                }
                break;
            case 2004:// 给定图片
                // The chosen picture's path arrives in the same "tags" bundle, under
                // "selectTagsStr".
                if (data != null && data.getBundleExtra("tags") != null) {
                    setIcon(data.getBundleExtra("tags").getString("selectTagsStr"));
                } else {
                    ToastUtils.showToast(this, getString(R.string.images_unavailable));
                }
                break;
        }
    }

    private void setIcon(String path) {
        // An empty or null path keeps the current icon and iconPath.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        iconPath = path;
        ImageLoader.getInstance().displayImage(path, R.drawable.ic_default_topic, iconView);
    }

    @Override
    public void onSaveSuccess() {
        submitting = false;
        ToastUtils.showToast(this, getString(R.string.post_succ));
        finish();
    }

    @Override
    public void onSaveFail(String message) {
        submitting = false;
        // Falls back to the generic update-failure text when the presenter gives no message.
        ToastUtils.showToast(this, TextUtils.isEmpty(message) ? getString(R.string.thread_update_fail) : message);
    }

    @Override
    public void onNotLogin() {
        submitting = false;
        showReLogin();
    }
}
