/*
 * Holds the row holders for a calendar list. Each content holder reads one kind of object from its
 * ViewItem, shows its date as month and day with its title, and opens a matching screen when the
 * row is tapped. A caller passes a row and the full list to setItem. setItem stores the row, sets
 * the connector and divider visibility from the row's index, then calls bindViews, which attaches
 * the holder as the row's click listener. On a tap, the content holders first call
 * BaseHolder.onClick to report a click statistic, then start their own screen.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.GalleryActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.ActivityItem;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.specialtopic.SpecialTopicDetailFixActivity;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;

import java.util.List;

public final class CalendarEventsHolder {

    /**
     * Built from a context alone, so no row views are looked up. Its bindViews skips super, so no
     * click listener is attached, and its onClick switch has no cases.
     */
    public static class EmptyHolder extends BaseHolder {


        public EmptyHolder(Context context) {
            super(context);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

            }
        }

        @Override
        public final void bindViews() {
        }
    }

    public static class ActivityHolder extends BaseHolder {

        public ActivityHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public final void bindViews() {
            super.bindViews();
            // The cast requires the row object to be an ActivityItem; any other object throws
            // ClassCastException here.
            ActivityItem activityItem = (ActivityItem) viewItem.getObject();
            // publishTm is read as seconds. The 1000L literal makes the product a long, so an int
            // value such as 1500000000 becomes 1500000000000 ms without overflow. The pattern
            // prints a two-digit month and day, each followed by its Chinese unit character.
            timeView.setText(TimeFormatter.formatMillis(activityItem.getPublishTm() * 1000L, "MM月dd日"));
            titleView.setText(activityItem.getTitle());
        }

        @Override
        public void onClick(View view) {
            // The statistics report in BaseHolder runs before navigation, so the click is recorded
            // before the new screen is started.
            super.onClick(view);
            switch (view.getId()) {
                case R.id.rl_calendar_events:
                    WebNewsViewActivity.startWithActivityItem(view.getContext(), (ActivityItem) viewItem.getObject(), null, null);
                    break;
            }
        }

    }

    public static class GalleryBigHolder extends BaseHolder {

        public GalleryBigHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public final void bindViews() {
            super.bindViews();
            GalleryItem newsItem = (GalleryItem) viewItem.getObject();
            // Same seconds-to-milliseconds conversion and date pattern as ActivityHolder.
            timeView.setText(TimeFormatter.formatMillis(newsItem.getPublishTm() * 1000L, "MM月dd日"));
            titleView.setText(newsItem.getTitle());
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            switch (view.getId()) {
                case R.id.rl_calendar_events:
                    GalleryActivity.start(view.getContext(), (GalleryItem) viewItem.getObject(), null, null);
                    break;
            }
        }

    }

    public static class VideoDynamicHolder extends BaseHolder {

        public VideoDynamicHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public final void bindViews() {
            super.bindViews();
            VideoItem videoItem = (VideoItem) viewItem.getObject();
            timeView.setText(TimeFormatter.formatMillis(videoItem.getPublishTm() * 1000L, "MM月dd日"));
            titleView.setText(videoItem.getTitle());
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            switch (view.getId()) {
                case R.id.rl_calendar_events:
                    // Passes live and schedule as the source labels, the same channel and page
                    // values that BaseHolder.onClick reports.
                    MatchJumpUtils.openVideo(view.getContext(), (VideoItem) viewItem.getObject(),
                            new UmengParaItem("live", "schedule", ""), false);
                    break;
            }
        }

    }

    public static class NewsDynamicHolder extends BaseHolder {

        public NewsDynamicHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public final void bindViews() {
            super.bindViews();
            NewsItem newsItem = (NewsItem) viewItem.getObject();
            timeView.setText(TimeFormatter.formatMillis(newsItem.getPublishTm() * 1000L, "MM月dd日"));
            titleView.setText(newsItem.getTitle());
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            switch (view.getId()) {
                case R.id.rl_calendar_events:
                    WebNewsViewActivity.startWithNewsItem(view.getContext(), (NewsItem) viewItem.getObject(), null, null);
                    break;
            }
        }

    }

    /**
     * Declares no constructor, so it goes through the no-argument BaseHolder constructor, which
     * leaves context and every row view unset.
     */
    public static class GalleryHolder extends BaseHolder {

        @Override
        public final void bindViews() {
            super.bindViews();
            GalleryItem newsItem = (GalleryItem) viewItem.getObject();
            timeView.setText(TimeFormatter.formatMillis(newsItem.getPublishTm() * 1000L, "MM月dd日"));
            titleView.setText(newsItem.getTitle());
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            switch (view.getId()) {
                case R.id.rl_calendar_events:
                    GalleryActivity.start(view.getContext(), (GalleryItem) viewItem.getObject(), null, null);
                    break;
            }
        }

    }

    public static class VideoCollectionHolder extends BaseHolder {

        public VideoCollectionHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public final void bindViews() {
            super.bindViews();
            CollectionItem collectionItem = (CollectionItem) viewItem.getObject();
            timeView.setText(TimeFormatter.formatMillis(collectionItem.getPublishTm() * 1000L, "MM月dd日"));
            titleView.setText(collectionItem.getTitle());
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            switch (view.getId()) {
                case R.id.rl_calendar_events:
                    // Collections open with the same live and schedule labels as videos.
                    MatchJumpUtils.openCollection(view.getContext(), (CollectionItem) viewItem.getObject(),
                            new UmengParaItem("live", "schedule", ""));
                    break;
            }
        }

    }

    public static class MatchDynamicHolder extends BaseHolder {
        public MatchDynamicHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public final void bindViews() {
            super.bindViews();
            BaseMatch baseMatch = (BaseMatch) viewItem.getObject();
            // Match rows show the start time rather than a publish time, scaled from seconds to
            // milliseconds the same way.
            timeView.setText(TimeFormatter.formatMillis(baseMatch.getStart_tm() * 1000L, "MM月dd日"));
            titleView.setText(baseMatch.getTitle());
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            switch (view.getId()) {
                case R.id.rl_calendar_events:
                    MatchJumpUtils.openMatch(view.getContext(), (BaseMatch) viewItem.getObject(),
                            new UmengParaItem("live", "schedule", ""));
                    break;
            }
        }
    }

    public static class ProgramHeadlinesHolder extends BaseHolder {
        public ProgramHeadlinesHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public final void bindViews() {
            super.bindViews();
            ProgramItem dynamicItem = (ProgramItem) viewItem.getObject();
            timeView.setText(TimeFormatter.formatMillis(dynamicItem.getPublishTm() * 1000L, "MM月dd日"));
            titleView.setText(dynamicItem.getTitle());
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            switch (view.getId()) {
                case R.id.rl_calendar_events:
                    MatchJumpUtils.openProgram(view.getContext(), (ProgramItem) viewItem.getObject(),
                            new UmengParaItem("live", "schedule", ""));
                    break;
            }
        }
    }

    public static class TopicHolder extends BaseHolder {

        public TopicHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public final void bindViews() {
            super.bindViews();
            SpecialTopicItem specialTopicItem = (SpecialTopicItem) viewItem.getObject();
            timeView.setText(TimeFormatter.formatMillis(specialTopicItem.getPublishTm() * 1000L, "MM月dd日"));
            titleView.setText(specialTopicItem.getTitle());
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            switch (view.getId()) {
                case R.id.rl_calendar_events:
                    // The topic screen receives the item object itself and no source labels.
                    SpecialTopicDetailFixActivity.start(view.getContext(), (SpecialTopicItem) viewItem.getObject(),
                            null);
                    break;
            }
        }

    }

    public static class ThreadDynamicHolder extends BaseHolder {

        public ThreadDynamicHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public final void bindViews() {
            super.bindViews();
            ThreadItem videoItem = (ThreadItem) viewItem.getObject();
            timeView.setText(TimeFormatter.formatMillis(videoItem.getPublishTm() * 1000L, "MM月dd日"));
            titleView.setText(videoItem.getTitle());
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            switch (view.getId()) {
                case R.id.rl_calendar_events:
                    // The thread screen is opened by id and title rather than by the item object.
                    ThreadItem threadItem = (ThreadItem) viewItem.getObject();
                    // The cast gives the null argument the DTClickParaItem type for overload
                    // resolution.
                    TopicDetailNewActivity.start(view.getContext(), threadItem.getId(), threadItem.getTitle(),
                            (DTClickParaItem) null);
                    break;
            }
        }

    }

    /**
     * Base of every row holder. It keeps the row views found in the item layout and the ViewItem
     * last passed to setItem, which both bindViews and onClick read.
     */
    public abstract static class BaseHolder implements View.OnClickListener {
        /**
         * Used here only to report click statistics; the subclasses take their navigation context
         * from the clicked view instead.
         */
        Context context;
        protected ViewItem viewItem;
        protected TextView timeView;
        protected TextView titleView;
        protected RelativeLayout clickLayout;
        protected View upView;
        protected View downView;
        protected View dividerView;

        BaseHolder() {
        }

        BaseHolder(Context context) {
            this.context = context;
        }

        /**
         * Looks up the date, title, click area and the three connector views once, so each later
         * binding only updates them.
         */
        BaseHolder(Context context, View itemView) {
            this.context = context;
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            clickLayout = (RelativeLayout) itemView.findViewById(R.id.rl_calendar_events);
            upView = itemView.findViewById(R.id.view_up);
            downView = itemView.findViewById(R.id.view_down);
            dividerView = itemView.findViewById(R.id.view_divider);
        }

        /**
         * The position comes from indexOf, so it is the first index whose element equals item.
         * Index 1 hides the upper connector, index 0 leaves it as it was, and any other index
         * shows it. The last index hides the divider and lower connector, any other nonzero index
         * shows them, and index 0 leaves them unchanged. For a list of 4, index 1 gets up
         * invisible with down and divider visible, and index 3 gets up visible with down and
         * divider gone. An item missing from a nonempty list gives -1 and is treated like a middle
         * row.
         */
        public final void setItem(ViewItem item, List<ViewItem> itemList) {
            viewItem = item;
            int position = itemList.indexOf(item);
            if (position == 1) {
                upView.setVisibility(View.INVISIBLE);
            } else if (position != 0) {
                upView.setVisibility(View.VISIBLE);
            }
            if (position == itemList.size() - 1) {
                dividerView.setVisibility(View.GONE);
                downView.setVisibility(View.GONE);
            } else {
                if (position != 0) {
                    dividerView.setVisibility(View.VISIBLE);
                    downView.setVisibility(View.VISIBLE);
                }
            }
            // Binding runs after viewItem is assigned, because every subclass bindViews casts
            // viewItem.getObject().
            bindViews();
        }

        public void bindViews() {
            // Overrides must call super, or the row's click area gets no listener and taps are
            // never handled.
            clickLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Builds the report with a fixed channel, page, subpage and both category values. The
            // content type and id come from the row object when it is a BaseItem or a BaseMatch.
            // For any other object they stay unset, but the report is still sent.
            switch (view.getId()) {
                case R.id.rl_calendar_events:
                    DTClickParaItem entry = new DTClickParaItem();
                    entry.setChannel("live");
                    entry.setPage("schedule");
                    entry.setSubPage("calendar");
                    entry.setFiratype("content");
                    entry.setSecatype("content");
                    if (viewItem.getObject() instanceof BaseItem) {
                        BaseItem baseItem = (BaseItem) viewItem.getObject();
                        entry.setContenttype(baseItem.getDTType());
                        entry.setContentid(String.valueOf(baseItem.getId()));
                    } else if (viewItem.getObject() instanceof BaseMatch) {
                        BaseMatch baseMatch = (BaseMatch) viewItem.getObject();
                        entry.setContenttype(baseMatch.getDTType());
                        entry.setContentid(String.valueOf(baseMatch.getId()));
                    }
                    StatisticsTracker.reportClickItem(context, entry);
                    break;
            }
        }
    }

}
