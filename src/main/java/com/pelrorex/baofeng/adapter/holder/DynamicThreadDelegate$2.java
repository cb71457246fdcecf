package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ThreadContentItem;
import com.lorririx.durian.common.utils.ToastUtils;

/**
 * Failure task that shows the returned message, or the generic like error when the message is
 * empty.
 */
final class DynamicThreadDelegate$2 implements Runnable {

    final DynamicThreadDelegate owner;
    final String message;
    final TextView likeNumberView;
    final ThreadContentItem item;
    final ImageView likeIcon;

    DynamicThreadDelegate$2(DynamicThreadDelegate delegate, String s, TextView textview,
            ThreadContentItem threadcontentitem, ImageView imageview) {
        owner = delegate;
        message = s;
        likeNumberView = textview;
        item = threadcontentitem;
        likeIcon = imageview;
    }

    @Override
    public final void run() {
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showToast(likeNumberView.getContext(), R.string.like_post_error);
        } else {
            ToastUtils.showToastMessage(likeNumberView.getContext(), message);
        }
        // Deselects only if the count view still belongs to this reply, so a rebound row keeps its
        // own state.
        if ((Long) likeNumberView.getTag() == item.getId()) {
            likeIcon.setSelected(false);
        }
        // Releases the pending flag so the next like can be sent.
        owner.likePending = false;
    }
}
