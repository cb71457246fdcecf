/*
 * Shows an activity item as a large-picture card and, when tapped, reports a click and opens the
 * activity page. The constructor sizes the picture container once from the screen width, and
 * bindData fills the picture, title and footer from the ActivityItem inside a ViewItem. When the
 * holder is enabled, the title colour marks whether the item is selected, and a click switches it
 * to the selected colour.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.ActivityItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.utils.DensityUtils;

public class ActivityHolder extends AbstractItemHolder implements View.OnClickListener {
	private static final String TAG = ActivityHolder.class.getSimpleName();
	private ActivityItem item;
	private BigPicViewDelegate picDelegate;
	private View itemView;

	public ActivityHolder(View view) {
		super(view);
		itemView = view;
		itemView.setOnClickListener(this);
		picDelegate = new BigPicViewDelegate(view);
		int cl = DensityUtils.dip2px(view.getContext(), 10f);
		// Screen width minus three 10dp margins; height keeps a 660:208 ratio. For example, a
		// 1080px screen at 10dp = 30px gives width 990 and height 990 * 208 / 660 = 312.
		int width = ScreenConfig.screenWidth - cl * 3;
		int height = width * 208 / 660;
		picDelegate.setContainerSize(height, width);
	}


	@Override
	public final void bindData(ViewItem viewItem) {
		if (null != viewItem) {
			Object obj = viewItem.getObject();
			// Any other object type leaves the card and the stored item as they were.
			if (null != obj && obj instanceof ActivityItem) {
				ActivityItem activityItem = (ActivityItem) obj;
				viewItem.getTag();
				item = activityItem;
				if (isEnabled()) {
					updateTitleColor(item.isSelect());
				}
				// 统计
				picDelegate.setSuffix(statPage);
				picDelegate.bindNormal(item.getImage(), item.getTitle());
				picDelegate.bindFooter(item.hasHotTag(), "活动", getItemTime(item), item.getMoods(), canShowInList(item));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Uses the item saved by the last bindData, so a click needs a prior bind.
		DTClickParaItem mDTParaItem = buildClickItem(item.getType(), item);
		StatisticsTracker.reportClickItem(v.getContext(), mDTParaItem);
		WebNewsViewActivity.startWithActivityItem(v.getContext(), item, null, mDTParaItem);
		if (isEnabled()) {
			updateTitleColor(true);
		}
	}
	
	private void updateTitleColor(boolean isUp) {
		// Selected items use the _66444444 colour; others use _444444.
		int colorRes = isUp ? R.color._66444444 : R.color._444444;
		picDelegate.tvTitle.setTextColor(picDelegate.tvTitle.getContext().getResources().getColor(colorRes));
	}
}
