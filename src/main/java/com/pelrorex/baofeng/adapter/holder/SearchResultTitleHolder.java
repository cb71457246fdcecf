/*
 * Renders the header of a search-result group, which is either a community topic group or an event
 * group, and routes taps on it. bindData picks a branch by the runtime type of the ViewItem's
 * object and stores that object as the title row's tag. For event groups it also keeps the object
 * in eventGroup so the left and right arrows can page it. An arrow tap asks the stored group to
 * change page and then refreshes the whole adapter, which rebinds this holder with the new state.
 * A title tap reads the tag back to decide where to navigate and which click to report.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.EventScoreActivity;
import com.pelrorex.baofeng.activity.TopicListActivity;
import com.pelrorex.baofeng.bean.SearchResultItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.TextViewHelper;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SearchResultTitleHolder extends AbstractItemHolder implements View.OnClickListener {

    @Bind(R.id.id_image)
    ImageView idImage;
    @Bind(R.id.id_title)
    TextView idTitle;
    @Bind(R.id.iv_left)
    ImageView ivLeft;
    @Bind(R.id.iv_right)
    ImageView ivRight;
    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.rl_date)
    RelativeLayout rlDate;
    @Bind(R.id.ll_title)
    View ll_title;
    /**
     * The event group bound most recently, set only in the event branch and read by the arrow
     * clicks. Binding a community group later does not clear it.
     */
    private SearchResultItem.EventGroupResult eventGroup;
    /**
     * Notified after every page change so that all rows, this header included, are rebound.
     */
    private RecyclerView.Adapter adapter;
    public SearchResultTitleHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.adapter = adapter;
        // Must run before the listeners are attached, because the bound fields stay null until
        // ButterKnife fills them.
        ButterKnife.bind(this, itemView);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        ll_title.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem viewItem) {
        if(viewItem == null) {
            return;
        }

        Object object = viewItem.getObject();
        if (object == null) {
            return;
        }

        if (object instanceof SearchResultItem.CommunityGroupResult) {
            SearchResultItem.CommunityGroupResult communityGroup = (SearchResultItem.CommunityGroupResult) object;
            ll_title.setTag(communityGroup);
            // Community groups have no date pager, so the date row is removed from the layout.
            rlDate.setVisibility(View.GONE);
            // statPage is an inherited field passed along to the highlighting helper. The title
            // gets a fixed topic suffix.
            TextViewHelper.setHighlightText(idTitle, communityGroup.title + "话题 >", statPage);

            // A null or empty image hides the image view entirely instead of showing the default
            // topic drawable.
            if(!TextUtils.isEmpty(communityGroup.image)) {
                idImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(communityGroup.image, 3), R.drawable.ic_default_topic, idImage);
            } else {
                idImage.setVisibility(View.GONE);
            }
        } else if (object instanceof SearchResultItem.EventGroupResult) {
            SearchResultItem.EventGroupResult eventGroup = (SearchResultItem.EventGroupResult) object;
            ll_title.setTag(eventGroup);
            this.eventGroup = eventGroup;
            // Only event groups show the date pager. The date text below scales currentDate from
            // days to milliseconds and formats it with a month-day pattern; for example, 2 becomes
            // 172,800,000 ms.
            rlDate.setVisibility(View.VISIBLE);
            String eventTitle = eventGroup.title;
            // isEvent chooses between a channel-link suffix and a schedule suffix for the same
            // group title.
            String title = eventGroup.isEvent ? eventTitle + "频道 >" : eventTitle + "赛程";
            TextViewHelper.setHighlightText(idTitle, title, statPage);

            if(!TextUtils.isEmpty(eventGroup.image)) {
                idImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(ImageUrlUtils.getImageUrl(eventGroup.image, 3), R.drawable.ic_default_topic, idImage);
            } else {
                idImage.setVisibility(View.GONE);
            }

            // currentDate is counted in days
            tvDate.setText(new SimpleDateFormat("MM月dd日").format(new Date(eventGroup.currentDate * 1000 * 24 * 60 * 60)));
            // The deep arrow drawables mark a direction in which the group has another page;
            // otherwise the plain arrows are shown.
            ivLeft.setImageResource(eventGroup.hasPre() ? R.drawable.left_arrows_deep : R.drawable.left_arrows);
            ivRight.setImageResource(eventGroup.hasNext() ? R.drawable.right_arrows_deep : R.drawable.right_arrows);
        }
    }


    @Override
    public void onClick(View v) {
        // All three views share this listener, so the view id decides the action.
        switch (v.getId()) {
            case R.id.iv_left:
                // The group changes its own page state, and notifyDataSetChanged then rebinds this
                // row so the date text and arrow drawables follow it.
                eventGroup.changePrePage();
                adapter.notifyDataSetChanged();
                break;
            case R.id.iv_right:
                eventGroup.changeNextPage();
                adapter.notifyDataSetChanged();
                break;
            case R.id.ll_title:
                // Uses the tag rather than the eventGroup field, so navigation follows whichever
                // group was bound to this row last, community groups included.
                Object tag = ll_title.getTag();
                if (tag instanceof SearchResultItem.CommunityGroupResult) {
                    SearchResultItem.CommunityGroupResult communityGroup = (SearchResultItem.CommunityGroupResult) tag;
                    // Opens the topic list with only the group id, leaving the other arguments
                    // blank, zero or null, and reports the click with parameter "3".
                    TopicListActivity.start(v.getContext(), communityGroup.id, "", "", 0,  "", null);
                    StatisticsTracker.reportUmengEventWithPara(v.getContext(), "click_result", "3");
                } else if (tag instanceof SearchResultItem.EventGroupResult) {
                    SearchResultItem.EventGroupResult eventGroup = (SearchResultItem.EventGroupResult) tag;
                    // Only real event groups open the score page and send a detailed click report.
                    // Schedule groups report just the result click, with parameter "1", as events
                    // do.
                    if (eventGroup.isEvent) {
                        DTClickParaItem dtClickParaItem = new DTClickParaItem(getSourceName(), getSourceTag(), eventGroup.eType, String.valueOf(eventGroup.id));
                        StatisticsTracker.reportClickItem(v.getContext(), dtClickParaItem);
                        EventScoreActivity.startByEventId(v.getContext(), eventGroup.id, "", "", dtClickParaItem);
                    }
                    StatisticsTracker.reportUmengEventWithPara(v.getContext(), "click_result", "1");
                }

        }
    }
}
