/*
 * Ranking row inflated from item_check_team_rank. bind(item, pos) handles the parts that depend on
 * position: a medal image for the top three and a 1-based rank number. bind(item) fills the title,
 * count and icon from the CheckItem. Views are wired through ButterKnife after inflation.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.base.BaseAdapterItemView;
import com.pelrorex.baofeng.bean.viewmodel.CheckItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public class CheckTeamRankView extends BaseAdapterItemView<CheckItem> {
    @Bind(R.id.iv_level)
    ImageView ivLevel;
    @Bind(R.id.tv_level)
    TextView tvLevel;
    @Bind(R.id.iv_icon)
    ImageView ivIcon;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.tv_count)
    TextView tvCount;

    public CheckTeamRankView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_check_team_rank;
    }

    @Override
    public void onViewInflated() {
        ButterKnife.bind(this);
    }

    @Override
    public void bind(CheckItem item, int pos) {
        super.bind(item, pos);
        // Visibility is reset first so that the medal branches below show the image even when this
        // row last sat at a position past the top three.
        ivLevel.setVisibility(View.VISIBLE);
        // Positions 0, 1 and 2 get medal images, and every other position hides the image. Both
        // paths set visibility because rows are recycled.
        if (pos == 0) {
            ivLevel.setImageResource(R.drawable.icon_rank_1);
        } else if (pos == 1) {
            ivLevel.setImageResource(R.drawable.icon_rank_2);
        } else if (pos == 2) {
            ivLevel.setImageResource(R.drawable.icon_rank_3);
        } else {
            ivLevel.setVisibility(View.GONE);
        }
        // Positions start at zero, so pos 0 shows "1" and pos 4 shows "5". The number is set on
        // every row, with or without a medal.
        tvLevel.setText(""+(pos+1));
    }

    @Override
    public void bind(CheckItem item) {
        tvContent.setText(item.getTitle());
        // Concatenating with "" gives the count's decimal text, so 7 becomes "7"; an int passed
        // directly to setText would be read as a string resource id.
        tvCount.setText("" + item.getCount());
        // The icon source, the bg_default_video_common_big drawable and the target view are handed
        // to the shared ImageLoader instance.
        ImageLoader.getInstance().displayImage(item.getIcon(), R.drawable.bg_default_video_common_big, ivIcon);
    }
}
