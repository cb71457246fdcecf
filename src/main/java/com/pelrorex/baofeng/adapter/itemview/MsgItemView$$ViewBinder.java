/*
 * Fills the view fields of a MsgItemView from its row layout and later clears them again. bind
 * looks up each of ten ids in the source through the finder and casts the result to the field's
 * type, and unbind sets the same ten fields back to null, so both methods must change together
 * when a field is added or removed.
 */
package com.pelrorex.baofeng.adapter.itemview;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class MsgItemView$$ViewBinder<T extends MsgItemView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the source, and the quoted field name passed
   * with each id is the text used to describe that field in such a failure.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.ivAvatar = finder.castView(finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'"), R.id.iv_avatar, "field 'ivAvatar'");
    target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.tvContent = finder.castView(finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'"), R.id.tv_content, "field 'tvContent'");
    target.tvTime = finder.castView(finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
    target.tvPostContent = finder.castView(finder.findRequiredView(source, R.id.tv_post_content, "field 'tvPostContent'"), R.id.tv_post_content, "field 'tvPostContent'");
    target.ivPostImage = finder.castView(finder.findRequiredView(source, R.id.iv_post_image, "field 'ivPostImage'"), R.id.iv_post_image, "field 'ivPostImage'");
    target.layoutContainer = finder.castView(finder.findRequiredView(source, R.id.layout_container, "field 'layoutContainer'"), R.id.layout_container, "field 'layoutContainer'");
    target.ivLike = finder.castView(finder.findRequiredView(source, R.id.iv_like, "field 'ivLike'"), R.id.iv_like, "field 'ivLike'");
    target.ivMasterTag = finder.castView(finder.findRequiredView(source, R.id.iv_master_tag, "field 'ivMasterTag'"), R.id.iv_master_tag, "field 'ivMasterTag'");
    target.iv_content_image = finder.castView(finder.findRequiredView(source, R.id.iv_content_image, "field 'iv_content_image'"), R.id.iv_content_image, "field 'iv_content_image'");
  }

  /**
   * After this the target holds no view references until bind runs again.
   */
  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tvName = null;
    target.tvContent = null;
    target.tvTime = null;
    target.tvPostContent = null;
    target.ivPostImage = null;
    target.layoutContainer = null;
    target.ivLike = null;
    target.ivMasterTag = null;
    target.iv_content_image = null;
  }
}
