/*
 * Shows one match in a list row (two teams with names, badges and scores, live sources, viewer
 * count and status) and handles taps on it. bind takes the MatchInfo out of a ViewItem, stores it
 * in a field and sets every view from it. The status string finished, ongoing or notstarted
 * decides score visibility, score color, the follow icon and the dynamic text. onClick works from
 * that stored match: tapping the follow icon of a not-started match toggles the follow and reports
 * it through OnMatchFollowChange, and tapping the content opens the player. Until bind has stored
 * a match, a follow tap does nothing and a content tap shows a data-incomplete toast.
 */
package com.pelrorex.baofeng.adapter.Holder;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.bean.LivePlayItem;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.lorririx.durian.common.domain.TeamInfo;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.db.FollowManager;
import com.pelrorex.baofeng.task.FollowMatchTask;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.log.ImageOptionsUtil;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 *  赛事：Match
 */
public class MatchHolder extends BaseViewHolder implements View.OnClickListener{
    private RelativeLayout contentLayout ;
    ImageView leftBadge ;
    ImageView rightBadge;
    TextView leftScore ;
    TextView rightScore ;
    TextView briefText ; // 赛事简述
    TextView dynamicText ; // 赛事动态
    private TextView commentsText ; // 直播源
    TextView liveTimeText ; // 比赛时间
    TextView leftNameText ;
    TextView rightNameText ;
    ImageView followIcon ; // 关注
    View dynamicLayout ;
    private View itemView ;
    /**
     * Set by bind whenever the item holds a MatchInfo, even if a team is missing; onClick reads
     * it.
     */
    private MatchInfo matchInfo ;
    private View dividerLine ;
    OnMatchFollowChange followListener ;
    DisplayImageOptions imageOptions ;

    /**
     * Looks up every child view once and registers this holder as the click listener of the follow
     * icon, the content area and both badges. A null listener makes the constructor throw a
     * NullPointerException.
     */
    public MatchHolder(View view,OnMatchFollowChange followChange){
        this.itemView = view ;
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        leftBadge = (ImageView) itemView.findViewById(R.id.iv_left_term);
        rightBadge = (ImageView) itemView.findViewById(R.id.iv_right_term);
        leftScore = (TextView) itemView.findViewById(R.id.tv_left_score);
        rightScore = (TextView) itemView.findViewById(R.id.tv_right_score);
        briefText = (TextView) itemView.findViewById(R.id.tv_title_simple);
        dynamicText = (TextView) itemView.findViewById(R.id.tv_dynamic);
        commentsText = (TextView) itemView.findViewById(R.id.tv_comes);
        liveTimeText = (TextView) itemView.findViewById(R.id.tv_live_time);
        leftNameText = (TextView) itemView.findViewById(R.id.tv_left_name);
        rightNameText = (TextView) itemView.findViewById(R.id.tv_right_name);
        followIcon = (ImageView) itemView.findViewById(R.id.iv_follow);
        dynamicLayout = itemView.findViewById(R.id.ll_dynamic);
        dividerLine = itemView.findViewById(R.id.v_line);
        // Scores are bold in every state; only their color and visibility change per status.
        rightScore.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        leftScore.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        followIcon.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        leftBadge.setOnClickListener(this);
        rightBadge.setOnClickListener(this);
        this.followListener = followChange ;
        if(followChange == null){
            throw new NullPointerException("OnMatchFollowChange is null !");
        }
        imageOptions = ImageOptionsUtil.defaultOptions() ;

    }

    /**
     * 结束状态 finished
     * 进行中状态 ongoing
     * 未开始 notstarted
     */
    @Override
    public final void bind(ViewItem viewItem) {
        // Unless the ViewItem is non-null, holds a MatchInfo and has both teams set, no view is
        // changed, so the row keeps whatever it showed before.
        if(viewItem != null){
            Object object = viewItem.getObject() ;
            if(object != null && (object instanceof MatchInfo)){
                MatchInfo matchInfo = (MatchInfo) object ;
                int tag = viewItem.getTag();
                if(matchInfo != null){
                    this.matchInfo = matchInfo ;
                    TeamInfo leftTeam = matchInfo.getTeam1();
                    TeamInfo rightTeam = matchInfo.getTeam2();
                    if(leftTeam != null && rightTeam != null){
                        String time = "";
                        String dynamic = "";
                        // press sets score visibility, leftEnd sets the dynamic layout's
                        // visibility and color tints both scores. A status other than the three
                        // known ones keeps these defaults: visible scores with color 0, a hidden
                        // dynamic layout and empty dynamic text.
                        int press = View.VISIBLE ;
                        int leftEnd = View.GONE;
                        String score1 = String.valueOf(leftTeam.getScore());
                        String score2 = String.valueOf(rightTeam.getScore());
                        int color = 0 ;
                        // 头条分割线显示
                        if(tag == ViewItem.TAG_GROUP_END){
                            dividerLine.setVisibility(View.GONE);
                        }else{
                            dividerLine.setVisibility(View.VISIBLE);
                        }
                        // 直播源展示
                        List<LivePlayItem> livePlayUrls = matchInfo.getLivePlayUrls();
                        if(livePlayUrls != null){
                            SpannableStringBuilder sb = new SpannableStringBuilder();
                            // Titles are appended in list order in grey until a source whose site
                            // starts with bf appears. That source clears what was built, is shown
                            // alone in the highlight color and ends the loop. For example, sources
                            // A, B (site bf2), C show only "B " highlighted, while A and C with
                            // other or empty sites show "A C " in grey.
                            for(LivePlayItem livePlayItem : livePlayUrls){
                                if(!TextUtils.isEmpty(livePlayItem.getSite()) && livePlayItem.getSite().startsWith("bf")){
                                    sb.clear();
                                    int start = sb.length();
                                    sb.append(livePlayItem.getTitle() + " ");
                                    int end = sb.length();
                                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(commentsText.getContext().getResources().getColor(R.color.CommonTextSelect));
                                    sb.setSpan(foregroundColorSpan,start,end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                    break;
                                }else{
                                    int start = sb.length();
                                    sb.append(livePlayItem.getTitle() + " ");
                                    int end = sb.length();
                                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(commentsText.getContext().getResources().getColor(R.color._969696));
                                    sb.setSpan(foregroundColorSpan,start,end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                }
                            }
                            commentsText.setText(sb);
                        }else{
                            commentsText.setText("");
                        }
                        String status = matchInfo.getStatus();
                        String viewers = String.valueOf(matchInfo.getViewers());
                        String viewerNumber ;
                        // Counts below 10000 are shown as they are. Larger counts are divided by
                        // 10000, formatted with at most two decimals and suffixed with 万: 123456
                        // gives 12.35万 and 10000 gives 1万.
                        if(Long.parseLong(viewers) < 10000L){
                            viewerNumber = viewers ;
                        }else {
                            DecimalFormat df = new DecimalFormat("#.##");
                            String relnum = df.format(Double.parseDouble(viewers) / 10000.0);
                            viewerNumber = relnum+ "万" ;
                        }
                        if(TextUtils.equals(status, "finished")){
                            // Finished matches show the end icon and dark scores, with no dynamic
                            // text.
                            followIcon.setImageResource(R.drawable.icon_end);
                            press = View.VISIBLE;
                            leftEnd = View.GONE ;
                            color = leftScore.getContext().getResources().getColor(R.color._3c3c3c);
                        }else if(TextUtils.equals(status, "ongoing")){
                            // Ongoing matches show the live icon, highlighted scores and a
                            // watching count.
                            followIcon.setImageResource(R.drawable.icon_live);
                            dynamic = dynamicText.getContext().getString(R.string.match_people_number_watching,viewerNumber) ;
                            press = View.VISIBLE;
                            leftEnd = View.GONE;
                            color = leftScore.getContext().getResources().getColor(R.color.CommonTextSelect);
                        }else if(TextUtils.equals(status, "notstarted")){
                            // Not-started matches hide the scores and show the dynamic layout with
                            // the start time instead.
                            press = View.GONE ;
                            leftEnd = View.VISIBLE ;
                            // The stored follow state sets the icon's selected state. A followed
                            // match is also reported to the listener here, so the listener learns
                            // of it when the row is bound and not only after a click.
                            boolean isSelected = FollowManager.getInstance(followIcon.getContext()).isFollowed(matchInfo.getId());
                            followIcon.setSelected(isSelected);
                            if(isSelected){
                                followListener.onFollowChanged(isSelected,matchInfo.getId());
                            }
                            followIcon.setImageResource(R.drawable.selector_icon_follow);
                            dynamic = dynamicText.getContext().getString(R.string.match_people_number_dynamic,viewerNumber) ;
                            // start_tm is multiplied by 1000L before formatting; liveTimeText is
                            // written only in this branch.
                            time = TimeFormatter.format(matchInfo.getStart_tm()  * 1000L);
                            liveTimeText.setText(time);
                        }
                        this.dynamicLayout.setVisibility(leftEnd);
                        leftScore.setText(score1);
                        rightScore.setText(score2);
                        leftScore.setTextColor(color);
                        rightScore.setTextColor(color);
                        leftScore.setVisibility(press);
                        rightScore.setVisibility(press);
                        leftNameText.setText(leftTeam.getName());
                        rightNameText.setText(rightTeam.getName());
                        briefText.setText(matchInfo.getBrief());
                        dynamicText.setText(dynamic);
                        // Badges are loaded through the shared ImageLoader with the options set up
                        // in the constructor.
                        ImageLoader.getInstance().displayImage(leftTeam.getBadge(), leftBadge, imageOptions);
                        ImageLoader.getInstance().displayImage(rightTeam.getBadge(), rightBadge, imageOptions);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_follow :
                if(matchInfo != null) {
                    String status = matchInfo.getStatus() ;
                    // 状态结束 Status: finished
                    // 状态进行中 Status: ongoing
                    // 状态未开始 Status: notstarted
                    if(TextUtils.equals(status,"finished")
                            || TextUtils.equals(status,"ongoing")){
                        return;
                    }else if(TextUtils.equals(status,"notstarted")){
                        // The new state is the opposite of the icon's selected state. The icon,
                        // the match's tag and the listener are updated right away, while
                        // FollowMatchTask is handed to ThreadUtils.execute without waiting for its
                        // result.
                        boolean followed = !v.isSelected();
                        FollowMatchTask mFollowMatchTask = new FollowMatchTask(v.getContext(), 0, matchInfo, 0L, followed);
                        ThreadUtils.execute(mFollowMatchTask);
                        v.setSelected(followed);
                        matchInfo.setTag(followed);
                        followListener.onFollowChanged(followed,matchInfo.getId());
                        // 收藏成功进行提示
                        if(followed){
                            ToastUtils.showResource(v.getContext(), R.string.follow_topic_success);
                        }
                    }
                }
            break;
            case R.id.rl_content:
                // Opening the player needs the stored match and both of its teams; otherwise a
                // data-incomplete toast appears.
                if(matchInfo != null &&  matchInfo.getTeam2() != null && matchInfo.getTeam1() != null) {
                    LogUtils.info("jdoe", "MatchHolder --- 跟踪 MatchInfo --- " +matchInfo.toString());
                    PlayMainActivity.start(v.getContext(), matchInfo) ;
                }else{
                    ToastUtils.show(v.getContext(), v.getContext().getString(R.string.data_incomplete));
                }
                break;
        }
    }

    /**
     * 是否关注的接口回调
     */
    public static interface OnMatchFollowChange{
        void onFollowChanged(boolean isFollow,long matchId) ;
    }
}
