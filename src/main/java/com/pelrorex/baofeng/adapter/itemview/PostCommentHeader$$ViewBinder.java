/*
 * Wires each @Bind field of PostCommentHeader to its view. bind looks up every view by resource id
 * in the source and casts it to the field's declared type, and unbind clears the same sixteen
 * fields.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

/**
 * ButterKnife pairs this binder with PostCommentHeader and writes its fields directly. Each field
 * set here must therefore exist there with a matching type and stay reachable from this package,
 * as the package-private fields are.
 */
public class PostCommentHeader$$ViewBinder<T extends PostCommentHeader> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One reused local holds each looked-up view until it is cast. findRequiredView fails,
        // quoting the field description, when an id is absent from the source's view tree, so
        // every id listed here must exist in the inflated layout.
        View view;
        view = finder.findRequiredView(source, R.id.layout_container, "field 'layout_container'");
        // castView converts to the declared field type. A mismatch between the widget in the
        // layout and the field type fails here, at bind time, rather than later when the field is
        // used.
        target.layout_container = finder.castView(view, R.id.layout_container, "field 'layout_container'");
        view = finder.findRequiredView(source, R.id.like_recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.like_recycler_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
        target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
        target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
        view = finder.findRequiredView(source, R.id.layout_outer, "field 'layoutOuter'");
        target.layoutOuter = finder.castView(view, R.id.layout_outer, "field 'layoutOuter'");
        view = finder.findRequiredView(source, R.id.iv_post_image, "field 'ivPostImage'");
        target.ivPostImage = finder.castView(view, R.id.iv_post_image, "field 'ivPostImage'");
        view = finder.findRequiredView(source, R.id.iv_like, "field 'ivLike'");
        target.ivLike = finder.castView(view, R.id.iv_like, "field 'ivLike'");
        view = finder.findRequiredView(source, R.id.tv_like_num, "field 'tvLikeNum'");
        target.tvLikeNum = finder.castView(view, R.id.tv_like_num, "field 'tvLikeNum'");
        view = finder.findRequiredView(source, R.id.tv_comment_num, "field 'tvCommentNum'");
        target.tvCommentNum = finder.castView(view, R.id.tv_comment_num, "field 'tvCommentNum'");
        view = finder.findRequiredView(source, R.id.layout_empty_view, "field 'layout_empty_view'");
        target.layout_empty_view = finder.castView(view, R.id.layout_empty_view, "field 'layout_empty_view'");
        view = finder.findRequiredView(source, R.id.iv_master_tag, "field 'ivMasterTag'");
        target.ivMasterTag = finder.castView(view, R.id.iv_master_tag, "field 'ivMasterTag'");
        // The field is typed ImageView despite its name, so the view carrying this id must be an
        // ImageView.
        view = finder.findRequiredView(source, R.id.tv_topic_owner_tag, "field 'tv_topic_owner_tag'");
        target.tv_topic_owner_tag = finder.castView(view, R.id.tv_topic_owner_tag, "field 'tv_topic_owner_tag'");
        view = finder.findRequiredView(source, R.id.tv_delete_or_report, "field 'tvDeleteOrReport'");
        target.tvDeleteOrReport = finder.castView(view, R.id.tv_delete_or_report, "field 'tvDeleteOrReport'");
    }

    /**
     * Drops every reference set in bind so the target no longer holds its views. The fields are
     * null afterwards and must not be touched until bind runs again.
     */
    @Override
    public void unbind(T target) {
        target.layout_container = null;
        target.recyclerView = null;
        target.tvTitle = null;
        target.ivIcon = null;
        target.tvName = null;
        target.tvTime = null;
        target.tvContent = null;
        target.layoutOuter = null;
        target.ivPostImage = null;
        target.ivLike = null;
        target.tvLikeNum = null;
        target.tvCommentNum = null;
        target.layout_empty_view = null;
        target.ivMasterTag = null;
        target.tv_topic_owner_tag = null;
        target.tvDeleteOrReport = null;
    }
}
