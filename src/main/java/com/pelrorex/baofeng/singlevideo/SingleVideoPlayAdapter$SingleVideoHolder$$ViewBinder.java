/*
 * Fills the fourteen view fields of a SingleVideoHolder from one inflated row and clears them
 * again. bind looks up each view by its resource id in source through the finder and, for typed
 * fields, casts it to the field's type. unbind sets the same fields back to null so the holder no
 * longer references the row's views.
 */
package com.pelrorex.baofeng.singlevideo;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class SingleVideoPlayAdapter$SingleVideoHolder$$ViewBinder<T extends SingleVideoPlayAdapter.SingleVideoHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The quoted field name is only used in the message of the exception that ButterKnife
        // throws when the id is missing from the row or the view has the wrong type.
        target.tvDesc = finder.castView((View) finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'"), R.id.tv_desc, "field 'tvDesc'");
        target.ivVideoBig = finder.castView((View) finder.findRequiredView(source, R.id.iv_video_big, "field 'ivVideoBig'"), R.id.iv_video_big, "field 'ivVideoBig'");
        target.ivBtnPlayer = finder.castView((View) finder.findRequiredView(source, R.id.iv_btn_player, "field 'ivBtnPlayer'"), R.id.iv_btn_player, "field 'ivBtnPlayer'");
        target.rlContent = finder.castView((View) finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'"), R.id.rl_content, "field 'rlContent'");
        target.tvDuration = finder.castView((View) finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'"), R.id.tv_duration, "field 'tvDuration'");
        target.playerView = finder.castView((View) finder.findRequiredView(source, R.id.player_view, "field 'playerView'"), R.id.player_view, "field 'playerView'");
        // maskView, bottomMaskView and bottomLayout are declared as plain View, so they take the
        // found view without castView.
        target.maskView = (View) finder.findRequiredView(source, R.id.mask_view, "field 'maskView'");
        target.userPhoto = finder.castView((View) finder.findRequiredView(source, R.id.iv_user_photo, "field 'userPhoto'"), R.id.iv_user_photo, "field 'userPhoto'");
        target.userName = finder.castView((View) finder.findRequiredView(source, R.id.tv_user_name, "field 'userName'"), R.id.tv_user_name, "field 'userName'");
        target.commentView = finder.castView((View) finder.findRequiredView(source, R.id.tv_comment, "field 'commentView'"), R.id.tv_comment, "field 'commentView'");
        target.collectionView = finder.castView((View) finder.findRequiredView(source, R.id.iv_collection, "field 'collectionView'"), R.id.iv_collection, "field 'collectionView'");
        target.shareView = finder.castView((View) finder.findRequiredView(source, R.id.iv_share, "field 'shareView'"), R.id.iv_share, "field 'shareView'");
        target.bottomMaskView = (View) finder.findRequiredView(source, R.id.comment_mask_view, "field 'bottomMaskView'");
        target.bottomLayout = (View) finder.findRequiredView(source, R.id.rl_bottom_layout, "field 'bottomLayout'");
    }

    @Override
    public void unbind(T target) {
        // Unbind must clear every field that bind set, in any order; a field left out would keep
        // the old row's view alive through the holder.
        target.tvDesc = null;
        target.ivVideoBig = null;
        target.ivBtnPlayer = null;
        target.rlContent = null;
        target.tvDuration = null;
        target.playerView = null;
        target.maskView = null;
        target.userPhoto = null;
        target.userName = null;
        target.commentView = null;
        target.collectionView = null;
        target.shareView = null;
        target.bottomMaskView = null;
        target.bottomLayout = null;
    }
}
