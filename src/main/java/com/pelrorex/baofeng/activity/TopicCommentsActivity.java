/*
 * Hosts a TopicCommentsFragment that shows either a post's detail or a list of comments, depending
 * on the "type" extra. The static starters put the post id, keyboard flag, new-activity flag and
 * type into an Intent, and onCreate copies them into the fragment's arguments. onCreate also picks
 * the title bar text and reports a page-view analytics event for the type. Login success is
 * rebroadcast on EventBus. finish() uses the optional intentFrom item to decide whether to start
 * MainActivity, exit the app, or just close.
 */
package com.pelrorex.baofeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.itemview.PostCommentHeader;
import com.pelrorex.baofeng.fragment.TopicCommentsFragment;
import com.pelrorex.baofeng.utils.AppExitUtils;
import com.pelrorex.baofeng.utils.ContentTypeHelper;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.LogUtils;

import de.greenrobot.event.EventBus;

public class TopicCommentsActivity extends BaseLoginActivity
{
    /**
     * Starts as "" but is overwritten in onCreate by getStringExtra, which returns null when a
     * starter omits the extra.
     */
    private String type         = "";
    /**
     * Read from the intent only for non-"post" types; otherwise stays "" and is still passed to
     * the fragment.
     */
    private String refTitle     = "";
    private int refCount =0;
    /**
     * Set only by startFromItem; every other starter leaves it null, which finish() treats as a
     * normal in-app launch.
     */
    private UmengParaItem intentFrom;

    /**
     * The only starter that passes refTitle and refCount.
     */
    public static void start(Context context, long postId, boolean needNewActivity, boolean showKeyboard, String type,String refTitle,int refCount)
    {
        Intent intent = new Intent(context, TopicCommentsActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("showKeyboard", showKeyboard);
        intent.putExtra("needNewActivity", needNewActivity);
        intent.putExtra("type", type);
        intent.putExtra("refTitle", refTitle);
        intent.putExtra("refCount", refCount);
        context.startActivity(intent);
    }

    /**
     * Without refTitle and refCount, onCreate gets null and 0 for them on non-post types.
     */
    public static void startWithoutKeyboard(Context context, long postId, boolean needNewActivity, String type)
    {
        Intent intent = new Intent(context, TopicCommentsActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("showKeyboard", false);
        intent.putExtra("needNewActivity", needNewActivity);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Always requests a new activity. It attaches the serializable intentFrom that finish()
     * inspects.
     */
    public static void startFromItem(Context context,long postId,UmengParaItem intentFrom,String type)
    {
        Intent intent =new Intent(context,TopicCommentsActivity.class);
        intent.putExtra("postId",postId);
        intent.putExtra("showKeyboard",false);
        intent.putExtra("intent_from", intentFrom);
        intent.putExtra("needNewActivity",true);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    public static void startWithKeyboard(Context context, long postId, boolean needNewActivity, String type)
    {
        Intent intent = new Intent(context, TopicCommentsActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("showKeyboard", true);
        intent.putExtra("needNewActivity", needNewActivity);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // A missing id becomes 0.
        long postId = getIntent().getLongExtra("postId", 0);
        boolean needNewActivity = getIntent().getBooleanExtra("needNewActivity", false);
        boolean showKeyboard = getIntent().getBooleanExtra("showKeyboard", false);
        type = getIntent().getStringExtra("type");

        // TextUtils.equals is null-tolerant, so a null type counts as not "post".
        if (!TextUtils.equals(type, "post")) {
            refTitle = getIntent().getStringExtra("refTitle");
            refCount = getIntent().getIntExtra("refCount",0);
        }
        // Sets the base class's content id to the post id as text (for example 42 becomes "42"),
        // paired with the "post" stay type below.
        stay_contentId = String.valueOf(postId);
        intentFrom = (UmengParaItem) getIntent().getSerializableExtra("intent_from");
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        // "post" gets the post-detail title; any other type passing ContentTypeHelper.isValidType
        // gets the comment-detail title; any remaining type gets neither a title nor an event.
        if (TextUtils.equals(type, "post")) {
            setTitleBar(getString(R.string.post_detail));
            //帖子页
             StatisticsTracker.reportUmengEvent(this, "notepage");
             LogUtils.d("xqumeng", "帖子详情页PV  notepage");
        } else if (ContentTypeHelper.isValidType(type)) {
            setTitleBar(getString(R.string.comment_detail));
            //评论列表页
             StatisticsTracker.reportUmengEvent(this, "commentpage");
             LogUtils.d("xqumeng", "评论详情页PV  commentpage");
        }

        FragmentManager fm = getSupportFragmentManager();
        // The tag lookup finds a fragment the manager restored after recreation, so a second copy
        // is not added on top.
        Fragment topicCommentsFragment = fm.findFragmentByTag(TopicCommentsActivity.class.getSimpleName());
        if (topicCommentsFragment == null)
        {
            FragmentTransaction transaction = fm.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putLong("postId", postId);
            bundle.putBoolean("showKeyboard", showKeyboard);
            bundle.putBoolean("needNewActivity", needNewActivity);
            bundle.putString("type", type);
            bundle.putString("refTitle", refTitle);
            // The count travels under the key "allCommentCount", not under the intent's "refCount"
            // name.
            bundle.putInt("allCommentCount",refCount);
            topicCommentsFragment = TopicCommentsFragment.newInstance(bundle);
            transaction.add(R.id.layout_container, topicCommentsFragment, TopicCommentsActivity.class.getSimpleName()).commit();
        }
    }

    @Override
    protected String getDTContentStayType()
    {
        return "post";
    }

    @Override
    protected void onLoginSuccess()
    {
        super.onLoginSuccess();
        // Runs after the base class handles login, then posts to any EventBus subscriber.
        EventBus.getDefault().post(new LoginSuccessEvent());
    }

    /**
     * Non-static inner class, so each instance keeps a reference to this activity.
     */
    public final class LoginSuccessEvent {}

    @Override
    public void finish() {
        // With no intentFrom, closing this screen calls MainActivity.startIfNotRunning first.
        if(intentFrom==null) {
            MainActivity.startIfNotRunning(TopicCommentsActivity.this);
        }
        // When launched from an item whose start source is "baofeng", AppExitUtils.exit() runs
        // before the activity finishes.
        if (intentFrom != null&& (TextUtils.equals(intentFrom.getStartFrom(), "baofeng"))) {
            AppExitUtils.exit();
        }
        super.finish();
    }

    /**
     * EventBus subscriber method found by its onEvent name; this event closes the screen through
     * finish().
     */
    public void onEvent(PostCommentHeader.FinishActivityEventMessage finishActivityEventMessage) {
        finish();
    }

    /**
     * Same route as above: a close event from the fragment runs finish() and its launch-source
     * checks.
     */
    public void onEvent(TopicCommentsFragment.CloseEvent event) {
        finish();
    }
}
