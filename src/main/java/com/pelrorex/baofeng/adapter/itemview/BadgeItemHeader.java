/*
 * Section header row for the badge list. It inflates item_badge_header, wires its two views
 * through ButterKnife once inflation is done, and on bind shows the entity's title and shows or
 * hides a blank border strip by the entity's style.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.base.BaseAdapterItemView;
import com.pelrorex.baofeng.bean.entity.BadgeHeaderEntity;

public class BadgeItemHeader extends BaseAdapterItemView<BadgeHeaderEntity> {
    @Bind(R.id.layout_border_blank)
    LinearLayout layoutBorderBlank;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    public BadgeItemHeader(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_badge_header;
    }

    @Override
    public void onViewInflated() {
        ButterKnife.bind(this);
    }

    @Override
    public void bind(BadgeHeaderEntity item, int pos) {
        super.bind(item, pos);
    }

    @Override
    public void bind(BadgeHeaderEntity item) {
        // Only TextNoBorder hides the strip and every other style shows it; both branches set
        // visibility, so a reused row drops its previous style.
        if (item.getStyle() == BadgeHeaderEntity.TextNoBorder) {
            layoutBorderBlank.setVisibility(View.GONE);
        } else {
            layoutBorderBlank.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(item.getTitle());
    }
}
