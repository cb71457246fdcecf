/*
 * Shows one post-match ranking card with up to three expert avatars drawn as circles, the first
 * expert's name and a win-count line. Tapping the card opens the charts screen for its match. bind
 * chooses which avatar slots are visible from the size of guessExperts. It loads each avatar
 * through ImageLoader, with sizes converted from dp through the stored context, and then fills the
 * text for the first expert.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.InteractionChartsActivity;
import com.pelrorex.baofeng.base.BaseAdapterItemView;
import com.pelrorex.baofeng.bean.viewmodel.GuessExpertList;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public class RankItemView extends BaseAdapterItemView<GuessExpertList> {

    @Bind(R.id.tv_rank_item_name)
    TextView tvRankItemName;
    @Bind(R.id.iv_rank_one_avatar)
    ImageView ivRankOneAvatar;
    @Bind(R.id.tv_rank_one_name)
    TextView tvRankOneName;
    @Bind(R.id.tv_rank_one_bonus_left)
    TextView tvRankOneBonusLeft;
    @Bind(R.id.tv_rank_one_bonus_right)
    TextView tvRankOneBonusRight;
    @Bind(R.id.iv_rank_three_avatar)
    ImageView ivRankThreeAvatar;
    @Bind(R.id.iv_rank_two_avatar)
    ImageView ivRankTwoAvatar;
    @Bind(R.id.rl_item_rank)
    RelativeLayout rlItemRank;

    /**
     * Kept from the constructor for dp conversion, colour lookup and starting the charts activity.
     */
    private Context mContext;

    public RankItemView(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rank_item;
    }

    @Override
    public void bind(final GuessExpertList item, int position) {
        super.bind(item, position);
    }

    @Override
    public void bind(final GuessExpertList item) {
        tvRankItemName.setText(R.string.guess_rank_after_match);
        // Sizes 1, 2 and 3 are handled by separate checks, and any other size changes no avatar
        // visibility. In each handled case the first expert goes in the large 38dp slot with a 2dp
        // border in the edb200 colour.
        if (item.guessExperts.size() == 1) {
            ivRankOneAvatar.setVisibility(View.VISIBLE);
            ivRankTwoAvatar.setVisibility(View.GONE);
            ivRankThreeAvatar.setVisibility(View.GONE);
            ImageLoader.getInstance().displayCircle(item.guessExperts.get(0).getAvatar(), R.drawable.ic_default_all_live,
                    ivRankOneAvatar,
                    DensityUtils.dip2px(this.mContext, 2.0f),
                    this.mContext.getResources().getColor(R.color.edb200),
                    DensityUtils.dip2px(this.mContext, 38.0f),
                    DensityUtils.dip2px(this.mContext, 38.0f));

        }
        // With two experts, the second one is drawn in the ivRankThreeAvatar slot and the two slot
        // stays hidden; the smaller slots are 29dp with a 1.5dp white border.
        if (item.guessExperts.size() == 2) {
            ivRankOneAvatar.setVisibility(View.VISIBLE);
            ivRankTwoAvatar.setVisibility(View.GONE);
            ivRankThreeAvatar.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayCircle(item.guessExperts.get(0).getAvatar(), R.drawable.ic_default_all_live, ivRankOneAvatar,
                    DensityUtils.dip2px(this.mContext, 2.0f), this.mContext.getResources().getColor(R.color.edb200),
                    DensityUtils.dip2px(this.mContext, 38.0f), DensityUtils.dip2px(this.mContext, 38.0f));
            ImageLoader.getInstance().displayCircle(item.guessExperts.get(1).getAvatar(), R.drawable.ic_default_all_live, ivRankThreeAvatar,
                    DensityUtils.dip2px(this.mContext, 1.5f), this.mContext.getResources().getColor(R.color.white),
                    DensityUtils.dip2px(this.mContext, 29.0f), DensityUtils.dip2px(this.mContext, 29.0f));

        }
        if (item.guessExperts.size() == 3) {
            ivRankOneAvatar.setVisibility(View.VISIBLE);
            ivRankTwoAvatar.setVisibility(View.VISIBLE);
            ivRankThreeAvatar.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayCircle(item.guessExperts.get(0).getAvatar(), R.drawable.ic_default_all_live, ivRankOneAvatar,
                    DensityUtils.dip2px(this.mContext, 2.0f), this.mContext.getResources().getColor(R.color.edb200),
                    DensityUtils.dip2px(this.mContext, 38.0f), DensityUtils.dip2px(this.mContext, 38.0f));
            // With three experts, index 2 goes to the three slot and index 1 to the two slot.
            ImageLoader.getInstance().displayCircle(item.guessExperts.get(2).getAvatar(), R.drawable.ic_default_all_live, ivRankThreeAvatar,
                    DensityUtils.dip2px(this.mContext, 1.5f), this.mContext.getResources().getColor(R.color.white),
                    DensityUtils.dip2px(this.mContext, 29.0f), DensityUtils.dip2px(this.mContext, 29.0f));
            ImageLoader.getInstance().displayCircle(item.guessExperts.get(1).getAvatar(), R.drawable.ic_default_all_live, ivRankTwoAvatar,
                    DensityUtils.dip2px(this.mContext, 1.5f), this.mContext.getResources().getColor(R.color.white),
                    DensityUtils.dip2px(this.mContext, 29.0f), DensityUtils.dip2px(this.mContext, 29.0f));

        }
        // Runs for every size, so guessExperts needs at least one entry or get(0) throws.
        tvRankOneName.setText(item.guessExperts.get(0).getNickname());
        String bonusStringLeft;
        // A nonzero rank picks guess_bet_win_count1 and a zero rank picks guess_bet_win_count2.
        // The win count is turned into a string with "" + before it fills the format; for example,
        // 12 becomes "12".
        if (item.guessExperts.get(0).getRank() != 0) {
            bonusStringLeft = String.format(getContext().getString(R.string.guess_bet_win_count1), "" + item.guessExperts.get(0).getWin_count());
        } else {
            bonusStringLeft = String.format(getContext().getString(R.string.guess_bet_win_count2), "" + item.guessExperts.get(0).getWin_count());
        }
        tvRankOneBonusLeft.setText(bonusStringLeft);
        // The listener is replaced on each bind, so a tap opens charts for the match of the item
        // bound last; matchID is passed as text.
        rlItemRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InteractionChartsActivity.start(mContext, item.matchID + "");
            }
        });
    }

    /**
     * Event holding a single isReLogin flag.
     */
    public class LoginEvent {
        public boolean isReLogin;

        public LoginEvent(boolean isReLogin) {
            this.isReLogin = isReLogin;
        }
    }
}
