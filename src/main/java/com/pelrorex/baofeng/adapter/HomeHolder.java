/*
 * Holds the view holders that draw each kind of row in the home list: match cards, videos, news
 * entries, section titles, a refresh row, shortcut icons and paired video tiles. Each holder finds
 * its views once in its constructor. The adapter then calls ItemHolder.bind, which stores the
 * HomeLayoutItem, callback, position and event values and then calls the subclass's refresh to
 * redraw. A click either opens an activity directly or goes back to the adapter through
 * AdapterCallback with an integer code. The two match holders that take an OnFollowChangeListener
 * report follow state to it when they redraw and when the user toggles a follow.
 */
package com.pelrorex.baofeng.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.activity.ScheduleActivity;
import com.pelrorex.baofeng.activity.ScheduleLiveTableActivity;
import com.pelrorex.baofeng.activity.TodayNewsActivity;
import com.pelrorex.baofeng.db.FollowManager;
import com.pelrorex.baofeng.bean.HomeItem.HomeLayoutItem;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.lorririx.durian.common.domain.TeamInfo;
import com.pelrorex.baofeng.task.FollowMatchTask;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.pelrorex.baofeng.view.MatchHeaderView;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.log.ImageOptionsUtil;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Layout---对应的 ItemHolder 集合
 */
public final class HomeHolder {

    /**
     * Base for every row holder. Only bind fills these fields, so refresh and the click handlers
     * may read them only after the first bind; until then item and callback are null.
     */
    public abstract static class ItemHolder {
        protected HomeLayoutItem item;
        protected HomeLiveAdapter.AdapterCallback callback;
        protected int position;
        protected long eventId;
        protected String eventTag;

        /**
         * Stores all five values before calling refresh, because each subclass's refresh reads
         * item and some click handlers read callback, position, eventId or eventTag. The method is
         * final, so subclasses cannot change this order. Calling bind again on a reused holder
         * replaces the previous item and redraws the row.
         */
        @SuppressWarnings("unchecked")
        final void bind(HomeLayoutItem item, HomeLiveAdapter.AdapterCallback callback, int position, long eventId, String eventTag) {
            this.item = item;
            this.callback = callback;
            this.position = position;
            this.eventId = eventId;
            this.eventTag = eventTag;
            refresh();
        }

        public abstract void refresh();

        /**
         * Receives the follow state and id of a match each time a match holder learns or changes
         * it, both during refresh and on user clicks.
         */
        interface OnFollowChangeListener{
            void onFollowChanged(boolean isFollow,long matchID);
        }
    }

    /**
     * Match slot that can be emptied with the mark icon. The item's other value is a MatchInfo, or
     * null for an empty slot, which shows the placeholder names.
     */
    static class MatchCustomHolder extends ItemHolder implements View.OnClickListener {

        @Bind(R.id.rl_content)
        View rlContent;
        @Bind(R.id.tv_title_simple)
        TextView tvTitleSimple;
        @Bind(R.id.tv_live_time)
        TextView tvLiveTime;
        @Bind(R.id.tv_vs)
        TextView tvVs;

        @Bind(R.id.iv_left_term)
        ImageView ivLeftTerm;
        @Bind(R.id.tv_left_name)
        TextView tvLeftName;

        @Bind(R.id.iv_right_term)
        ImageView ivRightTerm;
        @Bind(R.id.iv_mark)
        ImageView ivMark;
        @Bind(R.id.tv_right_name)
        TextView tvRightName;
        DisplayImageOptions options;
        View rootView;
        OnFollowChangeListener listener;

        /**
         * ButterKnife.bind fills the annotated fields through the matching ViewBinder, so they can
         * be used from the next line on. The listener is checked last, and a null one throws
         * NullPointerException because refresh and onClick call it without a check.
         */
        MatchCustomHolder(View convertView,OnFollowChangeListener onFollowChangeListener) {
            ButterKnife.bind(this, convertView);
            rootView = convertView;
            ivRightTerm.setOnClickListener(this);
            ivLeftTerm.setOnClickListener(this);
            ivMark.setOnClickListener(this);
            rlContent.setOnClickListener(this);
            options = ImageOptionsUtil.build(R.drawable.team_default_big);
            listener = onFollowChangeListener;

            if (listener == null)
                throw new NullPointerException("OnMatchFollowChange is null ! ");
        }

        @Override
        public final void refresh() {
            // Both values start as VISIBLE and can only be turned off below. The names and all
            // four views are set together at the end of the method.
            int visibility = View.VISIBLE;
            int vsVisibility = View.VISIBLE;

            String leftName = rootView.getContext().getString(R.string.please_select);
            String rightName = rootView.getContext().getString(R.string.please_select);

            // A reused row may still have a badge load running for an earlier match. Cancelling
            // that load stops it from replacing the default image set next or the new badge.
            ImageLoader.getInstance().cancelDisplayTask(ivRightTerm);
            ImageLoader.getInstance().cancelDisplayTask(ivLeftTerm);

            ivRightTerm.setImageResource(R.drawable.default_team_sub);
            ivLeftTerm.setImageResource(R.drawable.default_team_main);
            LogUtils.log("jdoe"," >>>  item.getOther() : "+item.getOther());
            // There are three cases. With no match, both placeholder names stay and the title,
            // time and mark are hidden. With a match missing either team, any team that is present
            // is shown and the same views are hidden. With both teams, the match is shown only
            // while it is still followed.
            if (item.getOther() != null) {
                MatchInfo match = (MatchInfo) item.getOther();
                TeamInfo team1 = match.getTeam1();
                TeamInfo team2 = match.getTeam2();

                if(team1!=null){
                    leftName = team1.getName();
                    ImageLoader.getInstance().displayImage(team1.getBadge(), ivLeftTerm, options);
                }
                if(team2!=null){
                    rightName = team2.getName();
                    ImageLoader.getInstance().displayImage(team2.getBadge(), ivRightTerm, options);
                }

                if (team2==null||team1==null){
                    visibility = View.GONE;
                }else {

                    // Follow state is read from FollowManager on every redraw and passed to the
                    // listener whether or not the match is followed.
                    boolean isFollow = FollowManager.getInstance(ivMark.getContext()).isFollowed(match.getId());
                    listener.onFollowChanged(isFollow,match.getId());
                    // A followed match hides the vs label and shows its brief and start time.
                    // start_tm is multiplied by 1000, so it is held in seconds while formatTime
                    // receives milliseconds.
                    if (isFollow){
                        tvTitleSimple.setText(match.getBrief());
                        tvLiveTime.setText(TimeFormatter.formatTime(match.getStart_tm()*1000L));
                        vsVisibility = View.GONE;
                    }else {
                        // Clearing other before calling refresh again makes the nested call take
                        // the empty branch. The recursion therefore stops after one level, and
                        // that inner call sets every view. The return skips the updates below,
                        // which would otherwise overwrite those views with the followed-match
                        // values.
                        item.setOther(null);
                        // Not followed any more: redraw as an empty match
                        refresh();
                        return;
                    }
                }
            } else {
                visibility = View.GONE;
            }
            tvLeftName.setText(leftName);
            tvRightName.setText(rightName);

            tvVs.setVisibility(vsVisibility);
            tvTitleSimple.setVisibility(visibility);
            tvLiveTime.setVisibility(visibility);
            ivMark.setVisibility(visibility);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The left and right badges pass codes 2 and 3, together with the item, to the
                // adapter callback.
                case R.id.iv_left_term:
                    callback.onAdapterCallback(2, item);
                    break;
                case R.id.iv_right_term:
                    callback.onAdapterCallback(3, item);
                    break;
                case R.id.iv_mark:
                    // The mark unfollows the match. A FollowMatchTask with false runs through
                    // ThreadUtils, and the listener is told at once without waiting for the task.
                    // The slot is then emptied and redrawn even when no match was set.
                    MatchInfo match =(MatchInfo)item.getOther();
                    if(match!=null){
                        ThreadUtils.execute(new FollowMatchTask(v.getContext(),1,match,eventId,false));
                        listener.onFollowChanged(false,match.getId());
                    }
                    item.setOther(null);
                    refresh();
                    break;
                case R.id.rl_content:
                    // The card opens playback only when a match with both teams is set. Otherwise
                    // the click does nothing, whereas MatchHold shows a toast in that case.
                    MatchInfo matchInfo = (MatchInfo) item.getOther();
                    if (matchInfo != null && matchInfo.getTeam2()!=null && matchInfo.getTeam1()!=null) {
                        PlayMainActivity.start(v.getContext(), matchInfo);
                    }
                    break;

            }
        }
    }


    /**
     * Full match card whose look depends on the status string: finished, ongoing or notstarted.
     * Its views are looked up by id instead of through ButterKnife.
     */
    public static class MatchHold extends ItemHolder implements View.OnClickListener {

        RelativeLayout container;
        ImageView followButton;
        ImageView leftLogo;
        ImageView rightLogo;
        TextView liveTimeText;
        TextView briefText;
        TextView leftName;
        TextView rightName;
        TextView leftScore;
        TextView rightScore;
        TextView dynamicText;
        View dynamicLayout;
        DisplayImageOptions options;
        OnFollowChangeListener listener;

        /**
         * Both score views get a bold typeface once here, and the four clickable views share this
         * holder as their listener. A null listener throws NullPointerException because refresh
         * and onClick use it without a check.
         */
        MatchHold(View convertView,OnFollowChangeListener onFollowChangeListener) {
            container = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            leftLogo = (ImageView) convertView.findViewById(R.id.iv_left_term);
            rightLogo = (ImageView) convertView.findViewById(R.id.iv_right_term);
            leftScore = (TextView) convertView.findViewById(R.id.tv_left_score);
            rightScore = (TextView) convertView.findViewById(R.id.tv_right_score);
            briefText = (TextView) convertView.findViewById(R.id.tv_title_simple);
            dynamicText = (TextView) convertView.findViewById(R.id.tv_dynamic);
            liveTimeText = (TextView) convertView.findViewById(R.id.tv_live_time);
            leftName = (TextView) convertView.findViewById(R.id.tv_left_name);
            rightName = (TextView) convertView.findViewById(R.id.tv_right_name);
            followButton = (ImageView) convertView.findViewById(R.id.iv_follow);
            dynamicLayout = convertView.findViewById(R.id.ll_dynamic);
            rightScore.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            leftScore.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            followButton.setOnClickListener(this);
            container.setOnClickListener(this);
            leftLogo.setOnClickListener(this);
            rightLogo.setOnClickListener(this);
            listener = onFollowChangeListener;

            if (listener == null)
                throw new NullPointerException("OnMatchFollowChange is null !");
            options = ImageOptionsUtil.build(R.drawable.team_default_big);
        }

        @Override
        public final void refresh() {
            // Nothing is drawn when other is null or either team is missing; the method returns
            // before touching any view.
            MatchInfo match = (MatchInfo) item.getOther();
            if(match!=null){
                TeamInfo team1 =match.getTeam1();
                TeamInfo team2 = match.getTeam2();
                if (team1==null||team2==null)
                    return;
                int visibility = View.VISIBLE;
                int dynamicVisibility = View.GONE;
                int textColor = 0;
                String dynamicTextStr = "";
                // Scores, names, brief and badges are set for every status. Only the colour, the
                // icon, the score visibility and the dynamic line depend on the status.
                String leftScoreStr = String.valueOf(team1.getScore());
                String rightScoreStr = String.valueOf(team2.getScore());
                String status = match.getStatus();
                long viewers = match.getViewers();
                String match_num = String.valueOf(viewers);
                // Counts of 10000 or more are shown in units of 万 (ten thousand) with up to two
                // decimals. For example, 12345 viewers gives 12345 / 10000.0 = 1.2345, formatted
                // as 1.23万, while 9999 stays 9999.
                if (viewers < 10000) {
                    match_num = String.valueOf(viewers);
                } else {
                    match_num = new DecimalFormat("#.##").format(viewers / 10000.0) + "万";
                }

                // Finished and ongoing matches keep the scores visible with a status colour and
                // icon. A notstarted match hides the scores, shows the dynamic layout and the
                // start time, and turns the follow button into a selectable toggle.
                if (TextUtils.equals(status, "finished")) {
                    textColor = leftScore.getContext().getResources().getColor(R.color._3c3c3c);
                    followButton.setImageResource(R.drawable.icon_end);
                } else if (TextUtils.equals(status, "ongoing")) {
                    textColor = leftScore.getContext().getResources().getColor(R.color.CommonTextSelect);
                    dynamicTextStr = dynamicText.getContext().getString(R.string.match_people_number_watching, match_num);
                    followButton.setImageResource(R.drawable.icon_live);
                } else if (TextUtils.equals(status, "notstarted")) {
                    visibility = View.GONE;
                    dynamicVisibility = View.VISIBLE;
                    // The button's selected state mirrors FollowManager, and onClick later derives
                    // the new state from it. Here the listener is told only about followed
                    // matches; an unfollowed match is not reported.
                    boolean isFollow = FollowManager.getInstance(followButton.getContext()).isFollowed(match.getId());
                    followButton.setSelected(isFollow);
                    if (isFollow)
                        listener.onFollowChanged(true,match.getId());
                    followButton.setImageResource(R.drawable.selector_icon_follow);
                    dynamicTextStr = dynamicText.getContext().getString(R.string.match_people_number_dynamic, match_num);
                    // Only this branch sets liveTimeText. start_tm is in seconds and is scaled to
                    // milliseconds for formatTime.
                    liveTimeText.setText(TimeFormatter.formatTime(match.getStart_tm()*1000L));
                }

                // These updates run for every status, overwriting whatever a previous match drew
                // into a reused row.
                dynamicLayout.setVisibility(dynamicVisibility);
                leftScore.setText(leftScoreStr);
                rightScore.setText(rightScoreStr);
                leftScore.setTextColor(textColor);
                rightScore.setTextColor(textColor);
                leftScore.setVisibility(visibility);
                rightScore.setVisibility(visibility);
                leftName.setText(team1.getName());
                rightName.setText(team2.getName());
                briefText.setText(match.getBrief());
                dynamicText.setText(dynamicTextStr);

                ImageLoader.getInstance().displayImage(team1.getBadge(), leftLogo, options);
                ImageLoader.getInstance().displayImage(team2.getBadge(), rightLogo, options);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens playback only when both teams are present; an incomplete match shows the
                // data_incomplete toast instead.
                case R.id.rl_content:
                    MatchInfo matchInfo = (MatchInfo) item.getOther();
                    if (matchInfo != null && matchInfo.getTeam2()!=null && matchInfo.getTeam1()!=null) {
                        PlayMainActivity.start(v.getContext(), matchInfo);
                    }else {
                        ToastUtils.show(v.getContext(),
                                v.getContext().getString(R.string.data_incomplete));
                    }
                    break;
                case R.id.iv_follow:

                    // Finished and ongoing matches ignore the click, so only a notstarted card
                    // toggles its follow state.
                    MatchInfo match = (MatchInfo)item.getOther();
                    if(match!=null){
                        String status = match.getStatus();
                        if (TextUtils.equals(status, "finished")){

                            //no do anything
                        } else if (TextUtils.equals(status, "ongoing")) {
                            //no do anything
                        } else if (TextUtils.equals(status, "notstarted")) {
                            // The new state is the inverse of the selected flag that refresh set
                            // from FollowManager. The view, the match tag and the listener are
                            // updated as soon as the task is handed to ThreadUtils.
                            boolean isSelect = !v.isSelected();

                            // This call passes mode 0 together with the new state, whereas
                            // MatchCustomHolder passes 1 and false for its unfollow.
                            ThreadUtils.execute(new FollowMatchTask(v.getContext(),0,match,eventId,isSelect));
                            v.setSelected(isSelect);
                            match.setTag(isSelect);
                            listener.onFollowChanged(isSelect,match.getId());
                            // Only following shows a confirmation toast; unfollowing is silent.
                            if (isSelect)
                                ToastUtils.showRes(v.getContext(),R.string.follow_topic_success);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Match row drawn by a MatchHeaderView over the rl_content view, with a background chosen from
     * the item's bg type.
     */
    static class MatchV extends ItemHolder implements View.OnClickListener {
        View rootView;
        private final View contentView;
        MatchHeaderView headerView;

        public MatchV(View convertView) {
            rootView = convertView;
            contentView = convertView.findViewById(R.id.rl_content);
            // The header view is created once per holder and reused. refresh only hands it each
            // new match, which may be null.
            headerView = new MatchHeaderView(rootView.getContext(), contentView);
            rootView.setOnClickListener(this);
        }

        @Override
        public final void refresh() {
            MatchInfo match = (MatchInfo) item.getOther();
            headerView.setMatch(match);
            // For example, BG_TOP selects common_bg_top and BG_BOTTOM selects common_bg_bottom.
            // Any value other than the three constants falls back to selector_bg_match.
            int type = item.getBgType();
            int containerBG = type == HomeLayoutItem.BG_BOTTOM ? R.drawable.common_bg_bottom
                    : type == HomeLayoutItem.BG_TOP ? R.drawable.common_bg_top
                    : type == HomeLayoutItem.BG_CENTER ? R.drawable.common_bg_mid : R.drawable.selector_bg_match;
            contentView.setBackgroundResource(containerBG);
        }

        @Override
        public void onClick(View v) {
            // The whole row is clickable. Like MatchHold, it opens playback only when both teams
            // are present and otherwise shows the data_incomplete toast.
            MatchInfo match = (MatchInfo) item.getOther();
            if (match != null && match.getTeam2() != null && match.getTeam1() != null) {
                PlayMainActivity.start(v.getContext(), match);
            } else {
                ToastUtils.show(v.getContext(), v.getContext().getString(R.string.data_incomplete));
            }
        }
    }



    /**
     * Large video row sized from the screen width into a 16:9 box.
     */
    static class VideoHolder extends ItemHolder implements View.OnClickListener {

        private RelativeLayout container;
        ImageView bigImage;
        ImageView playButton;
        TextView descText;

        private View timeLine;

        private DisplayImageOptions options;

        VideoHolder(View convertView, int screenWidth) {
            container = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            bigImage = (ImageView) convertView.findViewById(R.id.iv_video_big);
            playButton = (ImageView) convertView.findViewById(R.id.iv_btn_player);
            descText = (TextView) convertView.findViewById(R.id.tv_desc);
            timeLine = convertView.findViewById(R.id.v_time_line);
            // The width is the screen width minus four times 5 dp, and the height keeps 16:9 with
            // integer division. For example, if dipToPx gives 10 px on a 720 px screen, the width
            // is 720 - 40 = 680 and the height is 680 * 9 / 16 = 382.
            int width = screenWidth - DensityUtils.dipToPx(convertView.getContext(), 5) * 4;
            int height = width * 9 / 16;
            LayoutParams params = container.getLayoutParams();
            params.height = height;
            params.width = width;
            container.setLayoutParams(params);

            container.setOnClickListener(this);

            options = ImageOptionsUtil.build(R.drawable.bg_default_home_big);
        }

        @Override
        public final void refresh() {
            ImageLoader.getInstance().displayImage(item.getImage(), bigImage, options);

            descText.setText(item.getTitle());
            // The time line shows only at level 2. Otherwise it is INVISIBLE, so it still takes up
            // its space, unlike DynamicHolder, which uses GONE.
            timeLine.setVisibility(item.getLevel() == 2 ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_content:
                    // Always opens playback with the item converted by toVideoItem, without
                    // checking its play URL.
                    PlayMainActivity.start(v.getContext(), item.toVideoItem());
                    break;

            }
        }

    }

    /**
     * News entry row with a picture, title, subtitle and time. It plays the item directly when the
     * item has a play URL and otherwise hands the item back to the adapter.
     */
    static class DynamicHolder extends ItemHolder implements View.OnClickListener {
        RelativeLayout container;
        TextView titleText;
        TextView descText;
        TextView commentCount;
        ImageView picImage;
        View timeLine;
        View playButton;
        DisplayImageOptions options;

        DynamicHolder(View convertView) {
            container = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            picImage = (ImageView) convertView.findViewById(R.id.iv_pic);
            titleText = (TextView) convertView.findViewById(R.id.tv_desc_title);
            descText = (TextView) convertView.findViewById(R.id.tv_desc);
            commentCount = (TextView) convertView.findViewById(R.id.iv_comment_count);
            timeLine = convertView.findViewById(R.id.v_time_line);
            playButton = convertView.findViewById(R.id.iv_btn_player);
            container.setOnClickListener(this);
            options = ImageOptionsUtil.build(R.drawable.bg_default_home_small);
        }

        @Override
        public void refresh() {

            // Without a subtitle the title may wrap to two lines; with a subtitle the title is
            // limited to one line.
            if (TextUtils.isEmpty(item.getSubtitle())){
                titleText.setMaxLines(2);
            }else {
                titleText.setMaxLines(1);
            }
            titleText.setText(item.getTitle());
            descText.setText(item.getSubtitle());

            ImageLoader.getInstance().displayImage(item.getImage(), picImage, options);
            timeLine.setVisibility(item.getLevel() == 2 ? View.VISIBLE : View.GONE);
            // commentCount shows the item's creation time, which is given in seconds and scaled to
            // milliseconds for formatTime.
            commentCount.setText(TimeFormatter.formatTime(item.getCreatedAt()*1000L));

            // The play icon appears only when a play URL is present, which matches the choice
            // onClick makes.
            playButton.setVisibility(TextUtils.isEmpty(item.getPlayUrl()) ? View.GONE : View.VISIBLE);

        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.rl_content:
                    // With a play URL the item opens in PlayMainActivity. Without one, code 4 and
                    // the item go to the adapter callback.
                    if (item!=null){
                        if (!TextUtils.isEmpty(item.getPlayUrl())){
                            PlayMainActivity.start(v.getContext(),item.toVideoItem());
                        }else {
                            callback.onAdapterCallback(4, item);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * News row variant that also sets a background by bg type and shows a spacer on every item
     * except the top one. It then fills the content through DynamicHolder.refresh.
     */
    static final class DynamicSpaceHolder extends DynamicHolder {
        View spaceView;

        @SuppressWarnings("unchecked")
        DynamicSpaceHolder(View convertView) {
            super(convertView);
            spaceView = convertView.findViewById(R.id.v_space);
        }

        @Override
        public final void refresh() {
            // For example, BG_TOP gives common_bg_top and hides the spacer. BG_BOTTOM and
            // BG_CENTER keep the spacer visible with their own backgrounds. Any other type uses
            // selector_bg_match.
            int space_visibility = View.VISIBLE;
            int containerBG;
            int type = item.getBgType();
            if (type == HomeLayoutItem.BG_BOTTOM) {
                containerBG = R.drawable.common_bg_bottom;
            } else if (type == HomeLayoutItem.BG_TOP) {
                space_visibility = View.GONE;
                containerBG = R.drawable.common_bg_top;
            } else if (type == HomeLayoutItem.BG_CENTER) {
                containerBG = R.drawable.common_bg_mid;
            } else {
                containerBG = R.drawable.selector_bg_match;
            }
            container.setBackgroundResource(containerBG);
            spaceView.setVisibility(space_visibility);
            // The parent refresh must still run, because it fills the title, picture, time line
            // and play icon, which this override does not touch.
            super.refresh();
        }
    }


    /**
     * Section header with a title, an optional more button and a vertical line whose shape depends
     * on the item's level.
     */
    static class TitleHolder extends ItemHolder implements View.OnClickListener {
        TextView moreButton;
        TextView titleText;
        View lineView;
        ImageView timeDot;

        TitleHolder(View convertView) {
            moreButton = (TextView) convertView.findViewById(R.id.tv_more);
            titleText = (TextView) convertView.findViewById(R.id.tv_bar_title);
            lineView = convertView.findViewById(R.id.v_line);
            timeDot = (ImageView) convertView.findViewById(R.id.iv_time_dot);
            moreButton.setOnClickListener(this);
        }

        @Override
        public final void refresh() {
            titleText.setText(item.getTitle());

            // Here other holds the text of the more button. A null or empty value hides the
            // button, so such a section shows only its title.
            String urlStr = (String) item.getOther();
            if (!TextUtils.isEmpty(urlStr)) {
                moreButton.setVisibility(View.VISIBLE);
                moreButton.setText(urlStr);
            } else {
                moreButton.setVisibility(View.GONE);
            }
            // At any level other than 1, the line fills the row height at 2 dp wide and the time
            // dot is shown. Level 1 gets a 6 by 14 dp bar and no dot.
            if (item.getLevel() != 1) {
                LayoutParams lp = lineView.getLayoutParams();
                lp.height = LayoutParams.MATCH_PARENT;
                lp.width = DensityUtils.dipToPx(lineView.getContext(), 2);
                timeDot.setVisibility(View.VISIBLE);
            } else {
                LayoutParams lp = lineView.getLayoutParams();
                lp.height = DensityUtils.dipToPx(lineView.getContext(), 14);
                lp.width = DensityUtils.dipToPx(lineView.getContext(), 6);
                timeDot.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_more:
                    // The action string picks the screen. For the three event lists, a limit of 0
                    // is sent as "10": limit 0 gives "10" and limit 20 gives "20". Both match
                    // actions open PlayMainActivity with the item id. Any other action does
                    // nothing.
                    if (TextUtils.equals(item.getAction(), "jump_to_event_literal_news")) {
                        TodayNewsActivity.start(v.getContext(), String.valueOf(item.getId()), item.getLimit() == 0 ? "10" : String.valueOf(item.getLimit()),"literal");
                    } else if (TextUtils.equals(item.getAction(), "jump_to_event_schedule")) {
                        ScheduleLiveTableActivity.start(v.getContext(),String.valueOf(item.getId()), item.getLimit() == 0 ? "10" : String.valueOf(item.getLimit()));
                    } else if (TextUtils.equals(item.getAction(), "jump_to_event_video_news")) {
                        TodayNewsActivity.start(v.getContext(), String.valueOf(item.getId()), item.getLimit() == 0 ? "10" : String.valueOf(item.getLimit()),"video");
                    } else if (TextUtils.equals(item.getAction(), "jump_to_match_news")) {
                        PlayMainActivity.start(v.getContext(), item.getId());
                    } else if (TextUtils.equals(item.getAction(), "jump_to_match_video")) {
                        PlayMainActivity.start(v.getContext(), item.getId());
                    }
                    break;

            }
        }
    }

    /**
     * Clickable row whose refresh draws nothing. A click reports code 1 and the row's position to
     * the adapter callback.
     */
    static class ChangeHolder extends ItemHolder implements View.OnClickListener {

        ImageView loadingIcon;
        TextView changeText;

        ChangeHolder(View convertView) {
            loadingIcon = (ImageView) convertView.findViewById(R.id.iv_loading);
            changeText = (TextView) convertView.findViewById(R.id.tv_change);
            convertView.setOnClickListener(this);
        }

        @Override
        public final void refresh() {

        }

        @Override
        public void onClick(View v) {
            // callback is null until bind has run, so a click before then is ignored.
            if (callback != null) {
                callback.onAdapterCallback(1, position);
            }
        }
    }

    /**
     * Row of shortcut icons built from a list of HomeLayoutItems held in other. Child views are
     * reused across binds, and new ones are added only when the list outgrows them.
     */
    static class ShortcutHolder extends ItemHolder implements View.OnClickListener {

        LinearLayout container;
        DisplayImageOptions options;

        ShortcutHolder(View convertView) {
            container = (LinearLayout) convertView.findViewById(R.id.ll_content);
            options = ImageOptionsUtil.build(R.drawable.team_default_big);
        }

        @Override
        public void onClick(View v) {
            // Each child carries its HomeLayoutItem as a tag set in refresh. The schedule action
            // opens ScheduleActivity with eventId. The other three actions pass codes 5, 6 or 7
            // with eventTag as a string; concatenation turns a null eventTag into "null".
            HomeLayoutItem item = (HomeLayoutItem) v.getTag();
            String action = item.getAction();
            if (action.equals("inner_schedule")) {
                ScheduleActivity.start(v.getContext(), String.valueOf(eventId));
            } else if (action.equals("inner_scoreboard")) {
                callback.onAdapterCallback(5, eventTag+"");
            } else if (action.equals("inner_topassists")) {
                callback.onAdapterCallback(6, eventTag+"");
            } else if (action.equals("inner_topscorers")) {
                callback.onAdapterCallback(7, eventTag+"");
            }
        }

        @Override
        public final void refresh() {
            if (item != null) {
                List<HomeLayoutItem> shortcutItems = (List<HomeLayoutItem>) item.getOther();
                if (shortcutItems != null) {
                    // For example, with 5 children and 3 items, children 3 and 4 are hidden and
                    // children 0 to 2 are shown again. With 2 children and 4 items, the first loop
                    // does nothing and two new children are inflated.
                    int containerQuantity = container.getChildCount();
                    for (int i = shortcutItems.size(); i < containerQuantity; i++) {
                        container.getChildAt(i).setVisibility(View.GONE);
                    }
                    for (int i = 0; i < shortcutItems.size(); i++) {
                        HomeLayoutItem shortcutItem = shortcutItems.get(i);
                        View convertView;
                        if (i < containerQuantity) {
                            convertView = container.getChildAt(i);
                            convertView.setVisibility(View.VISIBLE);
                        } else {
                            convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_shortcut_single, container, false);
                            container.addView(convertView);
                            // The click listener is set only on newly inflated children; reused
                            // children already have it from when they were added.
                            convertView.setOnClickListener(this);
                        }
                        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_video);
                        TextView descText = (TextView) convertView.findViewById(R.id.tv_desc);

                        ImageLoader.getInstance().displayImage(shortcutItem.getUrl(), imageView, options);
                        descText.setText(shortcutItem.getTitle());
                        // The tag is reset on every bind, so onClick reads the item currently
                        // shown in that child.
                        convertView.setTag(shortcutItem);
                    }
                }
            }


        }
    }

    /**
     * Pair of video tiles side by side, sized from the screen width. The item's other value is an
     * array whose first entry fills the left tile.
     */
    static class VideoTwoHolder extends ItemHolder implements View.OnClickListener {
        ImageView leftImage;
        ImageView rightImage;
        LinearLayout leftContent;
        LinearLayout rightContent;
        TextView leftDesc;
        TextView rightDesc;

        DisplayImageOptions defaultOptions;

        VideoTwoHolder(View convertView, int screenWidth) {
            leftImage = (ImageView) convertView.findViewById(R.id.iv_video_1);
            rightImage = (ImageView) convertView.findViewById(R.id.iv_video_2);
            leftContent = (LinearLayout) convertView.findViewById(R.id.ll_content_1);
            rightContent = (LinearLayout) convertView.findViewById(R.id.ll_content_2);
            leftDesc = (TextView) convertView.findViewById(R.id.tv_desc_1);
            rightDesc = (TextView) convertView.findViewById(R.id.tv_desc_2);

            leftContent.setOnClickListener(this);
            rightContent.setOnClickListener(this);

            // Sizes scale from a 720-wide design. On a 1080 px screen, the image is 1080 * 330 /
            // 720 = 495 wide and 495 * 192 / 330 = 288 high, and each tile is 495 * 304 / 330 =
            // 456 high.
            int imageWidth = screenWidth * 330 / 720;
            int imageHeight = imageWidth * 192 / 330;
            LayoutParams imageParams = leftImage.getLayoutParams();
            imageParams.width = imageWidth;
            imageParams.height = imageHeight;
            leftImage.setLayoutParams(imageParams);

            imageParams = rightImage.getLayoutParams();
            imageParams.width = imageWidth;
            imageParams.height = imageHeight;
            rightImage.setLayoutParams(imageParams);

            int containtHeight = imageWidth * 304 / 330;

            LayoutParams contentParams = leftContent.getLayoutParams();
            contentParams.height = containtHeight;
            leftContent.setLayoutParams(contentParams);

            contentParams = rightContent.getLayoutParams();
            contentParams.height = containtHeight;
            rightContent.setLayoutParams(contentParams);

            defaultOptions = ImageOptionsUtil.build(R.drawable.bg_default_wonderful_moment);
        }

        @Override
        public final void refresh() {
            // A null array leaves both tiles as they were. Otherwise the array must hold at least
            // one entry, which fills the left tile. The right tile shows only when a second,
            // non-null entry exists.
            HomeLayoutItem[] adVideos = (HomeLayoutItem[]) item.getOther();
            if (adVideos != null) {
                HomeLayoutItem leftVideo = adVideos[0];
                ImageLoader.getInstance().displayImage(leftVideo.getImage(), leftImage, defaultOptions);
                leftDesc.setText(leftVideo.getTitle());
                leftContent.setTag(leftVideo);

                if (adVideos.length > 1 && adVideos[1] != null) {
                    rightContent.setVisibility(View.VISIBLE);
                    HomeLayoutItem rightVideo = adVideos[1];
                    ImageLoader.getInstance().displayImage(rightVideo.getImage(), rightImage, defaultOptions);
                    rightDesc.setText(rightVideo.getTitle());
                    rightContent.setTag(rightVideo);
                } else {
                    rightContent.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The tapped tile's item comes from the tag set in refresh. It plays directly when it
            // has a play URL and otherwise goes to the adapter with code 4.
            HomeLayoutItem adVideo = (HomeLayoutItem) v.getTag();
            if (!TextUtils.isEmpty(adVideo.getPlayUrl())) {
                PlayMainActivity.start(v.getContext(), adVideo.toVideoItem());
            } else {
                callback.onAdapterCallback(4, adVideo);
            }
        }
    }
}
