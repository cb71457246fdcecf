/*
 * Groups the row holders of live schedules and feeds. Each funnels one object into bindObject,
 * from a feed ViewItem or a schedule LiveEntry's other object, and each subclass checks the
 * object's type and ignores the rest. Match rows share bindState, which derives the status label,
 * the appointment toggle and whether a score shows. They also share one onClick that either
 * toggles the appointment or reports the click and opens the match. The holder is the click
 * listener of its row and, for matches, of the appointment button.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.ActivityItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.bean.match.LiveEntry;
import com.pelrorex.baofeng.database.FollowDao;
import com.pelrorex.baofeng.thread.AppointTask;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchVarious;
import com.lorririx.durian.common.domain.MatchViewItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

/**
 * Rows of the live schedules (and of the feeds that show live matches): two-sided matches of
 * teams or players, matches without sides, and activity banners. A row binds either a feed's
 * ViewItem or a schedule's LiveEntry; both carry the match (or banner) as their object.
 */
public final class TabLiveHolder {

    /**
     * No instances are made; only the nested holder classes are used.
     */
    private TabLiveHolder() {
    }

    public abstract static class BaseHolder extends AbstractItemHolder implements View.OnClickListener {

        /**
         * The source page and tab go to AbstractItemHolder, and the click handlers read them back
         * for statistics and the jump; a null tab leaves the tag unset here.
         */
        BaseHolder(View itemView, String sourcePage, String sourceTab) {
            super(itemView);
            setSourceName(sourcePage);
            if (sourceTab != null) {
                setSourceTag(sourceTab);
            }
            // The holder itself handles taps on the whole row.
            itemView.setOnClickListener(this);
        }

        /** Binds the entry at this position of a schedule. */
        public final void bindEntry(List<LiveEntry> entries, LiveEntry entry, int position) {
            // A schedule entry binds through its other object, the same path a feed item's object
            // takes.
            bindObject(entry.getOther());
        }

        @Override
        public final void bindData(ViewItem item) {
            // A null item is ignored, leaving the row's views as they were.
            if (item != null) {
                bindObject(item.getObject());
            }
        }

        abstract void bindObject(Object object);
    }

    /**
     * A match row: the status, or before a future match an appointment toggle, and a tap that
     * opens the match.
     */
    abstract static class MatchHolder extends BaseHolder {
        final TextView titleView;
        final TextView timeView;
        final TextView statusView;
        final TextView subscribeView;
        /**
         * Set by bindState and read by onClick; null until the first bind, so taps before then do
         * nothing.
         */
        BaseMatch match;

        MatchHolder(View itemView, String sourcePage, String sourceTab) {
            super(itemView, sourcePage, sourceTab);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            subscribeView = (TextView) itemView.findViewById(R.id.tv_subscribe);
            // The same onClick serves the row and this button and tells them apart by view id.
            subscribeView.setOnClickListener(this);
        }

        /** Shows the time and the status; true when the match has started (so a score shows). */
        final boolean bindState(BaseMatch match) {
            this.match = match;
            // The start time is in seconds, scaled to milliseconds for formatting.
            timeView.setText(TimeFormatter.formatMillis(match.getStart_tm() * 1000L, "HH:mm"));
            // A zero live-stream time means none is set, so the match start is used instead.
            long liveStart = match.getLiveStreamTm() == 0 ? match.getStart_tm() : match.getLiveStreamTm();
            String status = match.getStatus();
            boolean started = false;
            boolean appointable = false;
            String text = "";
            if (TextUtils.equals(status, "finished")) {
                text = "回顾";
                started = true;
            } else if (TextUtils.equals(status, "ongoing")
                    || (TextUtils.equals(status, "notstarted") && TimeFormatter.getServerTimeSeconds() >= liveStart)) {
                // A not-started match counts as live once server time reaches the stream start.
                // Example: start 1000, stream 900 and server time 950 give the live label and a
                // score, not an appointment toggle.
                text = "进行中";
                started = true;
            } else if (TextUtils.equals(status, "notstarted")) {
                // Only a not-started match whose stream has not begun offers an appointment, and
                // it gets no status label.
                appointable = true;
            } else if (TextUtils.equals(status, "postponed")) {
                text = "延迟";
            } else if (TextUtils.equals(status, "cancelled")) {
                text = "取消";
            }
            statusView.setText(text);
            // Statuses with no label, including unknown ones, hide the status view.
            statusView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            subscribeView.setVisibility(appointable ? View.VISIBLE : View.GONE);
            if (appointable) {
                // The stored follow state is read at each bind, so a recycled row shows this
                // match's appointment, and the match's select flag is kept in step.
                boolean follow = FollowDao.getInstance(subscribeView.getContext()).isFollowing(match.getId());
                match.setSelect(follow);
                showAppointment(follow);
            }
            return started;
        }

        private void showAppointment(boolean follow) {
            subscribeView.setSelected(follow);
            subscribeView.setText(follow ? "已预约" : "预约");
        }

        @Override
        public void onClick(View v) {
            if (match == null) {
                return;
            }
            if (v.getId() == R.id.tv_subscribe) {
                // Toggles from the button's shown state. The task runs on another thread while the
                // button flips at once, without waiting for the task's result.
                boolean follow = !v.isSelected();
                ThreadUtils.execute(new AppointTask(v.getContext(), match, 0L, follow));
                match.setSelect(follow);
                showAppointment(follow);
            } else {
                // The row tap reports the click before opening the match, passing the source page
                // and tab to the jump.
                DTClickParaItem item = buildClickItem(match.getType(), match);
                StatisticsTracker.reportClickItem(v.getContext(), item);
                MatchJumpUtils.jumpToMatch(v.getContext(), match, new UmengParaItem(getSourceName(), getSourceTag(), ""));
            }
        }
    }

    /** A match of two sides: names, pictures and, once started, the score. */
    abstract static class AgainstHolder extends MatchHolder {
        private final TextView leftName;
        private final TextView rightName;
        private final ImageView leftImage;
        private final ImageView rightImage;
        private final TextView scoreView;
        private final int defaultImage;

        AgainstHolder(View itemView, String sourcePage, String sourceTab, int defaultImage) {
            super(itemView, sourcePage, sourceTab);
            this.defaultImage = defaultImage;
            leftName = (TextView) itemView.findViewById(R.id.tv_left_name);
            rightName = (TextView) itemView.findViewById(R.id.tv_right_name);
            leftImage = (ImageView) itemView.findViewById(R.id.iv_left_term);
            rightImage = (ImageView) itemView.findViewById(R.id.iv_right_term);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
        }

        @Override
        final void bindObject(Object object) {
            // Both types are needed: BaseMatch for the status and appointment, IMatchViewParse for
            // the names, pictures and scores.
            if (!(object instanceof BaseMatch) || !(object instanceof MatchViewItem.IMatchViewParse)) {
                return;
            }
            MatchViewItem view = ((MatchViewItem.IMatchViewParse) object).toMatchViewItem();
            if (view == null) {
                return;
            }
            // bindState runs before the score line because it decides it; e.g. a started match
            // with scores 2 and 1 reads "2 : 1", otherwise "VS".
            boolean started = bindState((BaseMatch) object);
            titleView.setText(view.getBrief());
            leftName.setText(view.getLeftName());
            rightName.setText(view.getRightName());
            ImageLoader.getInstance().displayImage(view.getLeftPic(), defaultImage, leftImage);
            ImageLoader.getInstance().displayImage(view.getRightPic(), defaultImage, rightImage);
            scoreView.setText(started ? view.getLeftScore() + " : " + view.getRightScore() : "VS");
        }
    }

    public static class MatchTeamHolder extends AgainstHolder {

        public MatchTeamHolder(Context context, View itemView, String sourcePage, String sourceTab) {
            // Team rows fall back to a live placeholder picture, while player rows below use a
            // head placeholder.
            super(itemView, sourcePage, sourceTab, R.drawable.ic_default_hot_live);
        }
    }

    public static class MatchPlayerHolder extends AgainstHolder {

        public MatchPlayerHolder(Context context, View itemView, String sourcePage, String sourceTab) {
            super(itemView, sourcePage, sourceTab, R.drawable.bf_sport_default_head);
        }
    }

    /** A match without sides (a race, a tournament round): its title and brief. */
    public static class MatchVariousHolder extends MatchHolder {
        private final TextView briefView;

        public MatchVariousHolder(Context context, View itemView, String sourcePage, String sourceTab) {
            super(itemView, sourcePage, sourceTab);
            briefView = (TextView) itemView.findViewById(R.id.tv_brief);
        }

        @Override
        final void bindObject(Object object) {
            // Other objects are skipped; the started result is not needed, since this row has no
            // score.
            if (!(object instanceof MatchVarious)) {
                return;
            }
            MatchVarious various = (MatchVarious) object;
            bindState(various);
            titleView.setText(various.getTitle());
            briefView.setText(various.getBrief());
        }
    }

    /** An activity banner in a schedule: picture and title; a tap opens it. */
    public static class ActivityHolder extends BaseHolder {
        private final ImageView imageView;
        private final TextView titleView;
        private BaseItem item;

        public ActivityHolder(View itemView, String sourceTab) {
            // Activity rows always give "live" as their source page.
            super(itemView, "live", sourceTab);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }

        @Override
        final void bindObject(Object object) {
            if (!(object instanceof BaseItem)) {
                return;
            }
            item = (BaseItem) object;
            ImageLoader.getInstance().displayImage(item.getImage(), R.drawable.bg_default_headline_activity, imageView);
            titleView.setText(item.getTitle());
        }

        @Override
        public void onClick(View v) {
            if (item == null) {
                return;
            }
            DTClickParaItem clickItem = buildClickItem(item.getType(), item);
            StatisticsTracker.reportClickItem(v.getContext(), clickItem);
            // The click is reported first. Only an ActivityItem or NewsItem then opens a page,
            // which also receives the click item; other BaseItem types are only reported.
            if (item instanceof ActivityItem) {
                WebNewsViewActivity.startWithActivityItem(v.getContext(), (ActivityItem) item, null, clickItem);
            } else if (item instanceof NewsItem) {
                WebNewsViewActivity.startWithNewsItem(v.getContext(), (NewsItem) item, null, clickItem);
            }
        }
    }
}
