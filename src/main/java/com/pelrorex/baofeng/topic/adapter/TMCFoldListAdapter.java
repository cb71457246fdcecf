/*
 * Binds folded posts to list rows showing author, relative time, an optional badge icon, text,
 * image and report count. Each row has a restore button that opens a confirmation dialog and, on
 * confirm, passes the post to the registered OnRestoreListener. The post list is supplied through
 * setPosts, and the count is zero until then.
 */
package com.pelrorex.baofeng.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.pelrorex.baofeng.ui.TipsDialog;
import com.pelrorex.baofeng.utils.AppHelper;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * @ Description: 圈子管理--被折叠帖子列表适配器
 */
public final class TMCFoldListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private List<GraphicPost> posts;
    OnRestoreListener restoreListener;
    /**
     * One confirmation dialog is shared by all rows; both buttons dismiss it and set this field
     * back to null.
     */
    TipsDialog confirmDialog;

    public TMCFoldListAdapter(Context context){
        this.context = context;
    }

    /**
     * Only stores the list reference; the caller must notify the adapter for rows to update.
     */
    public final void setPosts(List<GraphicPost> posts) {
        this.posts = posts;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tmc_fold, null);
        return new ViewHolder(rootView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GraphicPost post = posts.get(position);
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder)holder;
            viewHolder.tvName.setText(post.getNickname());
            if (post.getIcon() != null) {
                ImageLoader.getInstance().displayAvatar(post.getIcon(), R.drawable.bf_sport_default_head, viewHolder.ivAvatar);
            }
            // created_at is in seconds; multiplying by 1000L widens it to long milliseconds before
            // the multiply, so it cannot overflow int.
            String posTime=  TimeFormatter.formatTimeAgo(post.getCreated_at() * 1000L);
            viewHolder.tvTime.setText(posTime);

            if(post.getTopfinger() > 0){
                viewHolder.ivTopfingerTag.setVisibility(View.VISIBLE);
                // The badge is a PNG named by the topfinger value in the image cache directory,
                // for example "topfinger/3.png" for value 3. It is shown only if that file exists,
                // and hidden otherwise.
                final String iconPath = AppHelper.getImageCacheDir() + "topfinger/" + post.getTopfinger() + ".png";
                File iconFile = new File(iconPath);
                if(iconFile.exists()){
                    Glide.with(viewHolder.ivTopfingerTag.getContext())
                            .load(iconPath)
                            .into(viewHolder.ivTopfingerTag);
                    viewHolder.ivTopfingerTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebNewsViewActivity.startWithUrl(viewHolder.ivTopfingerTag.getContext(),
                                    "http://m.sports.example/app/sports_master.html",
                                    viewHolder.ivTopfingerTag.getContext().getString(R.string.baofeng_master), "html", null);
                        }
                    });
                }else{
                    viewHolder.ivTopfingerTag.setVisibility(View.GONE);
                }
            }else{
                viewHolder.ivTopfingerTag.setVisibility(View.GONE);
            }

            String text = post.getContent();
            final String imgUrl = post.getImage();
            post.getReports();
            if (!TextUtils.isEmpty(text)) {
                viewHolder.tvContent.setText(post.getContent());
                viewHolder.tvContent.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvContent.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader.getInstance().displayImage(post.getImage(), R.drawable.bg_default_video_common_big,viewHolder.ivImage);
                viewHolder.ivImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivImage.setVisibility(View.GONE);
            }

            // The report count is shown followed by a fixed Chinese suffix.
            viewHolder.tvReportNum.setText(post.getReports()+"人举报");

            // The click listener captures this row's post, so a recycled holder gets a fresh
            // listener bound to its new post on every bind.
            viewHolder.btnReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipsDialog.TipsContent confirmTipInfo = new TipsDialog.TipsContent();
                    confirmTipInfo.setTitle(null);
                    confirmTipInfo.setContent("确认恢复帖子?");
                    confirmTipInfo.setLeftText("取消");
                    confirmTipInfo.setRightText("确认");
                    if (null == confirmDialog) {
                        // The context must be an Activity for this cast. A dialog still open from
                        // an earlier click is reused without the new content object.
                        confirmDialog = new TipsDialog((Activity) context, confirmTipInfo);
                    }
                    // The listener is replaced on each click, so confirming restores the post of
                    // the row last clicked.
                    confirmDialog.setButtonListener(new TipsDialog.ButtonClickListener() {
                        @Override
                        public void onLeftClick() {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                                confirmDialog = null;
                            }
                        }
                        @Override
                        public void onRightClick() {
                            if(restoreListener != null){
                                restoreListener.onRestore(post);
                            }
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                                confirmDialog = null;
                            }
                        }
                    });
                    // The dialog cannot be cancelled by back or an outside touch, so only the two
                    // buttons close it and clear the field.
                    confirmDialog.setCancelable(false);
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.show();
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return posts != null ? posts.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public final long getItemId(int position) {
        // Item ids equal positions, so ids are not stable across list changes.
        return position;
    }

    public final void setOnRestoreListener(OnRestoreListener listener) {
        restoreListener = listener;
    }

    public interface OnRestoreListener {

        /**
         * Called only after the user confirms the restore dialog, with the post bound to that row.
         */
        void onRestore(GraphicPost item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_avatar)
        ImageView ivAvatar;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.iv_topfinger_tag)
        ImageView ivTopfingerTag;
        @Bind(R.id.tv_topic_owner_tag)
        ImageView tvTopicOwnerTag;
        @Bind(R.id.tv_time)
        TextView tvTime;
        @Bind(R.id.tv_content)
        TextView tvContent;
        @Bind(R.id.btn_return)
        TextView btnReturn;
        @Bind(R.id.tv_report_num)
        TextView tvReportNum;
        @Bind(R.id.iv_image)
        ImageView ivImage;

        public ViewHolder(View view){
            super(view);
            // ButterKnife fills the @Bind fields from the row view; each id must exist in
            // item_tmc_fold.
            ButterKnife.bind(this, view);
        }
    }

}
