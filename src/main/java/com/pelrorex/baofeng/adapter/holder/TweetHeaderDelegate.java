/*
 * Fills the header of a tweet item: avatar, name, bio, source icon, parsed text, relative time and
 * an optional location. bindLocation stores the tweet, and bind uses that stored tweet when
 * handing text to TweetParser, so bindLocation should be called first. A tap on the header content
 * reports a click and opens the user's page. The HeaderClickListener is passed to TweetParser for
 * taps inside the text.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.WebTeamPlayerActivity;
import com.pelrorex.baofeng.bean.TweetItem;
import com.pelrorex.baofeng.utils.TextViewFixTouchConsume;
import com.pelrorex.baofeng.utils.TweetParser;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

/**
 * 微博列表项头部
 */
public class TweetHeaderDelegate implements View.OnClickListener{

    private View rootView;
    private ImageView avatar;
    private TextView contentView;
    private TextView nameView;
    private TextView descView;
    private ImageView siteIcon;
    private ImageView arrow;
    private TextView timeView;
    private RelativeLayout locationLayout;
    private TextView locationView;
    private RelativeLayout contentLayout;
    /**
     * Set only by bindLocation; used for text parsing and header taps.
     */
    private TweetItem tweet;

    private String statPage;
    private String statRefer;

    private HeaderClickListener listener;
    /**
     * Holds the last parsed text so rebinding identical text skips reparsing.
     */
    private String lastText;

    public TweetHeaderDelegate(View rootView, HeaderClickListener listener) {
        this.rootView = rootView;
        this.listener = listener;
        contentLayout = findView(R.id.rl_head_content);
        avatar = findView(R.id.iv_avatar);
        nameView = findView(R.id.tv_name);
        descView = findView(R.id.tv_desc);
        arrow = findView(R.id.iv_arrow);
        contentView = findView(R.id.tv_content);
        siteIcon = findView(R.id.iv_site);
        timeView = findView(R.id.tv_tweet_time);

        // Only the content layout takes header taps; the time stays hidden until showTimeView.
        contentLayout.setOnClickListener(this);
        timeView.setVisibility(View.GONE);

        //微博地点展示
        locationLayout = findView(R.id.tweet_location_rl);
        locationView = findView(R.id.tweet_location_tv);
    }

    /**
     * The stat page and refer are stored for onClick and passed to a new TweetParser whenever the
     * text changes.
     */
    public final void bind(String photo, String name, String brief, String text, String siteUrl, long time,String statPage,String statRefer) {
        this.statPage = statPage;
        this.statRefer = statRefer;
        //头像
        ImageLoader.getInstance().displayAvatar(photo, R.drawable.bf_sport_default_head_red, avatar);
        //名称
        nameView.setText(name);
        //简介
        descView.setText(brief);
        //来源
        ImageLoader.getInstance().display(siteUrl, siteIcon);
        //微博内容
        if (!TextUtils.isEmpty(text)) {
            contentView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(lastText) || !lastText.equals(text)) {
                // The content view must be a TextViewFixTouchConsume, or this cast fails.
                new TweetParser(statPage,statRefer,listener).bindText((TextViewFixTouchConsume) contentView, tweet, text);
            }
            lastText = text;
        } else {
            contentView.setVisibility(View.GONE);
        }
        //时间
        final long serverSeconds = TimeFormatter.getServerTimeSeconds();
        // time is in seconds. Under one hour shows minutes, e.g. a diff of 150 gives 2分钟前. Under
        // one day shows hours, e.g. 7200 gives 2小时前. Older times are formatted as month, day and
        // time from milliseconds.
        final long diff = serverSeconds - time;
        String showTime = "";
        if (diff < 3600l) {
            showTime += (diff / 60l) + "分钟前";
        } else if (diff < 24 * 3600l) {
            showTime += (diff / 3600l) + "小时前";
        } else {
            final String format = "MM月dd日 HH:mm";
            final String msTime = TimeFormatter.formatMillis(time * 1000l, format);
            // An empty formatted date leaves the time label empty.
            if (!TextUtils.isEmpty(msTime)) {
                showTime += msTime;
            }
        }
        timeView.setText(showTime);
    }

    public final void bindLocation(TweetItem tweetItem, String source) {
        this.tweet = tweetItem;
        //微博地点展示
        if (tweet != null && !TextUtils.isEmpty(tweetItem.getGeo()) && TextUtils.equals(source, "from_detail")) {
            locationLayout.setVisibility(View.VISIBLE);
            locationView.setText(tweetItem.getGeo());
            locationLayout.setOnClickListener(null);
        }else{
            locationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the arrow for the time label; nothing in this class switches them back.
     */
    public final void showTimeView() {
        timeView.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.GONE);
    }

    private <T extends View> T findView(int viewId) {
        // Unchecked cast: a wrong view type fails only where the result is assigned.
        return (T) rootView.findViewById(viewId);
    }

    @Override
    public void onClick(View v) {
        // Taps need a bound tweet with a user, and fast repeated taps are dropped by isFastClick.
        if(tweet != null){
            switch (v.getId()) {
                case R.id.rl_head_content:
                    if (tweet.getUser() != null) {
                        if (!DensityUtils.isFastClick()) {
                            //DT统计
                            DTClickParaItem clickItem = new DTClickParaItem();
                            clickItem.setChannel(statPage);
                            clickItem.setPage(statRefer);
                            clickItem.setFiratype("content");
                            clickItem.setSecatype("content");
                            if (tweet.getUser() != null) {
                                clickItem.setContenttype(tweet.getUser().getUtype());
                                clickItem.setContentid(tweet.getUser().getId());
                            }
                            // The click is reported before the user's page opens, and the same
                            // click item is passed to that page.
                            StatisticsTracker.reportClickItem(App.getAppContext(), clickItem);

                            WebTeamPlayerActivity.start(v.getContext(), tweet.getUser().getId(), tweet.getUser().getUtype(), clickItem);
                        }
                    }
                    break;
            }
        }
    }

    public interface HeaderClickListener {
        void onHeaderClick(View v);
    }
}
