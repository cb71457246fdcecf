/*
 * Builds a white column of share, delete and cancel buttons in code. The caller creates it once
 * with an Activity and a listener, then calls setPost before each show to say which post the
 * buttons act on. onClick compares the tapped view with shareView and deleteView; cancel matches
 * neither and only closes the popup. Of the listener's methods, only onShareClick and
 * confirmDelete are ever called from here.
 */
package com.pelrorex.baofeng.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.Post.GraphicPost;

/**
 * Bottom popup with share, delete and cancel buttons for one of the user's posts. Share and
 * delete hand the post to the listener given at construction; every button closes the popup.
 */
public class DeleteTopicPop extends PopupWindow implements View.OnClickListener {

    /**
     * Actions on one of the user's posts. The popup itself offers share and delete.
     */
    public interface OnPopActionListener {
        void confirmDelete(GraphicPost post);

        void onEditClick(GraphicPost post);

        void onAvatarClick(GraphicPost post);

        void onReplyClick(GraphicPost post);

        void onContentClick(GraphicPost post);

        void onShareClick(GraphicPost post);
    }

    private Activity activity;
    private OnPopActionListener actionListener;
    private GraphicPost post;
    /**
     * What the popup was opened for, as the caller passes it with the post.
     */
    private int requestCode;
    private TextView deleteView;
    private TextView shareView;

    public DeleteTopicPop(Activity activity, OnPopActionListener listener) {
        super(activity);
        this.actionListener = listener;
        this.activity = activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        shareView = createButton(activity.getString(R.string.ssdk_oks_share));
        layout.addView(shareView);
        deleteView = createButton(activity.getString(R.string.text_del));
        deleteView.setTextColor(activity.getResources().getColor(R.color.d91717));
        layout.addView(deleteView);
        layout.addView(createButton(activity.getString(R.string.dialog_cancel)));
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation_BottomInOut);
    }

    private TextView createButton(String text) {
        TextView button = new TextView(activity);
        // 14 dp of padding on each side, converted with the density and truncated: at density 2.75
        // it is 38 px.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * The post stays set after dismissal, so a later show without setPost acts on the previous
     * post.
     */
    public void setPost(GraphicPost post, int requestCode) {
        this.post = post;
        this.requestCode = requestCode;
    }

    public void show() {
        // Anchored to the activity's decor view with no offset, so the popup sits flush with the
        // bottom of the window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // With no post set, share and delete only close the popup; actionListener is not checked
        // for null, so it must be non-null once a post is set.
        if (v == shareView && post != null) {
            actionListener.onShareClick(post);
        }
        if (v == deleteView && post != null) {
            actionListener.confirmDelete(post);
        }
        dismiss();
    }
}
