/*
 * Drives the views of a large-picture row: cover image, title with an optional suffix, play icon,
 * shader, number, duration and footer. Callers pick one of bindNormal, bindPlayable or bindProgram
 * to set the image, title and visibility, then add the footer, duration and block tag. A
 * DynamicFooterDelegate built on the same root view handles the footer and source label. The
 * column tips view is looked up without ButterKnife and may be absent, so every use checks it for
 * null.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.lorririx.durian.common.domain.ColumnBlockItem;
import com.lorririx.durian.common.domain.TagItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.TextViewHelper;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

public class BigPicViewDelegate {

    @Bind(R.id.rl_container)
    View rlContainer;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_cover)
    ImageView ivCover;
    @Bind(R.id.tv_number)
    TextView tvNumber;
    @Bind(R.id.iv_btn_player)
    ImageView ivPlayer;
    @Bind(R.id.tv_duration)
    TextView tvDuration;
    @Bind(R.id.v_shader)
    View vShader;
    @Nullable
    @Bind(R.id.ad_logo)
    View adLogo;

    private DynamicFooterDelegate footerDelegate;
    private String suffix;

    public BigPicViewDelegate(View rootView) {
        // Binding must come first so the @Bind fields exist. columnTipsView uses plain
        // findViewById and is null when the layout lacks that id.
        ButterKnife.bind(this, rootView);
        footerDelegate = new DynamicFooterDelegate(rootView);
        columnTipsView = (TextView) rootView.findViewById(R.id.column_tips_tv);
    }

    public final void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Height comes before width in the arguments. The method requires rlContainer to already have
     * LayoutParams, because they are read and changed rather than created.
     */
    public final void setContainerSize(int height, int width) {
        ViewGroup.LayoutParams layoutParams = rlContainer.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        rlContainer.setLayoutParams(layoutParams);
    }

    private void bindImage(String imageUrl, String title) {
        // The URL is passed through ImageUrlUtils with argument 1 before loading, and the activity
        // placeholder is shown until the image arrives.
        ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(imageUrl, 1), R.drawable.bg_default_headline_activity, ivCover);
        tvTitle.setText(title);
        // The suffix used is whatever setSuffix last stored, so setSuffix must be called before a
        // bind method for the suffix to appear.
        TextViewHelper.setTextWithSuffix(tvTitle, title, suffix);
    }

    public final void bindNormal(String imageUrl, String title) {
        bindImage(imageUrl, title);
        // A plain picture hides the play icon, number, shader and duration.
        ivPlayer.setVisibility(View.GONE);
        tvNumber.setVisibility(View.GONE);
        vShader.setVisibility(View.GONE);
        tvDuration.setVisibility(View.GONE);
    }

    public final void bindPlayable(String imageUrl, String title) {
        bindImage(imageUrl, title);
        // A playable picture shows the play icon over the shader; the number and duration stay
        // hidden until setDuration changes the duration.
        ivPlayer.setVisibility(View.VISIBLE);
        tvNumber.setVisibility(View.GONE);
        vShader.setVisibility(View.VISIBLE);
        tvDuration.setVisibility(View.GONE);
    }

    public final void bindProgram(ProgramItem programItem) {
        // The program's post video wins when present: its title replaces the program title, and
        // its large image is used, falling back to the normal image when empty. Without a video,
        // the program title is shown with an empty URL.
        VideoItem videoItem = programItem.getpPostItem();
        String title = programItem.getTitle();
        String url = "";
        if (videoItem != null) {
            title = videoItem.getTitle();
            url = videoItem.getLargeImage();
            if (TextUtils.isEmpty(url)) {
                url = videoItem.getImage();
            }
        }
        bindImage(url, title);
        // Only the number is hidden here; the play icon, shader and duration keep the visibility
        // set by earlier binds.
        tvNumber.setVisibility(View.GONE);
    }

    public final void bindFooter(boolean showLogo, String from, String updateTime, String number, boolean showComment) {
        footerDelegate.bind(showLogo, from, updateTime, number, showComment);
    }

    /**
     * The text is assigned in both branches, so an empty duration hides the view and also clears
     * its text.
     */
    public final void setDuration(String duration) {
        if (TextUtils.isEmpty(duration)) {
            tvDuration.setVisibility(View.GONE);
        } else {
            tvDuration.setVisibility(View.VISIBLE);
        }
        tvDuration.setText(duration);
    }

    private TextView columnTipsView;

    /**
     * 设置标签
     *
     * @param item
     */
    public final void bindBlockTag(ColumnBlockItem item, List<TagItem> relatedTags, boolean useAtMillisr) {
        String tv_tag = "";
        // Tags are considered only for an item with a positive id and with useAtMillisr set;
        // otherwise the tips view is just hidden.
        if (item != null && item.getId() > 0 && useAtMillisr) {
            if (relatedTags != null && relatedTags.size() > 0) {
                // The first tag whose display is "block" wins, and the loop stops there.
                for (int i = 0; i < relatedTags.size(); i++) {
                    if ("block".equals(relatedTags.get(i).getDisplay())) {
                        tv_tag = relatedTags.get(i).getName();
                        break;
                    }
                }
            }
            // If no matching tag is found, the tips view is hidden, while the
            // source label is still set.
            if (columnTipsView != null && relatedTags != null && !TextUtils.isEmpty(tv_tag)) {
                columnTipsView.setText(tv_tag);
                columnTipsView.setVisibility(View.VISIBLE);
            } else if (columnTipsView != null) {
                columnTipsView.setVisibility(View.GONE);
            }
            // The footer's source label is replaced on this path whether or not a tag was found.
            footerDelegate.setSourceLabel("\u680f\u76ee");
        } else {
            // On this path the footer's source label is left untouched.
            if (columnTipsView != null) {
                columnTipsView.setVisibility(View.GONE);
            }
        }
    }
}
