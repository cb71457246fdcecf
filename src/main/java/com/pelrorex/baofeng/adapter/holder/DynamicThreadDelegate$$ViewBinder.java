/*
 * Connects each annotated view field of DynamicThreadDelegate to its view in an inflated layout,
 * and clears them again. bind goes through the fields in the order they are declared. It calls
 * findRequiredView for each one, so a layout that lacks an id fails at bind time with the quoted
 * field description. castView then converts the result to the field's declared type, while plain
 * View fields take the lookup result directly. unbind sets each of the same twenty-one fields back
 * to null so that the target no longer holds the views.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class DynamicThreadDelegate$$ViewBinder<T extends DynamicThreadDelegate> implements ButterKnife.ViewBinder<T> {
  /**
   * The target's fields are package-private, so this binder has to be in the same package to
   * assign them; source is whatever object was handed to ButterKnife.bind and is searched for each
   * id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thread_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.thread_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.post_layout1, "field 'postLayout1'");
    target.postLayout1 = view;
    view = finder.findRequiredView(source, R.id.iv_avatar1, "field 'postImg1'");
    target.postImg1 = finder.castView(view, R.id.iv_avatar1, "field 'postImg1'");
    view = finder.findRequiredView(source, R.id.tv_name1, "field 'postName1'");
    target.postName1 = finder.castView(view, R.id.tv_name1, "field 'postName1'");
    view = finder.findRequiredView(source, R.id.iv_like1, "field 'postLike1'");
    target.postLike1 = finder.castView(view, R.id.iv_like1, "field 'postLike1'");
    view = finder.findRequiredView(source, R.id.tv_like_number1, "field 'postLikeNumber1'");
    target.postLikeNumber1 = finder.castView(view, R.id.tv_like_number1, "field 'postLikeNumber1'");
    view = finder.findRequiredView(source, R.id.tv_content1, "field 'postContent1'");
    target.postContent1 = finder.castView(view, R.id.tv_content1, "field 'postContent1'");
    // The first post's separator uses the split_line2 id, and the second post's uses split_line3,
    // so the field number and the id number differ by one.
    view = finder.findRequiredView(source, R.id.split_line2, "field 'postSplitLine1'");
    target.postSplitLine1 = view;
    view = finder.findRequiredView(source, R.id.tv_like_anim1, "field 'postLikeAnim1'");
    target.postLikeAnim1 = finder.castView(view, R.id.tv_like_anim1, "field 'postLikeAnim1'");
    view = finder.findRequiredView(source, R.id.post_layout2, "field 'postLayout2'");
    target.postLayout2 = view;
    view = finder.findRequiredView(source, R.id.iv_avatar2, "field 'postImg2'");
    target.postImg2 = finder.castView(view, R.id.iv_avatar2, "field 'postImg2'");
    view = finder.findRequiredView(source, R.id.tv_name2, "field 'postName2'");
    target.postName2 = finder.castView(view, R.id.tv_name2, "field 'postName2'");
    view = finder.findRequiredView(source, R.id.iv_like2, "field 'postLike2'");
    target.postLike2 = finder.castView(view, R.id.iv_like2, "field 'postLike2'");
    view = finder.findRequiredView(source, R.id.tv_like_number2, "field 'postLikeNumber2'");
    target.postLikeNumber2 = finder.castView(view, R.id.tv_like_number2, "field 'postLikeNumber2'");
    view = finder.findRequiredView(source, R.id.tv_content2, "field 'postContent2'");
    target.postContent2 = finder.castView(view, R.id.tv_content2, "field 'postContent2'");
    view = finder.findRequiredView(source, R.id.split_line3, "field 'postSplitLine2'");
    target.postSplitLine2 = view;
    view = finder.findRequiredView(source, R.id.tv_like_anim2, "field 'postLikeAnim2'");
    target.postLikeAnim2 = finder.castView(view, R.id.tv_like_anim2, "field 'postLikeAnim2'");
    view = finder.findRequiredView(source, R.id.iv_send_comment, "field 'postSendBtn'");
    target.postSendBtn = finder.castView(view, R.id.iv_send_comment, "field 'postSendBtn'");
    view = finder.findRequiredView(source, R.id.tv_send_comment, "field 'postSendText'");
    target.postSendText = finder.castView(view, R.id.tv_send_comment, "field 'postSendText'");
    // tvSofa and ivClose are declared as plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.tv_empty_comment, "field 'tvSofa'");
    target.tvSofa = view;
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'");
    target.ivClose = view;
  }

  /**
   * Mirrors bind field by field; a field added to bind but not cleared here would keep its view
   * referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.postLayout1 = null;
    target.postImg1 = null;
    target.postName1 = null;
    target.postLike1 = null;
    target.postLikeNumber1 = null;
    target.postContent1 = null;
    target.postSplitLine1 = null;
    target.postLikeAnim1 = null;
    target.postLayout2 = null;
    target.postImg2 = null;
    target.postName2 = null;
    target.postLike2 = null;
    target.postLikeNumber2 = null;
    target.postContent2 = null;
    target.postSplitLine2 = null;
    target.postLikeAnim2 = null;
    target.postSendBtn = null;
    target.postSendText = null;
    target.tvSofa = null;
    target.ivClose = null;
  }
}
