/*
 * Wraps one inflated item view and fills its title, time, thumbnail and source label. The
 * constructor binds the annotated fields through ButterKnife, so the view must contain every bound
 * id. bindWithTime formats a timestamp in seconds and passes it to bindContent with a fixed label
 * colour. setTitleDimmed can be called after binding to switch only the title colour.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public class DynamicView {
    private static final String TAG = DynamicView.class.getSimpleName();
    @Bind(R.id.iv_pic) ImageView ivPic;
    @Bind(R.id.iv_btn_player) ImageView ivBtnPlayer;
    @Bind(R.id.rl_image) RelativeLayout rlImage;
    @Bind(R.id.tv_title) TextView tvTitle;
    @Bind(R.id.tv_time) TextView tvTime;
    @Bind(R.id.tv_from) TextView tvFrom;
    @Bind(R.id.rl_content) RelativeLayout rlContent;
    @Bind(R.id.v_line) View vLine;

    public DynamicView(View convertView) {
        ButterKnife.bind(DynamicView.this,convertView);
    }

    public final void bindWithTime(String title, long time, String image, String from) {
        // time is in seconds; multiplying by 1000 gives milliseconds, e.g. 1500000000 becomes
        // 1500000000000 before it is formatted as month-day hour:minute.
        final String formatTime = TimeFormatter.formatMillis(time * 1000, "MM-dd HH:mm");
        bindContent(title, formatTime, image, from, R.color._64d91717);
    }

    public final void bindContent(String title, String time, String image, String from, int colorId) {
        tvTitle.setText(title);
        tvTime.setText(time);
        // The image URL is rewritten by ImageUrlUtils before loading, and the default small
        // placeholder shows until it loads.
        ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(image, 3), R.drawable.bg_default_video_common_small, ivPic);

        // An empty or null source hides the label; it is made visible again when a later bind
        // supplies one.
        if (TextUtils.isEmpty(from)) {
            tvFrom.setVisibility(View.GONE);
        } else {
            tvFrom.setVisibility(View.VISIBLE);
            tvFrom.setText(from);
        }
        // The play button is hidden on every bind.
        ivBtnPlayer.setVisibility(View.GONE);

        // The colour is applied to the label even when it is hidden, so it is already correct when
        // a later bind shows it.
        tvFrom.setTextColor(tvFrom.getContext().getResources().getColor(colorId));
        // The label's background must be a GradientDrawable or this cast throws; its stroke is set
        // to 1dp, converted to pixels, in the same colour as the text.
        GradientDrawable btnDrawable = (GradientDrawable) tvFrom.getBackground();
        btnDrawable.setStroke(DensityUtils.dipToPx(tvFrom.getContext(), 1.0f), tvFrom.getContext().getResources().getColor(colorId));
        tvFrom.setBackgroundDrawable(btnDrawable);
    }

    public final void setTitleDimmed(boolean isDimmed) {
        // Dimmed titles use the semi-transparent colour, others the opaque one.
        int colorId = isDimmed ? R.color._66444444 : R.color._444444;
        tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(colorId));
    }

}
