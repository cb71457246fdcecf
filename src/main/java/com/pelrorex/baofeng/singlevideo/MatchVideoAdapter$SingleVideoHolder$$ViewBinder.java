/*
 * Binds the row views of a MatchVideoAdapter.SingleVideoHolder into its fields, following
 * ButterKnife's view-binder contract, which ButterKnife.bind in the holder's constructor relies
 * on. bind looks up each required view by id in the source and casts it to the field's type.
 * unbind sets every one of those fields back to null.
 */
package com.pelrorex.baofeng.singlevideo;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class MatchVideoAdapter$SingleVideoHolder$$ViewBinder<T extends MatchVideoAdapter.SingleVideoHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the quoted field description in its error when the id is
        // absent, so each id here must exist in the row layout.
        target.tvDesc = finder.castView((View) finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'"), R.id.tv_desc, "field 'tvDesc'");
        target.tvOrigin = finder.castView((View) finder.findRequiredView(source, R.id.tv_origin, "field 'tvOrigin'"), R.id.tv_origin, "field 'tvOrigin'");
        target.tvTag = finder.castView((View) finder.findRequiredView(source, R.id.tv_tag, "field 'tvTag'"), R.id.tv_tag, "field 'tvTag'");
        target.ivComment = finder.castView((View) finder.findRequiredView(source, R.id.iv_comment, "field 'ivComment'"), R.id.iv_comment, "field 'ivComment'");
        target.ivVideoBig = finder.castView((View) finder.findRequiredView(source, R.id.iv_video_big, "field 'ivVideoBig'"), R.id.iv_video_big, "field 'ivVideoBig'");
        target.ivBtnPlayer = finder.castView((View) finder.findRequiredView(source, R.id.iv_btn_player, "field 'ivBtnPlayer'"), R.id.iv_btn_player, "field 'ivBtnPlayer'");
        target.rlContent = finder.castView((View) finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'"), R.id.rl_content, "field 'rlContent'");
        target.playerView = finder.castView((View) finder.findRequiredView(source, R.id.player_view_gossip, "field 'playerView'"), R.id.player_view_gossip, "field 'playerView'");
        target.tvDuration = finder.castView((View) finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'"), R.id.tv_duration, "field 'tvDuration'");
        // ivTagHot is declared as a plain View, so it is assigned without castView.
        target.ivTagHot = (View) finder.findRequiredView(source, R.id.iv_tag_hot, "field 'ivTagHot'");
        target.tvPeopleNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_people_num, "field 'tvPeopleNum'"), R.id.tv_people_num, "field 'tvPeopleNum'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the holder's references to the row views.
        target.tvDesc = null;
        target.tvOrigin = null;
        target.tvTag = null;
        target.ivComment = null;
        target.ivVideoBig = null;
        target.ivBtnPlayer = null;
        target.rlContent = null;
        target.playerView = null;
        target.tvDuration = null;
        target.ivTagHot = null;
        target.tvPeopleNum = null;
    }
}
