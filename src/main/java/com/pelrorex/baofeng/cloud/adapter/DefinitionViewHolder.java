/*
 * Fills one definition row. It builds the label from the title and resolution, shows the HD icon
 * when either codec rate is marked plus, colors the label by whether its title equals the selected
 * title, and installs a click handler that hands the entry to the listener. The two child views
 * are looked up once in the constructor and reused on every rebind of a recycled row.
 */
package com.pelrorex.baofeng.cloud.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.cloud.R;
import com.pelrorex.baofeng.cloud.controller.IPlayController;
import com.lorririx.durian.common.domain.DefinitionDisplay;
import com.lorririx.durian.common.domain.DefinitionRate;

public final class DefinitionViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleText;
    private final ImageView hdIcon;

    public DefinitionViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.play_ctrl_definition_item_text);
        hdIcon = (ImageView) itemView.findViewById(R.id.play_ctrl_definition_item_hdcloud_img);
    }

    public final void bind(final DefinitionDisplay definition, String selectedTitle,
                     final IPlayController.OnControllerListener listener) {
        // 构建标题
        String text;
        // A null or empty resolution shows the title alone; otherwise, for example, title "HD" and
        // resolution "720P" show "HD 720P".
        if (TextUtils.isEmpty(definition.getResolution())) {
            text = definition.getTitle();
        } else {
            text = definition.getTitle() + " " + definition.getResolution();
        }
        titleText.setText(text);

        DefinitionRate h264Rate = definition.getH264();
        DefinitionRate h265Rate = definition.getH265();
        // The H.264 rate is checked first, and the H.265 rate matters only when H.264 is absent or
        // not plus. Every branch sets visibility explicitly, so a recycled row never keeps the
        // icon state from its previous entry.
        if (h264Rate != null && h264Rate.isPlus()) {
            hdIcon.setVisibility(View.VISIBLE);
        } else if (h265Rate != null && h265Rate.isPlus()) {
            hdIcon.setVisibility(View.VISIBLE);
        } else {
            hdIcon.setVisibility(View.GONE);
        }

        // selectedTitle must be non-null here because equals is called on it; a null definition
        // title simply compares unequal.
        if (selectedTitle.equals(definition.getTitle())) {
            titleText.setTextColor(titleText.getResources().getColor(
                    R.color.definition_selected));
        } else {
            titleText.setTextColor(titleText.getResources().getColor(R.color.white));
        }

        // Each bind replaces the row's click handler with one that captures this row's definition
        // and the listener passed in. A null listener makes clicks do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClickDefinitionItem(definition);
                }
            }
        });
    }

}
