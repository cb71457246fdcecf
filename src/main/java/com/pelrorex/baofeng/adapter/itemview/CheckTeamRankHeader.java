/*
 * Header row of a team ranking, inflated from item_check_team_rank_header. It has the same five
 * fields as the rank row. bind(item, pos) hides the level image and sets the level label, and
 * bind(item) fills the title, count and icon from the CheckItem.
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

public class CheckTeamRankHeader extends BaseAdapterItemView<CheckItem> {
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

    public CheckTeamRankHeader(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_check_team_rank_header;
    }

    @Override
    public void onViewInflated() {
        ButterKnife.bind(this);
    }

    @Override
    public void bind(CheckItem item, int pos) {
        super.bind(item, pos);
        // The header never shows the level image, and its level label gets constant text rather
        // than a value derived from pos.
        ivLevel.setVisibility(View.GONE);
        tvLevel.setText("123");
    }

    @Override
    public void bind(CheckItem item) {
        tvContent.setText(item.getTitle());
        // Concatenating with "" turns the count into its decimal text, so 42 becomes "42"; an int
        // passed straight to setText would be read as a string resource id.
        tvCount.setText("" + item.getCount());
        // The icon source, the bg_default_video_common_big drawable and the target view are handed
        // to the shared ImageLoader instance.
        ImageLoader.getInstance().displayImage(item.getIcon(), R.drawable.bg_default_video_common_big, ivIcon);
    }
}
