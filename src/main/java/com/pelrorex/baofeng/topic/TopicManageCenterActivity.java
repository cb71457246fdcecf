/*
 * Hosts the topic management screen: one container in which a main fragment is swapped with
 * follower, folded-post, muted-user and description-edit fragments. Handles image and tag picker
 * results, and passes edits to a ThreadEditPresenter. Fragment switches arrive as
 * FragmentSwitchEvent. createFragment builds or reuses the target fragment and also sets the title
 * bar, so the bar changes before the transaction runs. Back navigation always returns to the main
 * fragment before the activity can close. Save results come back through the ThreadEditView
 * callbacks, which refresh the main fragment or show a toast.
 */
package com.pelrorex.baofeng.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.BaseLoginActivity;
import com.pelrorex.baofeng.bean.TeamItem;
import com.pelrorex.baofeng.bean.viewmodel.ThreadInfoItem;
import com.pelrorex.baofeng.topic.event.FragmentSwitchEvent;
import com.pelrorex.baofeng.topic.event.TopicUpdateEvent;
import com.pelrorex.baofeng.topic.presenter.ThreadEditPresenter;
import com.pelrorex.baofeng.topic.view.ThreadEditView;
import com.pelrorex.baofeng.utils.ImageCompressor;
import com.pelrorex.baofeng.utils.keyboard.SoftInputChecker;
import com.pelrorex.baofeng.utils.keyboard.SoftInputHider;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ Description: 圈子管理中心
 */
public class TopicManageCenterActivity extends BaseLoginActivity implements ThreadEditView {

    private static final String TAG = TopicManageCenterActivity.class.getSimpleName();
    /**
     * Set to true when a gallery or edited image becomes the topic image; the 2004 picker path
     * leaves it unchanged.
     */
    private boolean hasNewImage;

    private String threadId;
    private FragmentManager fragmentManager = null;
    private Fragment mainFragment = null;
    private Fragment currentFragment = null;
    private int fragmentType = 10001;
    /**
     * Holds the follower, folded, muted and description fragments by type code so that switching
     * back reuses the same instance; type 10001 is never cached here.
     */
    private HashMap<Integer, Fragment> fragmentCache = new HashMap<>();
    /**
     * Last chosen image path or URL; it may be overwritten by a compressed temp file path during
     * picking.
     */
    private String imagePath = "";
    ThreadEditPresenter presenter;

    /**
     * Callers must pass the thread id here, because onCreate reads it from the "thread_id" extra
     * and every fragment bundle copies it.
     */
    public static void start(Context context, String threadId) {
        Intent intent = new Intent(context, TopicManageCenterActivity.class);
        intent.putExtra("thread_id", threadId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // Read before createFragment is called below, because createFragment puts threadId into
        // each fragment's bundle.
        threadId = getIntent().getStringExtra("thread_id");
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        setTitleBar(getString(R.string.title_topic_manage_center));
        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the tagged main fragment, so it is reused
        // instead of adding a second copy; only the main fragment carries this tag.
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            // Passing a null event is only valid for type 10001, since only case 10005 reads
            // event.data.
            mainFragment = createFragment(10001, null);
            currentFragment = mainFragment;
            fragmentManager.beginTransaction().add(R.id.layout_container, currentFragment, TAG).commit();
        } else {
            mainFragment = fragmentManager.findFragmentByTag(TAG);
            currentFragment = mainFragment;
        }

        StatisticsTracker.reportUmengEvent(this, "managepage");
        LogUtils.d("umeng", "managepage  计数一次");
        // Created last; any presenter call made before this point would hit a null field.
        presenter = new ThreadEditPresenter(this, this);
    }

    @Override
    public void onBackPressed() {
        // From the main fragment, back closes the activity; from any other fragment it returns to
        // main instead.
        if (currentFragment instanceof TMCMainFragment) {
            super.onBackPressed();
            finish();
        } else {
            if (currentFragment instanceof TMCDescripEditFragment) {
                // Only the description editor hides the keyboard and the "done" button on the way
                // out, because it is the only fragment that shows them.
                if (SoftInputChecker.isSoftInputShown(this)) {
                    SoftInputHider.hide(this);
                }
                setRightBarTitle(null);
            }
            // The other fragment is hidden rather than removed, so a cached instance keeps its
            // state for the next switch.
            fragmentManager.beginTransaction().hide(currentFragment).show(mainFragment).commit();
            setTitleBar(getString(R.string.title_topic_manage_center));
            currentFragment = mainFragment;
            ((TMCMainFragment) currentFragment).refresh();
        }
    }

    @Override
    public void initBackButton() {
        ImageView view =  (ImageView) findViewById(R.id.iv_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Passing null hides the right title button. Passing text shows it and rebinds its click,
     * which saves the edited description into the presenter and then goes back.
     */
    private void setRightBarTitle(String text) {
        TextView tvRight = (TextView) findViewById(R.id.tv_bar_right_title);
        if (text == null) {
            tvRight.setVisibility(View.GONE);
        } else {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(text);
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentFragment instanceof TMCDescripEditFragment) {
                        String newContent = ((TMCDescripEditFragment) currentFragment).etContent.getText().toString();
                        presenter.setDescription(newContent);
                    }
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Handles a FragmentSwitchEvent. Cached types return the same instance, so the add-or-show
     * branch decides whether the fragment still has to be attached. Type 10001 always yields a new
     * TMCMainFragment, which gets added each time.
     */
    public void onEvent(FragmentSwitchEvent event) {
        Fragment newFragment = createFragment(event.type, event);
        if (currentFragment != newFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!newFragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.layout_container, newFragment).commit();
            } else {
                transaction.hide(currentFragment).show(newFragment).commit();
            }
        }
        // Updated even when no transaction ran, so back navigation always acts on the fragment now
        // in front.
        currentFragment = newFragment;
    }

    private Fragment createFragment(int type, FragmentSwitchEvent event) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString("thread_id", threadId);
        switch (type) {
            case 10001:
                setTitleBar(getString(R.string.title_topic_manage_center));
                setRightBarTitle(null);
                fragment = TMCMainFragment.newInstance(bundle);
                break;

            case 10002:
                setTitleBar(getString(R.string.title_topic_followers));
                setRightBarTitle(null);
                if (fragmentCache.get(10002) == null) {
                    fragmentCache.put(10002, TMCFollowerListFragment.newInstance(bundle));
                }
                fragment = fragmentCache.get(10002);
                break;

            case 10003:
                setTitleBar(getString(R.string.title_topic_fold_posts));
                setRightBarTitle(null);
                if (fragmentCache.get(10003) == null) {
                    fragmentCache.put(10003, TMCFoldListFragmnet.newInstance(bundle));
                }
                fragment = fragmentCache.get(10003);
                break;

            case 10004:
                setTitleBar(getString(R.string.title_topic_mute_users));
                setRightBarTitle(null);
                if (fragmentCache.get(10004) == null) {
                    fragmentCache.put(10004, TMCMuteListFragment.newInstance(bundle));
                }
                fragment = fragmentCache.get(10004);
                break;

            case 10005:
                setTitleBar(getString(R.string.title_topic_intro));
                setRightBarTitle(getString(R.string.select_topic_category_done));
                // event.data must be a String here, or the cast throws. The content only reaches
                // the fragment when it is first created; a cached instance keeps its first bundle.
                bundle.putString("content", (String) event.data);
                if (fragmentCache.get(10005) == null) {
                    fragmentCache.put(10005, TMCDescripEditFragment.newInstance(bundle));
                }
                fragment = fragmentCache.get(10005);
                break;
        }
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2000:// 相册选取结果
                // Reading data.getData() requires data to be non-null on RESULT_OK.
                if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                    try {
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                        // With no cursor, the URI path itself is used as the file path.
                        if (cursor == null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
                            imagePath = uri.getPath();
                            // getByteCount is the decoded pixel memory. For example, a 4000×3000
                            // ARGB_8888 bitmap is 48,000,000 bytes, which passes this 35,000,000
                            // check and is compressed at quality 80 into the temp image.
                            if (bitmap.getByteCount() > 35000000) {
                                ImageCompressor.compressImage(this, uri.getPath(), "update_tem.png", 80);
                                imagePath = FileUtils.getTempImagePath(this);
                            }
                            // The result is decoded again and checked against a second, lower
                            // 11,000,000-byte limit; above it, the image is compressed once more
                            // at quality 100.
                            Bitmap tempBitmapAfterCompressed = BitmapFactory.decodeFile(imagePath);
                            if (tempBitmapAfterCompressed.getByteCount() > 11000000) {
                                ImageCompressor.compressImage(this, imagePath, "update_tem.png", 1 * 100);
                                imagePath = FileUtils.getTempImagePath(this);
                            }
                            hasNewImage = true;
                            setTopicImage(imagePath);
                            // Leaves the switch here so that the cursor path below is skipped.
                            break;
                        }
                        cursor.moveToFirst();
                        // Reads the file path from the MediaStore DATA column of the first row.
                        imagePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                        cursor.close();
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        // A file that fails to decode leaves the topic image unchanged.
                        if (bitmap != null) {
                            if (bitmap.getByteCount() > 35000000) {
                                ImageCompressor.compressImage(this, imagePath, "update_tem.png", 80);
                                imagePath = FileUtils.getTempImagePath(this);
                            }
                            Bitmap tempBitmapAfterCompressed = BitmapFactory.decodeFile(imagePath);
                            if (tempBitmapAfterCompressed.getByteCount() > 11000000) {
                                ImageCompressor.compressImage(this, imagePath, "update_tem.png", 1 * 100);
                                imagePath = FileUtils.getTempImagePath(this);
                            }
                            hasNewImage = true;
                            setTopicImage(imagePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 2001:// 系统相机拍摄结果
                if (resultCode == RESULT_OK) {
                    File file = new File(FileUtils.getCameraImagePath(this));
                    // Only registers the captured file with the media scanner; the topic image is
                    // not set here.
                    DensityUtils.scanImage(this, Uri.fromFile(file));
                }
                break;

            case 2002:// 图片编辑结果
                // The editor's output is read from the temp image path; a file that does not
                // decode is ignored.
                Bitmap tempBitmap = BitmapFactory.decodeFile(FileUtils.getTempImagePath(this));
                if (tempBitmap != null) {
                    hasNewImage = true;
                    imagePath = FileUtils.getTempImagePath(this);
                    setTopicImage(imagePath);
                }
                break;

            case 2003:// 选择标签结果
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getBundleExtra("tags") == null) {
                        ToastUtils.showToast(this, getString(R.string.tags_unavailable));
                        return;
                    }
                    Bundle bundle = data.getBundleExtra("tags");
                    ArrayList<TeamItem> selectTags = new ArrayList<>();
                    // Expects an ArrayList of TeamItem under "selectTags"; the main fragment must
                    // be current for the cast on the next line.
                    selectTags.addAll((ArrayList)bundle.getSerializable("selectTags"));
                    ((TMCMainFragment) currentFragment).setTeams(selectTags);

                    List<ThreadInfoItem.TagsBean> postSelectTags = new ArrayList<>();
                    for (TeamItem item : selectTags) {
                        ThreadInfoItem.TagsBean bean = new ThreadInfoItem.TagsBean();
                        // Each TeamItem becomes a TagsBean with its id cast to int, and the full
                        // list replaces the presenter's tags.
                        bean.setCommunity_id((int)item.getId());
                        bean.setCommunity_name(item.getName());
                        postSelectTags.add(bean);
                    }
                    presenter.setTags(postSelectTags);
                }
                break;

            case 2004:// 圈子图片选择结果
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getBundleExtra("tags") == null) {
                        ToastUtils.showToast(this, getString(R.string.images_unavailable));
                        return;
                    }
                    Bundle bundle = data.getBundleExtra("tags");
                    // The value under "selectTagsStr" is used directly as the image path or URL,
                    // then shown and stored like a picked file.
                    imagePath = bundle.getString("selectTagsStr");
                    LogUtils.d("xq", "selectImageUrl " + imagePath);
                    setTopicImage(imagePath);
                }
                break;
        }
    }

    /**
     * The image is displayed only for a non-empty path, but the presenter receives the path in
     * every case, including empty.
     */
    private void setTopicImage(String iconPath) {
        TMCMainFragment fragment = (TMCMainFragment) mainFragment;
        if (!TextUtils.isEmpty(iconPath)) {
            ImageLoader.getInstance().displayImage(iconPath, R.drawable.ic_default_topic, fragment.ivTopicImage);
        }
        presenter.setIconPath(iconPath);
    }

    @Override
    public final void onSaveSuccess() {
        ((TMCMainFragment) mainFragment).refresh();
        ToastUtils.showToast(this, getString(R.string.thread_update_succ));
    }

    @Override
    public final void onSaveFail(String errMsg) {
        // Falls back to the generic failure text when the presenter gives no message.
        if (TextUtils.isEmpty(errMsg)) {
            ToastUtils.showToast(this, getString(R.string.thread_update_fail));
        } else {
            ToastUtils.showToast(this, errMsg);
        }
    }

    @Override
    public final void onNotLogin() {
        showReLogin();
    }


    /**
     * Handles a TopicUpdateEvent. The event's content is passed to the presenter as the thread id.
     * A save runs only when needRefresh is true, which the event constructor leaves false.
     */
    public void onEvent(TopicUpdateEvent event) {
        presenter.setThreadInfo(event.threadInfo);
        presenter.setThreadId(event.content);
        if (event.needRefresh) {
            presenter.save();
        }
    }
}
