/*
 * Shows one program card with the post video's picture, title and issue number, plus the program's
 * avatar and name, sized from the screen width. The constructor binds the views with ButterKnife
 * and fixes the card size. bindData fills the views and keeps the item, so a row click can open it
 * through MatchJumpUtils.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public class ProgramHolder extends AbstractItemHolder implements View.OnClickListener {

    @Bind(R.id.iv_image)
    ImageView ivImage;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.iv_avatar)
    ImageView ivAvatar;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_origin)
    TextView tvOrigin;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;
    private View rootView;
    private ProgramItem program;

    public ProgramHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        rootView = itemView;
        // The card width is the screen width less 30dp, and the height keeps a 316:660 ratio to
        // it. Example: a 1080px screen at density 3 gives width 990 and height 990*316/660 = 474.
        ViewGroup.LayoutParams params = rlContent.getLayoutParams();
        params.width = (ScreenConfig.screenWidth - DensityUtils.dip2px(itemView.getContext(), 30));
        params.height = params.width * 316 / 660;
        rlContent.setLayoutParams(params);
        itemView.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem viewItem) {
        if (viewItem != null) {
            Object object = viewItem.getObject();
            if (object != null && object instanceof ProgramItem) {
                ProgramItem program = (ProgramItem) object;
                // Kept for onClick. The local variable shadows the field, so this assignment is
                // what stores it.
                this.program = program;
                VideoItem video = program.getpPostItem();
                ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(video.getLargeImage(), 1), R.drawable.bg_default_video_common_big, ivImage);
                ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(program.getImage(), 3), R.drawable.ic_default_hot_live, ivAvatar);
                tvTitle.setText(video.getTitle());
                tvOrigin.setText(program.getTitle());

                // The issue number is formatted through the program_time string resource.
                tvTime.setText(tvTime.getContext().getString(R.string.program_time, video.getIssueNo()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the last bound program. This holder reports no click statistic.
        MatchJumpUtils.jumpTo(v.getContext(), program, new UmengParaItem(getSourceName(), ""));
    }
}
