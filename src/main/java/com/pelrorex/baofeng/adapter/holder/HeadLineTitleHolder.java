/*
 * Renders a section header row from a BlockItem. bindData picks the title text, text color and row
 * background from the block's style string. The defaults are an empty title in dark 222222 text on
 * a white background. The bound block is kept in a field so the title's click handler can read its
 * style later, so bindData must run before the first click.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.BlockItem;
import com.pelrorex.baofeng.bean.ViewItem;

public class HeadLineTitleHolder extends AbstractItemHolder implements View.OnClickListener {

    private TextView titleView;
    private BlockItem block;

    public HeadLineTitleHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);

        titleView.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem viewItem) {
        if (viewItem != null) {
            Object object = viewItem.getObject();
            // Items whose object is not a BlockItem leave the views and the stored block as an
            // earlier bind left them.
            if (object != null && object instanceof BlockItem) {
                block = (BlockItem) object;

                String style = block.getStyle();

                String title = "";
                int bgResId = R.color.white;
                int textColor = ContextCompat.getColor(titleView.getContext(), R.color._222222);

                // Style "6" switches to the fixed match headline title, the headline_match_bg
                // drawable and white text. Any other style keeps the defaults, so a reused row
                // gets its title blanked and its background reset.
                if (TextUtils.equals("6", style)) {
                    title = "大家都在关注的比赛";
                    bgResId = R.drawable.headline_match_bg;
                    textColor = ContextCompat.getColor(titleView.getContext(), R.color.white);

                } else if (TextUtils.equals("-2", style)) {

                }
                titleView.setText(title);
                titleView.setTextColor(textColor);
                // The background goes on the whole row view, not only on the title TextView.
                itemView.setBackgroundResource(bgResId);
            }
        }
    }

    @Override
    public void onClick(View view) {
        String style = block.getStyle();
        if (TextUtils.equals("6", style)) {

        } else if (TextUtils.equals("-2", style)) {

        }

    }
}
