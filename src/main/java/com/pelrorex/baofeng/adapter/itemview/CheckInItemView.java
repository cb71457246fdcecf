/*
 * Renders one topic entry of a list from a CheckItem: the title, a count line, and an icon loaded
 * through the shared image loader, with the update counter hidden. ButterKnife fills its views
 * once the layout is inflated, so bind must run after onViewInflated. Tapping the row records a
 * statistics event and opens one of two detail screens, chosen by the item's thread type.
 */
package com.pelrorex.baofeng.adapter.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.StatisticsAgent;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.TopicClockInDetailActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.base.BaseAdapterItemView;
import com.pelrorex.baofeng.bean.viewmodel.CheckItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

public class CheckInItemView extends BaseAdapterItemView<CheckItem> {

    @Bind(R.id.iv_logo)
    ImageView ivLogo;
    @Bind(R.id.tv_bar_title)
    TextView tvBarTitle;
    @Bind(R.id.tv_produce_content)
    TextView tvProduceContent;
    @Bind(R.id.tv_update_count)
    TextView tvUpdateCount;
    @Bind(R.id.tv_divider)
    TextView tvDivider;
    @Bind(R.id.ll_topic)
    LinearLayout llTopic;

    public CheckInItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic_sub;
    }

    @Override
    public void onViewInflated() {
        // This fills the @Bind fields from the inflated view; until it runs they are null and bind
        // would fail.
        ButterKnife.bind(this);
    }

    @Override
    public void bind(CheckItem item, int position) {
        super.bind(item, position);
    }

    @Override
    public void bind(final CheckItem item) {
        tvBarTitle.setText(item.getTitle());
        // The count is placed between a fixed prefix and suffix, so a count of 12 appears as the
        // number 12 inside that label.
        tvProduceContent.setText("已盖到" + item.getCount() + "楼");
        tvUpdateCount.setVisibility(View.GONE);
        // A placeholder drawable shows until the icon loads; the last two arguments pass a float
        // and a colour read from app resources.
        ImageLoader.getInstance().displayImage(item.getIcon(), R.drawable.bg_default_video_common_big, ivLogo, 1f, App.getInstance().getResources().getColor(R.color._cccccc));
        // Every bind installs a new listener, so a click always acts on the item bound last.
        llTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsAgent.onEvent(getContext(), "separatepage", "comdetail", "content", "content", "thread", "" + item.getId());
                // Thread type 0 opens the detail screen that also receives the count; any other
                // value opens the clock-in detail screen with only the id and title.
                if(item.getThread_type_id()==0){
                    TopicDetailNewActivity.start(v.getContext(), item.getId(), item.getTitle(),item.getCount());
                }else{
                    TopicClockInDetailActivity.start(v.getContext(),item.getId(),item.getTitle());
                }

            }
        });
    }
}
