/*
 * Binds the FeedBackActivity view fields to views in a layout, and clears them again. bind looks
 * up each required id in the source and stores the view in the matching field of the target. Where
 * the field is narrower than View, it casts first: TextView, EditText or ImageView. Plain View
 * fields are stored uncast. unbind sets the same nine fields back to null. After that, any use of
 * those fields needs another bind call first.
 */
package com.pelrorex.baofeng.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a "field '...'" label, so a missing or wrong-typed view fails with a
   * message naming the field it was meant for. Order does not matter, because each lookup reads
   * its own id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_bar_right_title, "field 'sendBtn'");
    target.sendBtn = (TextView) finder.castView(view, R.id.tv_bar_right_title, "field 'sendBtn'");
    view = finder.findRequiredView(source, R.id.common_back, "field 'backView'");
    target.backView = view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'backBtn'");
    target.backBtn = view;
    view = finder.findRequiredView(source, R.id.tv_bar_title, "field 'feedTitle'");
    target.feedTitle = (TextView) finder.castView(view, R.id.tv_bar_title, "field 'feedTitle'");
    view = finder.findRequiredView(source, R.id.content_area, "field 'contentArea'");
    target.contentArea = (EditText) finder.castView(view, R.id.content_area, "field 'contentArea'");
    view = finder.findRequiredView(source, R.id.contact_area, "field 'contactArea'");
    target.contactArea = (EditText) finder.castView(view, R.id.contact_area, "field 'contactArea'");
    view = finder.findRequiredView(source, R.id.feedback_upload_pic, "field 'uploadPic'");
    target.uploadPic = (ImageView) finder.castView(view, R.id.feedback_upload_pic, "field 'uploadPic'");
    view = finder.findRequiredView(source, R.id.feedback_upload_pic_text, "field 'uploadPicText'");
    target.uploadPicText = (TextView) finder.castView(view, R.id.feedback_upload_pic_text, "field 'uploadPicText'");
    view = finder.findRequiredView(source, R.id.upload_pic_layout, "field 'uploadPicParent'");
    target.uploadPicParent = view;
  }

  /**
   * Clears exactly the fields that bind set, so the activity keeps no reference to its views after
   * unbind.
   */
  @Override public void unbind(T target) {
    target.sendBtn = null;
    target.backView = null;
    target.backBtn = null;
    target.feedTitle = null;
    target.contentArea = null;
    target.contactArea = null;
    target.uploadPic = null;
    target.uploadPicText = null;
    target.uploadPicParent = null;
  }
}
