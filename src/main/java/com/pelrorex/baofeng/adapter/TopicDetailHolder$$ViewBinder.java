/*
 * Wires each view field of a TopicDetailHolder to its view inside the holder's item layout, and
 * clears those fields again. bind looks up every id through the ButterKnife Finder on the given
 * source and stores the result on the target. unbind nulls the same fields in the same order, so
 * the holder stops referring to the views. ButterKnife.bind, called from the holder's constructor,
 * locates and drives this class. A field added to the holder with @Bind therefore needs a matching
 * lookup pair in bind and a null line in unbind.
 */
package com.pelrorex.baofeng.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

/**
 * The type parameter lets a subclass of TopicDetailHolder reuse this binder, since every access
 * goes through fields it inherits.
 */
public class TopicDetailHolder$$ViewBinder<T extends TopicDetailHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup and holds only the view just found, until it is stored.
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.rl_header, "field 'rlHeader'");
    target.rlHeader = finder.castView(view, R.id.rl_header, "field 'rlHeader'");
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.tv_floor_index, "field 'floorIndex'");
    target.floorIndex = finder.castView(view, R.id.tv_floor_index, "field 'floorIndex'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    // vLine, divider1, divider2 and commentDivider are declared as plain View, so no cast is
    // needed and the found view is stored directly.
    view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.vLine = view;
    view = finder.findRequiredView(source, R.id.iv_like, "field 'ivLike'");
    target.ivLike = finder.castView(view, R.id.iv_like, "field 'ivLike'");
    view = finder.findRequiredView(source, R.id.tv_like_number, "field 'tvLikeNumber'");
    target.tvLikeNumber = finder.castView(view, R.id.tv_like_number, "field 'tvLikeNumber'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
    target.ivMore = finder.castView(view, R.id.iv_more, "field 'ivMore'");
    // These two ids end in placeholder but are stored in the divider fields; the description
    // strings carry the field names, so errors point at those fields.
    view = finder.findRequiredView(source, R.id.view_placeholder1, "field 'divider1'");
    target.divider1 = view;
    view = finder.findRequiredView(source, R.id.view_placeholder2, "field 'divider2'");
    target.divider2 = view;
    view = finder.findRequiredView(source, R.id.tv_like_anim, "field 'tvLikeAnim'");
    target.tvLikeAnim = finder.castView(view, R.id.tv_like_anim, "field 'tvLikeAnim'");
    view = finder.findRequiredView(source, R.id.iv_share, "field 'ivShare'");
    target.ivShare = finder.castView(view, R.id.iv_share, "field 'ivShare'");
    view = finder.findRequiredView(source, R.id.tv_share_number, "field 'tvShareNumber'");
    target.tvShareNumber = finder.castView(view, R.id.tv_share_number, "field 'tvShareNumber'");
    view = finder.findRequiredView(source, R.id.tv_like_users, "field 'tvLikesUsers'");
    target.tvLikesUsers = finder.castView(view, R.id.tv_like_users, "field 'tvLikesUsers'");
    view = finder.findRequiredView(source, R.id.comment_layout, "field 'commentLayout'");
    target.commentLayout = finder.castView(view, R.id.comment_layout, "field 'commentLayout'");
    view = finder.findRequiredView(source, R.id.comment_more_text, "field 'commentMoreText'");
    target.commentMoreText = finder.castView(view, R.id.comment_more_text, "field 'commentMoreText'");
    view = finder.findRequiredView(source, R.id.rl_topic_info, "field 'rlTopicInfo'");
    target.rlTopicInfo = finder.castView(view, R.id.rl_topic_info, "field 'rlTopicInfo'");
    view = finder.findRequiredView(source, R.id.topic_title_txt, "field 'topicTitleTxt'");
    target.topicTitleTxt = finder.castView(view, R.id.topic_title_txt, "field 'topicTitleTxt'");
    view = finder.findRequiredView(source, R.id.topic_txt, "field 'topicTxt'");
    target.topicTxt = finder.castView(view, R.id.topic_txt, "field 'topicTxt'");
    view = finder.findRequiredView(source, R.id.comment_divider, "field 'commentDivider'");
    target.commentDivider = view;
    // The id and the field name differ here as well; the description string reports the field,
    // ivMasterTag.
    view = finder.findRequiredView(source, R.id.iv_topfinger_tag, "field 'ivMasterTag'");
    target.ivMasterTag = finder.castView(view, R.id.iv_topfinger_tag, "field 'ivMasterTag'");
    // tvTopicOwnerTag is declared as an ImageView in the holder, so the view with this id must be
    // an ImageView for castView to succeed.
    view = finder.findRequiredView(source, R.id.tv_topic_owner_tag, "field 'tvTopicOwnerTag'");
    target.tvTopicOwnerTag = finder.castView(view, R.id.tv_topic_owner_tag, "field 'tvTopicOwnerTag'");
    view = finder.findRequiredView(source, R.id.tv_manage_topic_tips, "field 'tvManageTopicTips'");
    target.tvManageTopicTips = finder.castView(view, R.id.tv_manage_topic_tips, "field 'tvManageTopicTips'");
    view = finder.findRequiredView(source, R.id.iv_stamp_anim, "field 'ivStampAnim'");
    target.ivStampAnim = finder.castView(view, R.id.iv_stamp_anim, "field 'ivStampAnim'");
  }

  /**
   * Sets every field that bind filled back to null, so the views of a discarded item are not kept
   * alive through the holder; the fields must not be used again until bind runs.
   */
  @Override
  public void unbind(T target) {
    target.ivAvatar = null;
    target.tvName = null;
    target.tvTime = null;
    target.rlHeader = null;
    target.ivImage = null;
    target.floorIndex = null;
    target.tvContent = null;
    target.vLine = null;
    target.ivLike = null;
    target.tvLikeNumber = null;
    target.ivMore = null;
    target.divider1 = null;
    target.divider2 = null;
    target.tvLikeAnim = null;
    target.ivShare = null;
    target.tvShareNumber = null;
    target.tvLikesUsers = null;
    target.commentLayout = null;
    target.commentMoreText = null;
    target.rlTopicInfo = null;
    target.topicTitleTxt = null;
    target.topicTxt = null;
    target.commentDivider = null;
    target.ivMasterTag = null;
    target.tvTopicOwnerTag = null;
    target.tvManageTopicTips = null;
    target.ivStampAnim = null;
  }
}
