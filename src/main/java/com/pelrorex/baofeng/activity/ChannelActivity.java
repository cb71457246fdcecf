/*
 * Lets the user pick home-screen channels using two grids. The top grid lists fixed channels, then
 * default channels, and can be dragged to reorder from just past the fixed ones. The bottom grid
 * lists hidden channels. Tapping an item appends it to the other grid with that grid's last cell
 * hidden. After 50 ms the source adapter is given the position to drop, and a bitmap snapshot
 * flies across for 300 ms; the move only completes in moveAnim's end listener, and the animating
 * flag blocks clicks in the meantime. finish compares each list by name and order with the copy
 * taken at startup, rewrites any changed set in ChannelDao, and posts a home refresh when the top
 * grid changed.
 */
package com.pelrorex.baofeng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.ChannelAdapter;
import com.pelrorex.baofeng.adapter.UserChannelAdapter;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.database.ChannelDao;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.view.DragGrid;
import com.pelrorex.baofeng.ui.NoScrollGridView;
import com.lorririx.durian.common.prefs.PrefsHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends BaseLoginActivity implements AdapterView.OnItemClickListener {
    private DragGrid userGrid;
    private NoScrollGridView otherGrid;
    UserChannelAdapter userAdapter;
    ChannelAdapter otherAdapter;
    private ImageView closeButton;

    /**
     * The original lists are copies of the starting lists but share the same ChannelItem objects,
     * so visibility edits reach both. Only names and order are compared later.
     */
    ArrayList<ChannelItem> otherChannels = new ArrayList<ChannelItem>();
    ArrayList<ChannelItem> originalOtherChannels = new ArrayList<ChannelItem>();
    ArrayList<ChannelItem> userChannels = new ArrayList<ChannelItem>();
    ArrayList<ChannelItem> originalUserChannels = new ArrayList<ChannelItem>();

    /**
     * True from the click that starts a move until its animation ends. Clicks are ignored
     * meanwhile, so a second move cannot overwrite removePosition or removeIndex before the first
     * removal runs.
     */
    boolean animating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        setImmerseLayout(findViewById(R.id.subscribe_main_layout));
        userGrid = (DragGrid) findViewById(R.id.userGridView);
        otherGrid = (NoScrollGridView) findViewById(R.id.otherGridView);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChannelActivity.this.finish();
            }
        });
        // Sorted fixed channels come first and default ones are appended after them, which sets
        // the grid positions.
        userChannels = (ArrayList<ChannelItem>) ChannelDao.getInstance(getApplicationContext()).getSortedChannelsByVisibility("fixed");
        userChannels.addAll((ArrayList<ChannelItem>) ChannelDao.getInstance(getApplicationContext()).getChannelsByVisibility("default"));
        otherChannels = (ArrayList<ChannelItem>) ChannelDao.getInstance(getApplicationContext()).getChannelsByVisibility("hidden");
        originalUserChannels.addAll(userChannels);
        originalOtherChannels.addAll(otherChannels);
        userAdapter = new UserChannelAdapter(this, userChannels);

        userGrid.setAdapter(userAdapter);
        otherAdapter = new ChannelAdapter(this, otherChannels);
        otherGrid.setAdapter(otherAdapter);
        otherGrid.setOnItemClickListener(this);
        userGrid.setOnItemClickListener(this);
        // 设置拖拽起始位置
        int size = ((ArrayList<ChannelItem>) ChannelDao.getInstance(getApplicationContext()).getChannelsByVisibility("fixed")).size();
        userGrid.setStartIndex(size);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // 如果点击时，正在被拖动，则忽略点击
        if (animating) {
            return;
        }
        StatisticsTracker.reportUmengEvent(this, "customize_click");
        switch (parent.getId()) {
            case R.id.userGridView:

                final ChannelItem channel = ((UserChannelAdapter) parent.getAdapter()).getChannelAt(position);
                // Fixed channels return before animating is set, so the tap is dropped and no move
                // starts.
                if ("fixed".equals(channel.getVisibility()))// 固定频道不能移除
                    return;
                animating = true;
                // A bitmap of the tapped cell is what flies across; the cell itself stays until
                // the move completes.
                final ImageView dragImage = createDragImage(view);
                final TextView clickTextView = (TextView) view.findViewById(R.id.text_item);
                final int[] startLocation = new int[2];
                clickTextView.getLocationInWindow(startLocation);
                /** 点击后，otherAdapter更新数据显示items;同时userAdapter 生成数据 */
                otherAdapter.setShowLastItem(false);
                channel.setVisibility("hidden");
                otherAdapter.channels.add(channel);
                otherAdapter.notifyDataSetChanged();
                // The 50 ms delay lets the grid lay out the new child before its last visible cell
                // is measured as the end point. If that fails, animating is cleared so taps are
                // not blocked for good.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] endLocation = new int[2];
                            otherGrid.getChildAt(otherGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
                            moveAnim(dragImage, startLocation, endLocation, userGrid);
                            // The row is only marked here; the list removal happens in moveAnim's
                            // end listener.
                            userAdapter.removePosition = position;
                            userAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            animating = false;
                        }
                    }
                }, 50L);

                break;
            case R.id.otherGridView:
                // No fixed check is needed here; the channel turns default and loses its new flag
                // as it joins the top grid.
                animating = true;
                final ImageView dragImage2 = createDragImage(view);
                final TextView clickTextView2 = (TextView) view.findViewById(R.id.text_item);
                // 获取点击view的起始位置
                final int[] startLocation2 = new int[2];
                clickTextView2.getLocationInWindow(startLocation2);
                final ChannelAdapter channelAdapter = (ChannelAdapter) parent.getAdapter();// 把点击到的Item添加到用户选择栏
                final ChannelItem clickChannel = channelAdapter
                        .getChannel(position);
                userAdapter.setLastItemVisible(false);

                clickChannel.setVisibility("default");
                clickChannel.setIsNew(0);
                userAdapter.channelList.add(clickChannel);
                userAdapter.notifyDataSetChanged();

                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] endLocation = new int[2];
                            userGrid.getChildAt(userGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
                            moveAnim(dragImage2, startLocation2, endLocation, otherGrid);
                            // Marks the source row; it is removed from the hidden list when the
                            // animation ends.
                            otherAdapter.removeIndex = position;
                            otherAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            animating = false;
                        }
                    }
                }, 50L);


                break;
            default:
                break;
        }
    }

    /**
     * 将移动的视图从起点平移到终点，动画结束后更新两个频道列表
     */
    private void moveAnim(final View moveView, int[] startLocation, int[] endLocation, final GridView clickGridView) {
        // An overlay that fills the window is added to the decor view so the snapshot can move
        // over both grids without being clipped.
        int[] location = new int[2];
        moveView.getLocationInWindow(location);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        decorView.addView(linearLayout);

        int startX = location[0];
        int startY = location[1];
        linearLayout.addView(moveView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = startX;
        params.topMargin = startY;
        moveView.setLayoutParams(params);
        // The window coordinates are used directly as translation offsets; a start of (100,400)
        // and an end of (300,900) moves the snapshot 200 px right and 500 px down.
        TranslateAnimation tran = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        tran.setDuration(300L);
        AnimationSet set = new AnimationSet(true);
        // fillAfter is false, so the snapshot does not stay at the end point; the listener removes
        // it.
        set.setFillAfter(false);
        set.addAnimation(tran);
        moveView.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linearLayout.removeView(moveView);
                // A DragGrid source means the move went from top to bottom: the hidden grid's last
                // cell is revealed and the top row is removed at removePosition. The else branch
                // is the reverse. Both reset the index to -1.
                if (clickGridView instanceof DragGrid) {
                    otherAdapter.setShowLastItem(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.channelList.remove(userAdapter.removePosition);
                    userAdapter.removePosition = -1;
                    userAdapter.notifyDataSetChanged();
                } else {
                    userAdapter.setLastItemVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.channels.remove(otherAdapter.removeIndex);
                    otherAdapter.removeIndex = -1;
                    otherAdapter.notifyDataSetChanged();
                }
                // Clearing the flag here, and not at the click, keeps the next tap from starting
                // before this removal has run.
                animating = false;
            }
        });
    }

    /**
     * 点击ITEM移动动画
     */
    private ImageView createDragImage(View startView) {
        // The old cache is cleared first so the copy shows the cell as it looks now; the bitmap is
        // copied before the cache is turned off.
        startView.destroyDrawingCache();
        startView.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(startView.getDrawingCache());

        startView.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * A null list counts as unchanged. A size difference counts as changed. Otherwise names are
     * compared position by position, so reordering counts: [A,B] against [B,A] differs at index 0.
     * A change of visibility alone does not count.
     */
    private static boolean isChannelListChanged(List<ChannelItem> orig, List<ChannelItem> newList) {
        if (orig == null || newList == null) {
            return false;
        }
        if (orig.size() != newList.size()) {
            return true;
        }
        for (int i = 0; i < orig.size(); i++) {
            if (!orig.get(i).getName().equals(newList.get(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Persisting in finish covers both the close button and a back press, since both end here.
     */
    @Override
    public void finish() {
        if (ChannelActivity.isChannelListChanged(originalOtherChannels,otherAdapter.channels)) {
            // All hidden rows are deleted before the current list is inserted, so the stored set
            // matches the bottom grid exactly.
            ChannelDao.getInstance(getApplicationContext()).deleteChannelsByVisibility("hidden");
            ChannelDao.getInstance(getApplicationContext()).insertChannels(otherAdapter.channels);
            PrefsHelper.getInstance(this).setCustomChannelData();
        }
        if (ChannelActivity.isChannelListChanged(originalUserChannels,userAdapter.channelList)) {
            // Default and fixed rows are both cleared, because the top list holds both kinds in
            // their new order.
            ChannelDao.getInstance(getApplicationContext()).deleteChannelsByVisibility("default");
            ChannelDao.getInstance(getApplicationContext()).deleteChannelsByVisibility("fixed");
            ChannelDao.getInstance(getApplicationContext()).insertChannels(userAdapter.channelList);
            EventBus.getDefault().post(new OnEventBusInterface.TabHomeRefreshEvent());
            PrefsHelper.getInstance(this).setCustomChannelData();
        }
        super.finish();
        // Runs after super.finish to replace the default exit animation with a slide out to the
        // top.
        overridePendingTransition(0, R.anim.push_top_out);
    }

    /**
     * Takes the target class as a parameter and enters with a slide in from the top, matching the
     * exit in finish.
     */
    public static void start(Activity activity, Class aClass) {
        Intent intent = new Intent(activity, aClass);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_top_in, 0);
    }
}
