/*
 * Binds and clears the nine view fields of TMCFoldListAdapter.ViewHolder for one row. bind finds
 * each id in the source through the Finder and then casts the view to the field's type; the quoted
 * field name is used only in error messages. unbind sets the same nine fields to null, so the
 * holder stops holding the row's views. A field added to or removed from the holder has to change
 * in both methods.
 */
package com.pelrorex.baofeng.topic.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

/**
 * Fills the folded-post holder's nine fields from the item_tmc_fold row. findRequiredView throws,
 * naming the field, if an id is missing.
 */
public class TMCFoldListAdapter$ViewHolder$$ViewBinder<T extends TMCFoldListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Finding and casting are two steps: findRequiredView fails on a missing id, and castView
        // fails with the same field description when the view's type does not match the field.
        view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
        target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.iv_topfinger_tag, "field 'ivTopfingerTag'");
        target.ivTopfingerTag = finder.castView(view, R.id.iv_topfinger_tag, "field 'ivTopfingerTag'");
        view = finder.findRequiredView(source, R.id.tv_topic_owner_tag, "field 'tvTopicOwnerTag'");
        target.tvTopicOwnerTag = finder.castView(view, R.id.tv_topic_owner_tag, "field 'tvTopicOwnerTag'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
        target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
        view = finder.findRequiredView(source, R.id.btn_return, "field 'btnReturn'");
        target.btnReturn = finder.castView(view, R.id.btn_return, "field 'btnReturn'");
        view = finder.findRequiredView(source, R.id.tv_report_num, "field 'tvReportNum'");
        target.tvReportNum = finder.castView(view, R.id.tv_report_num, "field 'tvReportNum'");
        view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
        target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
    }

    @Override
    public void unbind(T target) {
        // These are the same nine fields as in bind, in the same order; a field that is bound but
        // not cleared here keeps its view after unbind.
        target.ivAvatar = null;
        target.tvName = null;
        target.ivTopfingerTag = null;
        target.tvTopicOwnerTag = null;
        target.tvTime = null;
        target.tvContent = null;
        target.btnReturn = null;
        target.tvReportNum = null;
        target.ivImage = null;
    }
}
