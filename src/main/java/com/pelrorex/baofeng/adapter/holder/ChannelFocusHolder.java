/*
 * Binds one focus block of a channel feed. A block with exactly one item shows as a single large
 * image with its title; any other block shows as a horizontal list fed to ChannelFocusAdapter.
 * Taps on that image and item callbacks from the adapter both end in onFocusAdapterCallback. That
 * method reports a click statistic tagged with the channel id and the focus location, then opens
 * the screen chosen by the item's type string. The channelStates map is shared with the adapter
 * and with ViewItemListHelper.initFocusKey, and the more link opens a list screen built from the
 * row's swipe tags.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.GalleryActivity;
import com.pelrorex.baofeng.activity.NewsListMoreActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.adapter.ChannelFocusAdapter;
import com.pelrorex.baofeng.adapter.HomeFocusAdapter;
import com.pelrorex.baofeng.bean.ActivityItem;
import com.pelrorex.baofeng.bean.AdItem;
import com.pelrorex.baofeng.bean.BlockItem;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.HtmlItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.SwipeItem;
import com.pelrorex.baofeng.bean.ThreadItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.specialtopic.SpecialTopicDetailFixActivity;
import com.pelrorex.baofeng.utils.ViewItemListHelper;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.MatchPlayer;
import com.lorririx.durian.common.domain.MatchTeam;
import com.lorririx.durian.common.domain.MatchVarious;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.domain.VideoItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.HashMap;

public class ChannelFocusHolder extends AbstractItemHolder implements View.OnClickListener,
        HomeFocusAdapter.OnFocusAdapterCallback {
    private ImageView imageView;
    private RecyclerView recyclerView;
    private TextView titleView;
    private View containerView;
    private View rootView;
    /**
     * Set by bindData and read by the more link for its swipe tags.
     */
    private ViewItem viewItem;
    private ChannelFocusAdapter adapter;

    /**
     * Last BlockItem bound; onClick reads it to decide whether a tap on the single image is acted
     * on.
     */
    BlockItem block;
    /**
     * Supplies the channel id written into every click report.
     */
    ChannelItem channel;

    /**
     * The same map object goes to the adapter and to initFocusKey, so all three work on one shared
     * map.
     */
    HashMap<String, Boolean> channelStates;

    /**
     * Wires the views once per holder. The adapter receives this holder as its callback, so taps
     * inside the horizontal list come back to onFocusAdapterCallback.
     */
    public ChannelFocusHolder(View view, ChannelItem channel, HashMap<String, Boolean> channelStates) {
        super(view);
        this.rootView = view;
        this.channel = channel;
        this.channelStates = channelStates;
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        imageView = (ImageView) view.findViewById(R.id.iv_image);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        containerView = view.findViewById(R.id.rl_container);

        View moreView = view.findViewById(R.id.tv_more);
        moreView.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ChannelFocusAdapter(this, channelStates);
        recyclerView.setAdapter(adapter);
        imageView.setOnClickListener(this);
    }

    /**
     * A null item changes nothing. An object that is not a BlockItem only replaces viewItem, so
     * block and the views keep what the previous binding showed.
     */
    @Override
    public final void bindData(ViewItem item) {
        if (item != null) {
            viewItem = item;
            Object obj = item.getObject();
            if (obj != null && obj instanceof BlockItem) {
                block = (BlockItem) obj;
                // Only a size of exactly one uses the single-image layout. Sizes 0 and 2 or more
                // both take the list branch, so an empty block shows an empty list.
                if (block.size() == 1) {
                    recyclerView.setVisibility(View.GONE);
                    containerView.setVisibility(View.VISIBLE);
                    SuperItem superItem = block.getData().get(0);
                    if (superItem != null) {
                        // Prefers the large image and falls back to the normal image when the
                        // large one is null or empty; in both cases the same placeholder drawable
                        // id is passed.
                        if (TextUtils.isEmpty(superItem.getLargeImage())) {
                            ImageLoader.getInstance().displayImage(superItem.getImage(),
                                    R.drawable.bg_default_headline_focus, imageView);
                        } else {
                            ImageLoader.getInstance().displayImage(superItem.getLargeImage(),
                                    R.drawable.bg_default_headline_focus, imageView);
                        }
                        titleView.setText(superItem.getTitle());

                        ViewItemListHelper.initFocusKey(superItem, channelStates);
                    }
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    containerView.setVisibility(View.GONE);
                    adapter.setData(block.getData());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_more:
                SwipeItem swipeItem = viewItem.getSwipeItem();
                // A row without a swipe item makes the more link do nothing.
                if (swipeItem != null) {
                    NewsListMoreActivity.start(view.getContext(), swipeItem.getTags());
                }
                break;
            case R.id.iv_image:
                // Acts only while the single-image layout is shown, and sends the tap through the
                // same callback as list taps so both report and navigate alike.
                if (block != null && block.size() == 1) {
                    onFocusAdapterCallback(block.getData().get(0));
                }
                break;
        }
    }

    /**
     * Works in two phases, report then navigate. A column item is reported with its column's id
     * rather than its own, using the four-argument constructor. Every other item is reported with
     * the content category and its own id. Either way the location is set to focus before sending.
     */
    @Override
    public void onFocusAdapterCallback(SuperItem superItem) {
        if (superItem != null) {
            DTClickParaItem entry;
            if (superItem == null) {
                entry = null;
            } else {
                if ("column".equals(superItem.getDTType())) {
                    NewsItem columnItem = (NewsItem) superItem;
                    entry = new DTClickParaItem("homepage", String.valueOf(channel.getChannelId()),
                            superItem.getDTType(), String.valueOf(columnItem.getColumn().getId()));
                } else {
                    entry = new DTClickParaItem("homepage", String.valueOf(channel.getChannelId()), "content",
                            "content", superItem.getDTType(), String.valueOf(superItem.getId()));
                }
                entry.setLocation("focus");
                StatisticsTracker.reportClickItem(rootView.getContext(), entry);
            }
            // The type string picks the target, and each branch casts superItem to the class for
            // that type. A type that disagrees with the runtime class throws ClassCastException. A
            // type matching no branch is reported but opens nothing.
            String type = superItem.getType();
            if (TextUtils.equals(type, "video")) {
                VideoItem videoItem = (VideoItem) superItem;
                // Video and news pass getSourceTag() as their second label; most later branches
                // use a two-part UmengParaItem without it.
                MatchJumpUtils.openVideoById(rootView.getContext(), videoItem.getId(),
                        new UmengParaItem("homepage", getSourceTag(), ""));
            } else if (TextUtils.equals(type, "news")) {
                NewsItem newsItem = (NewsItem) superItem;
                WebNewsViewActivity.startWithNewsItem(rootView.getContext(), newsItem, new UmengParaItem("homepage", getSourceTag(), ""), entry);
            } else if (TextUtils.equals(type, "gallery")) {
                GalleryItem newsItem = (GalleryItem) superItem;
                GalleryActivity.start(rootView.getContext(), newsItem, new UmengParaItem("homepage", ""), entry);
            } else if (TextUtils.equals(type, "activity")) {
                ActivityItem activityItem = (ActivityItem) superItem;
                WebNewsViewActivity.startWithActivityItem(rootView.getContext(), activityItem, null, entry);
            } else if (TextUtils.equals(type, "special")) {
                SpecialTopicItem topicItem = (SpecialTopicItem) superItem;
                SpecialTopicDetailFixActivity.start(rootView.getContext(), topicItem,
                        new UmengParaItem("homepage", ""));
            } else if (TextUtils.equals(type, "program")) {
                ProgramItem programItem = (ProgramItem) superItem;
                MatchJumpUtils.openProgram(rootView.getContext(), programItem,
                        new UmengParaItem("homepage", ""));
            } else if (TextUtils.equals(type, "matchteam")) {
                // Team, player and various match items all open a match by the item's id.
                MatchTeam matchTeam = (MatchTeam) superItem;
                MatchJumpUtils.openMatchById(rootView.getContext(), matchTeam.getId(),
                        new UmengParaItem("homepage", ""));
            } else if (TextUtils.equals(type, "matchplayer")) {
                MatchPlayer matchPlayer = (MatchPlayer) superItem;
                MatchJumpUtils.openMatchById(rootView.getContext(), matchPlayer.getId(),
                        new UmengParaItem("homepage", ""));
            } else if (TextUtils.equals(type, "matchvarious")) {
                MatchVarious matchVarious = (MatchVarious) superItem;
                MatchJumpUtils.openMatchById(rootView.getContext(), matchVarious.getId(),
                        new UmengParaItem("homepage", ""));
            } else if (TextUtils.equals(type, "collection")) {
                CollectionItem collectionItem = (CollectionItem) superItem;
                MatchJumpUtils.openCollection(rootView.getContext(), collectionItem,
                        new UmengParaItem("homepage", ""));
            } else if (TextUtils.equals(type, "ad")) {
                AdItem adItem = (AdItem) superItem;
                // Ad and html items open their URL in the web view with their own title and type,
                // plus the click report built above.
                WebNewsViewActivity.startWithUrl(rootView.getContext(), adItem.getUrl(), adItem.getTitle(), adItem.getType(), entry);
            } else if (TextUtils.equals(type, "html")) {
                HtmlItem htmlItem = (HtmlItem) superItem;
                WebNewsViewActivity.startWithUrl(rootView.getContext(), htmlItem.getUrl(), htmlItem.getTitle(),
                        htmlItem.getType(), entry);
            } else if (TextUtils.equals(type, "thread")) {
                ThreadItem threadItem = (ThreadItem) superItem;
                TopicDetailNewActivity.start(rootView.getContext(), threadItem.getId(), threadItem.getTitle(), entry);
            }
        }
    }
}
