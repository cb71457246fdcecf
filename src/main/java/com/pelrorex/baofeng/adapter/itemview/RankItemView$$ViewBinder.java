/*
 * Connects the eight view fields of a RankItemView to the views in its inflated layout, and later
 * releases them. bind finds each required id in source with the ButterKnife finder and casts the
 * view to the field's declared type. The quoted field name is used only in the error raised when a
 * view is missing or of the wrong type. unbind nulls the same eight fields.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class RankItemView$$ViewBinder<T extends RankItemView> implements ButterKnife.ViewBinder<T> {
    /**
     * Fields are assigned one by one, so an error at one id leaves the fields after it unset. The
     * avatar ids appear in the order one, three, two, which does not matter for assignment.
     */
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_rank_item_name, "field 'tvRankItemName'");
        target.tvRankItemName = finder.castView(view, R.id.tv_rank_item_name, "field 'tvRankItemName'");
        view = finder.findRequiredView(source, R.id.iv_rank_one_avatar, "field 'ivRankOneAvatar'");
        target.ivRankOneAvatar = finder.castView(view, R.id.iv_rank_one_avatar, "field 'ivRankOneAvatar'");
        view = finder.findRequiredView(source, R.id.tv_rank_one_name, "field 'tvRankOneName'");
        target.tvRankOneName = finder.castView(view, R.id.tv_rank_one_name, "field 'tvRankOneName'");
        view = finder.findRequiredView(source, R.id.tv_rank_one_bonus_left, "field 'tvRankOneBonusLeft'");
        target.tvRankOneBonusLeft = finder.castView(view, R.id.tv_rank_one_bonus_left, "field 'tvRankOneBonusLeft'");
        view = finder.findRequiredView(source, R.id.tv_rank_one_bonus_right, "field 'tvRankOneBonusRight'");
        target.tvRankOneBonusRight = finder.castView(view, R.id.tv_rank_one_bonus_right, "field 'tvRankOneBonusRight'");
        view = finder.findRequiredView(source, R.id.iv_rank_three_avatar, "field 'ivRankThreeAvatar'");
        target.ivRankThreeAvatar = finder.castView(view, R.id.iv_rank_three_avatar, "field 'ivRankThreeAvatar'");
        view = finder.findRequiredView(source, R.id.iv_rank_two_avatar, "field 'ivRankTwoAvatar'");
        target.ivRankTwoAvatar = finder.castView(view, R.id.iv_rank_two_avatar, "field 'ivRankTwoAvatar'");
        view = finder.findRequiredView(source, R.id.rl_item_rank, "field 'rlItemRank'");
        target.rlItemRank = finder.castView(view, R.id.rl_item_rank, "field 'rlItemRank'");
    }

    /**
     * Clears exactly the fields bind assigns; both lists have to change together.
     */
    @Override public void unbind(T target) {
        target.tvRankItemName = null;
        target.ivRankOneAvatar = null;
        target.tvRankOneName = null;
        target.tvRankOneBonusLeft = null;
        target.tvRankOneBonusRight = null;
        target.ivRankThreeAvatar = null;
        target.ivRankTwoAvatar = null;
        target.rlItemRank = null;
    }
}
