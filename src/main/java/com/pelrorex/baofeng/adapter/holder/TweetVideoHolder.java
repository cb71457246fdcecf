/*
 * Binds a tweet that carries a video: the header and footer delegates show the author, text and
 * stats, and the cover of the attached video is loaded into coverView. In the tweet fragment,
 * tapping the cover plays the video and reports a weibo_play click. In list rows, a tap anywhere
 * else on the row opens the dynamic home page, and a tap on the header does the same.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.DTPlayParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.DynamicHomePageActivity;
import com.pelrorex.baofeng.bean.TweetItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.TweetFragment;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.User;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

/**
 * 微博视频
 */
public class TweetVideoHolder extends AbstractItemHolder implements View.OnClickListener {
    private TweetHeaderDelegate headerDelegate;
    private DynamicFooterDelegate infoDelegate;
    private ImageView coverView; //视频封面
    private View spaceView;
    /**
     * "from_list" makes the whole row open the detail page; other values remove the row listener
     * and the background.
     */
    private String source;
    private TweetItem tweetItem;
    /**
     * Video of the attachment, kept for the cover tap.
     */
    private VideoItem videoItem;

    //点击头部时打开动态主页
    TweetHeaderDelegate.HeaderClickListener headerListener = new TweetHeaderDelegate.HeaderClickListener() {
        @Override
        public void onHeaderClick(View view) {
            openDetail(view);
        }
    };


    public TweetVideoHolder(View itemView, String source) {
        super(itemView);
        this.source = source;
        headerDelegate = new TweetHeaderDelegate(itemView, headerListener);//点击头部处理事件
        infoDelegate = new DynamicFooterDelegate(itemView);
        coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
        spaceView = itemView.findViewById(R.id.s_space);
        if (TextUtils.equals(this.source, "from_list")) {
            itemView.setOnClickListener(this);
        } else {
            itemView.setOnClickListener(null);
            itemView.setBackgroundResource(0);
        }
    }

    @Override
    public final void bindData(ViewItem item) {
        if (item == null) return;
        Object object = item.getObject();
        if (object == null || !(object instanceof TweetItem)) return;

        TweetItem tweetItem = (TweetItem) object;
        this.tweetItem = tweetItem;
        User user = tweetItem.getUser();
        String timeStr = getItemTime(tweetItem);

        //更新头部标签
        headerDelegate.bindLocation(tweetItem, source);
        // brief2 is preferred when non-empty, else brief is shown.
        String userBrief = TextUtils.isEmpty(user.getBrief2()) ? user.getBrief() : user.getBrief2();
        headerDelegate.bind(user.getPhoto(), user.getName(), userBrief,
                tweetItem.getText(), tweetItem.getSiteUrl(), tweetItem.getPublishTm(), getSourceName(), getSourceTag());
        //更新底部标签
        infoDelegate.bind(tweetItem.hasHotTag(), "动态", timeStr, tweetItem.getMoods(), canShowInList(tweetItem));
        //-------------------更新动态数据
        TweetItem.Attachments attachments = tweetItem.getAttachments();
        boolean hasVideo = false;
        String imgUrl = null;
        // A video counts only when the attachment holds a VideoItem; that item's image becomes the
        // cover.
        if (attachments != null && attachments.getVideoItem() != null) {
            hasVideo = true;
            videoItem = attachments.getVideoItem();
            imgUrl=attachments.getVideoItem().getImage();
        }



        // Without a video the cover is hidden.
        if (hasVideo) {
            coverView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imgUrl, coverView);
        } else {
            coverView.setVisibility(View.GONE);
        }
    }


    @Override
    public final void setFragmentName(String tag) {
        super.setFragmentName(tag);
        // Only in the tweet fragment does the cover take taps, which go to onClick; elsewhere it
        // is not clickable.
        if (TextUtils.equals(tag, TweetFragment.TAG)) {
            infoDelegate.showTweetStyle();
            headerDelegate.showTimeView();
            spaceView.setVisibility(View.VISIBLE);
            coverView.setClickable(true);
            coverView.setOnClickListener(this);
        }else {
            coverView.setClickable(false);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Cover tap: builds play statistics from the source and the video's site and id, hands
            // them to playVideo, then reports a weibo_play click for the tweet. Nothing happens
            // when no video is set.
            case R.id.iv_cover:
                if(videoItem!=null){
                    DTPlayParaItem playParaItem = new DTPlayParaItem();
                    playParaItem.setChannel(getSourceName());
                    playParaItem.setModeToTwo();
                    playParaItem.setPage(getSourceTag());
                    playParaItem.setSite(videoItem.getSite());
                    playParaItem.setContentid(String.valueOf(videoItem.getId()));
                    playParaItem.setType("video");
                    MatchJumpUtils.playVideo(v.getContext(), videoItem, playParaItem);
                    DTClickParaItem clickParaItem = new DTClickParaItem(getSourceName(), getSourceTag(),
                            "function", "weibo_play",
                            tweetItem.getDTType(), String.valueOf(tweetItem.getId()));
                    StatisticsTracker.reportClickItem(v.getContext(), clickParaItem);
                }
                break;
            // Any other view, such as the whole row, opens the detail page.
            default:
                openDetail(v);
                break;
        }
    }

    /**
     * Used both by the row tap and by the header listener.
     */
    private void openDetail(View view) {
        DynamicHomePageActivity.start(view.getContext(), tweetItem);
        //点击打开详情的统计
        DTClickParaItem clickParaItem = buildClickItem(tweetItem.getType(), tweetItem);
        StatisticsTracker.reportClickItem(view.getContext(), clickParaItem);
    }
}
