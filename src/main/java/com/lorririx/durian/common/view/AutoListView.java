/*
 * ListView that measures its height from all of its rows instead of from the space its parent
 * offers.
 */
package com.lorririx.durian.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoListView extends ListView {

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制，使列表完整展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because the top two
		// bits store the mode, and AT_MOST lets the list grow to fit every row.
		super.onMeasure(widthMeasureSpec, expandSpec);

	}

}
