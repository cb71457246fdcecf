/*
 * ListView that carries a pull-to-refresh header, with the header's views and arrow animations
 * built in init(), which all three constructors call, and state starting at DONE. A separate
 * header view can be attached through setHeaderView. The setAdapter overload records a last-viewed
 * time, and getRefreshText compares it with currentTime to build a relative-time label in Chinese.
 */
package com.lorririx.durian.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.smart.common.R;

public class HomeListView extends ListView{
	private static final String TAG = "HomeListView";
	private LayoutInflater inflater;
	
	private LinearLayout headView;//下拉刷新的界面
	private int headContentHeight;//下拉刷新界面高度
	
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	
	
	
	private static final int PULL_To_REFRESH = 1; //下拉刷新   
	private static final int RELEASE_To_REFRESH = 0; //释放刷新
	private static final int REFRESHING = 2; //正在刷新
	private static final int DONE = 3; //刷新完成
	/**
	 * Holds one of the four constants above, where RELEASE_To_REFRESH is 0, and init sets it to
	 * DONE.
	 */
	private int state;//首页刷新状态
	
	
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	
	private boolean isBack;
	/**
	 * 根据看过时间来判断是否刷新
	 */
	private long lastSystemTime = 0;
	//当前系统时间
	private long currentTime = 0;
	/******手动加上去的headView***********/
	private View mHeaderView;
	
	/**
	 * A null view is ignored. Otherwise the view gets the wrap-content lp field, which the field
	 * initializer sets before any constructor body runs, and is then added as a list header.
	 */
	public void setHeaderView(View headerView) {
		if(headerView == null){
			return;
		}
		mHeaderView = headerView;
		mHeaderView.setLayoutParams(lp);
		addHeaderView(mHeaderView);

		if (mHeaderView != null) {
			// The fading edge is turned off once a header view is present.
			setFadingEdgeLength(0);
		}
		requestLayout();
	}
	
	/**
	 * Stores the reference time used by getRefreshText, which reads the difference from
	 * currentTime as minutes, so both values must use that unit.
	 */
	public void setAdapter(BaseAdapter adapter, long lastSystemTime){
		super.setAdapter(adapter);
		this.lastSystemTime = lastSystemTime;
	}
	
	
	/**
	 * Inflates pull_refresh_head without a parent and looks up its arrow, progress bar and two
	 * text views by id.
	 */
	private void init(Context context) {
		
		inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(R.layout.pull_refresh_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		// The minimum sizes are in pixels.
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		//默认处于下拉刷新状态  
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
	//一个从自己逆时针旋转到180度的动画 
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250); //动画持续250毫秒 
		// Because fill-after keeps the final angle, the arrow stays flipped after the 250 ms turn
		// to -180 degrees.
		animation.setFillAfter(true); //动画执行完后是否停留在执行完的状态 
		//一个从180度逆时针旋转到自己的动画 
		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		// The reverse turn runs 200 ms, shorter than the forward one, and also keeps its end
		// angle.
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		//初始化状态为刷新完毕  
		state = DONE;
		
	
	}
	
	public HomeListView(Context context) {
		super(context);
		init(context);
	}
	
	public HomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * 设置刷新事件监听器
	 * 
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**转换一下时间格式**/
	private String getRefreshText(){
		String refreshText = "刚刚";
		// The absolute difference makes the order of the two times irrelevant.
		long lastTime = Math.abs((currentTime - lastSystemTime));
		LogUtils.log(TAG, ">>>>>>>>>>>>>>>lastTime =="+lastTime);
		// A difference of zero shows "just now", and 1 to 59 shows that many minutes.
		if(lastTime == 0){
			refreshText = "刚刚";
		}else if (lastTime < 60){
			refreshText = lastTime + "分钟前";
		}else if(lastTime >= 60 && lastTime < 24*60){
			// For 90, lastTime/60 is 1 and 1 - 60 is negative, so the result is "1小时前".
			if((lastTime/60 - 60) >0){
				refreshText = lastTime/60 + "小时" + (lastTime/60 -60) + "分钟前";	
			}else{
				refreshText = lastTime/60 + "小时前"; 
			}
		}else if(lastTime >= 24*60){
			// For 2000, 2000/24/60 is 1 day. Whole-day counts above 5, such as 8640 → 6, show
			// "N天前".
			if((lastTime/24/60) > 5){
				refreshText = "N天前";
			}else{
				refreshText = lastTime/24/60 +"天前";
			}
		}
		return refreshText;
	}
	
	
	/**
	 * 无论头部是设置 mHeaderView或者headview ，，需要手动加一个保持占位的讲ListView的头部
	 */
	
	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
			AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);

	
	
	

}
