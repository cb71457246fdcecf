/*
 * Connects the nine view fields of a PostCommentView to the views in its inflated layout, and
 * releases them again. bind looks up each id in source through the ButterKnife finder, then casts
 * the found view to the field's declared type. The quoted field name is used only in the error
 * raised when a required view is missing or has the wrong type. unbind sets the same nine fields
 * back to null, so the item no longer holds its views.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class PostCommentView$$ViewBinder<T extends PostCommentView> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup and assignment pair runs in turn, so an error at one id leaves every field after
     * it unset.
     */
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
        target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
        target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.tv_reply, "field 'tvReply'");
        target.tvReply = finder.castView(view, R.id.tv_reply, "field 'tvReply'");
        view = finder.findRequiredView(source, R.id.tv_del, "field 'tvDel'");
        target.tvDel = finder.castView(view, R.id.tv_del, "field 'tvDel'");
        view = finder.findRequiredView(source, R.id.layout_container, "field 'layoutContainer'");
        target.layoutContainer = finder.castView(view, R.id.layout_container, "field 'layoutContainer'");
        view = finder.findRequiredView(source, R.id.iv_master_tag, "field 'ivMasterTag'");
        target.ivMasterTag = finder.castView(view, R.id.iv_master_tag, "field 'ivMasterTag'");
        view = finder.findRequiredView(source, R.id.tv_topic_owner_tag, "field 'tv_topic_owner_tag'");
        target.tv_topic_owner_tag = finder.castView(view, R.id.tv_topic_owner_tag, "field 'tv_topic_owner_tag'");
    }

    /**
     * Must clear exactly the fields that bind assigns; a field added to one method needs the
     * matching line in the other.
     */
    @Override public void unbind(T target) {
        target.ivAvatar = null;
        target.tvName = null;
        target.tvContent = null;
        target.tvTime = null;
        target.tvReply = null;
        target.tvDel = null;
        target.layoutContainer = null;
        target.ivMasterTag = null;
        target.tv_topic_owner_tag = null;
    }
}
