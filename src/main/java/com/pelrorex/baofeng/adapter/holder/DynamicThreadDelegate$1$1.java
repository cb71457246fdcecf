package com.pelrorex.baofeng.adapter.holder;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.database.TopicDetailIdDao;
import com.pelrorex.baofeng.utils.LoginUtils;

/**
 * Runs on the UI thread after a like succeeds. It plays the label animation, raises the count,
 * records the like in memory and in the DAO, then clears likePending.
 */
final class DynamicThreadDelegate$1$1 implements Runnable {

    final DynamicThreadDelegate$1 callback;

    DynamicThreadDelegate$1$1(DynamicThreadDelegate$1 likeCallback) {
        callback = likeCallback;
    }

    @Override
    public final void run() {
        Animation showAnimation = AnimationUtils.loadAnimation(App.getInstance(), R.anim.anim_like_bottom_up);
        callback.likeAnimView.setVisibility(0);
        callback.likeAnimView.startAnimation(showAnimation);
        Runnable showTask = new DynamicThreadDelegate$1$1$1(this);
        callback.owner.handler.postDelayed(showTask, 1000L);
        // The count only goes up locally; for example, 12 becomes 13. No server count is read.
        int lastCount = callback.item.getLikes();
        callback.item.setLikes(lastCount + 1);
        callback.owner.likedIds.add(Long.valueOf(callback.item.getId()));
        TopicDetailIdDao.getInstance(App.getInstance()).insertId(callback.item.getId(), LoginUtils.isLoggedIn(App.getInstance()) ? LoginUtils.getLoginString(App.getInstance(), "login_user_user_id") : "unknown");
        // The tag check skips the text update when this view now shows a different reply after a
        // rebind.
        if ((Long) callback.likeNumberView.getTag() == callback.item.getId())
            callback.likeNumberView.setText(String.valueOf(callback.item
                    .getLikes()));
        callback.owner.likePending = false;
        callback.likeIcon.setSelected(true);
    }
}
