/*
 * Binds a section title row: a main title, an optional right title, and style options taken from
 * the item. Only the right title takes taps, and a tap just reports a click statistic for the
 * title item.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.VideoTitleItem;
import com.pelrorex.baofeng.bean.ViewItem;

public class VideoTitleHolder extends AbstractItemHolder implements View.OnClickListener {
    private final static String TAG = VideoTitleHolder.class.getSimpleName();
    private VideoTitleItem titleItem;
    private TextView titleView;
    private TextView rightTitleView;

    public VideoTitleHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        rightTitleView = (TextView) itemView.findViewById(R.id.tv_right_title);
        rightTitleView.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem item) {
        if (item == null){
            return;
        }
        Object object = item.getObject();
        if (object == null || !(object instanceof VideoTitleItem)) {
            return;
        }
        VideoTitleItem videoTitleItem = (VideoTitleItem) object;
        this.titleItem = videoTitleItem;

        titleView.setText(videoTitleItem.getTitle());
        // An empty right title hides that view.
        if (!TextUtils.isEmpty(videoTitleItem.getRightTitle())) {
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setText(videoTitleItem.getRightTitle());
        } else {
            rightTitleView.setVisibility(View.GONE);
        }
        // Each style step runs only when the item asks for it: bold when flagged, size in sp when
        // above zero, top margin in pixels when above zero. Otherwise the view keeps its current
        // style.
        if(videoTitleItem.isTextBold()){
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleView.getPaint().setFakeBoldText(true);
        }
        if(videoTitleItem.getTextSize()>0){
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, videoTitleItem.getTextSize());
        }
        if(videoTitleItem.getTopMargin()>0){
            // The cast requires the title to sit in a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) this.titleView.getLayoutParams();
            layoutParams.topMargin=videoTitleItem.getTopMargin();
            this.titleView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rightTitleView) {
            // The type is the TYPE_TITLE_INFO constant as a string, not a type read from the item.
            DTClickParaItem clickParaItem = buildClickItem(String.valueOf(ViewItem.TYPE_TITLE_INFO), titleItem);
            StatisticsTracker.reportClickItem(v.getContext(), clickParaItem);
        }
    }

}
