/*
 * Turns a feed item's view-type code into a ready RecyclerView holder for an adapter to use when
 * it creates holders. The single static method compares the code against the ViewItem type
 * constants in turn. On a match it inflates that type's layout against the parent without
 * attaching it, then wraps the view in the holder class for that type. Several types share one
 * layout and differ only in the holder that binds it, and a code that matches no constant yields a
 * blank placeholder instead of failing. No state is kept between calls.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.support.v4.widget.Space;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.CollectionDynamicBigHolder;
import com.pelrorex.baofeng.bean.ViewItem;

public final class HolderFactory {

    /**
     * Checks the constants in order and returns on the first match, so if two constants ever held
     * the same value only the earlier branch could be reached; parent serves as the inflation root
     * and, for the single-picture tweet holder, is also passed on directly.
     */
    public static AbstractItemHolder createHolder(int viewType, ViewGroup parent) {
        if (viewType == ViewItem.TYPE_VIDEO) {
            // item_dynamic is shared by the video, news, topic, collection and ad news holders, so
            // editing that layout changes all five rows.
            return new VideoDynamicHolder(inflateItemView(R.layout.item_dynamic, parent));
        } else if (viewType == ViewItem.TYPE_NEWS) {
            return new NewsDynamicHolder(inflateItemView(R.layout.item_dynamic, parent));
        } else if (viewType == ViewItem.TYPE_NEWS_SMALL) {
            // item_three_pic is shared by the small news and ad gallery holders.
            return new ThreePicDynamicNewsHolder(inflateItemView(R.layout.item_three_pic, parent));
        } else if (viewType == ViewItem.TYPE_ACTIVITY) {
            // item_big_pic backs the activity, big news, big ad gallery, ad banner, big video and
            // big collection holders, so its view ids must suit all six.
            return new ActivityHolder(inflateItemView(R.layout.item_big_pic, parent));
        } else if (viewType == ViewItem.TYPE_GALLERY_BIG) {
            return new GalleryBigHolder(inflateItemView(R.layout.item_gallery_big, parent));
        } else if (viewType == ViewItem.TYPE_NEWS_BIG) {
            return new NewsDynamicBigHolder(inflateItemView(R.layout.item_big_pic, parent));
        } else if (viewType == ViewItem.TYPE_TOPIC) {
            return new TopicHolder(inflateItemView(R.layout.item_dynamic, parent));
        } else if (viewType == ViewItem.TYPE_COLLECTION) {
            return new VideoCollectionHolder(inflateItemView(R.layout.item_dynamic, parent));
        } else if (viewType == ViewItem.TYPE_MATCH_DYNAMIC) {
            return new MatchDynamicHolder(inflateItemView(R.layout.item_dynamic_match, parent));
        } else if (viewType == ViewItem.TYPE_AD_GALLERY) {
            return new AdGalleryHolder(inflateItemView(R.layout.item_three_pic, parent));
        } else if (viewType == ViewItem.TYPE_AD_GALLERY_BIG) {
            return new AdGalleryBigHolder(inflateItemView(R.layout.item_big_pic, parent));
        } else if (viewType == ViewItem.TYPE_AD_BANNER) {
            return new AdBannerHolder(inflateItemView(R.layout.item_big_pic, parent));
        } else if (viewType == ViewItem.TYPE_AD_NEWS) {
            return new AdNewsHolder(inflateItemView(R.layout.item_dynamic, parent));
        } else if (viewType == ViewItem.TYPE_SW_AD_VIDEO) {
            return new AdVideoHolder(inflateItemView(R.layout.ad_video_layout, parent));
        } else if (viewType == ViewItem.TYPE_GROUP_TITLE) {
            return new MatchTitleHolder(inflateItemView(R.layout.item_match_title, parent));
        } else if (viewType == ViewItem.TYPE_Video_TWO) {
            return new VideoTwoHolder(inflateItemView(R.layout.item_video_two, parent));
        } else if (viewType == ViewItem.TYPE_GROUP_END) {
            // Group ends and split lines only draw their layout, so both use the holder that binds
            // nothing.
            return new EmptyHolder(inflateItemView(R.layout.item_group_end, parent));
        } else if (viewType == ViewItem.TYPE_THREAD) {
            return new ThreadDynamicCardHolder(inflateItemView(R.layout.item_dynamic_thread, parent));
        } else if (viewType == ViewItem.TYPE_SALIVA) {
            return new SalivaHolder(inflateItemView(R.layout.item_saliva, parent));
        } else if (viewType == ViewItem.TYPE_VIDEO_BIG) {
            return new VideoDynamicBigHolder(inflateItemView(R.layout.item_big_pic, parent));
        } else if (viewType == ViewItem.TYPE_SPLIT_LINE) {
            return new EmptyHolder(inflateItemView(R.layout.item_split_line, parent));
        } else if (viewType == ViewItem.TYPE_FULL_VIDEO) {
            return new SingleVideoHolder(inflateItemView(R.layout.single_video_item_layout_for_recyclerview, parent));
        } else if (viewType == ViewItem.TYPE_COLLECTION_BIG) {
            return new CollectionDynamicBigHolder(inflateItemView(R.layout.item_big_pic, parent));
        } else if (viewType == ViewItem.TYPE_HEAD_LINE_MORE) {
            return new HeadLineMoreHolder(inflateItemView(R.layout.item_headline_more, parent));
        } else if (viewType == ViewItem.TYPE_HEAD_LINET_TITLE) {
            return new HeadLineTitleHolder(inflateItemView(R.layout.item_headline_title, parent));
        } else if (viewType == ViewItem.TYPE_MATCH) {
            return new MatchSmallHolder(inflateItemView(R.layout.item_single_match_big, parent));
        } else if (viewType == ViewItem.TYPE_MATCH_TWO) {
            return new MatchTwoHolder(inflateItemView(R.layout.item_match_two_info, parent));
        } else if (viewType == ViewItem.TYPE_MATCH_VARIOUS) {
            return new MatchVariousHolder(inflateItemView(R.layout.item_match_various, parent));
        } else if (viewType == ViewItem.TYPE_MATCH_BEFORE) {
            return new MatchBeforeHolder(inflateItemView(R.layout.item_match_before, parent));
        } else if (viewType == ViewItem.TYPE_MATCH_VARIOUS_BEFORE) {
            return new MatchVariousBeforeHolder(inflateItemView(R.layout.item_match_various_before, parent));
        } else if (viewType == ViewItem.TYPE_MATCH_END) {
            return new MatchEndHolder(inflateItemView(R.layout.item_match_end, parent));
        } else if (viewType == ViewItem.TYPE_MATCH_GOING) {
            return new MatchGoingHolder(inflateItemView(R.layout.item_match_going, parent));
        } else if (viewType == ViewItem.TYPE_TWEET_PIC_MORE) {
            // The three tweet holders each take the literal "from_list" as an extra constructor
            // argument, and the single-picture one also takes the parent group itself.
            return new TweetMorePicHolder(inflateItemView(R.layout.item_tweet_more_pic, parent),
                    "from_list");
        } else if (viewType == ViewItem.TYPE_TWEET_PIC) { //单张图片
            return new TweetPicHolder(inflateItemView(R.layout.item_tweet_single_pic, parent),
                    parent, "from_list");
        } else if (viewType == ViewItem.TYPE_TWEET_VIDEO) { //视频
            return new TweetVideoHolder(inflateItemView(R.layout.item_tweet_video, parent),
                    "from_list");
        } else { // 其他类型都展示为空白
            // The Space is built in code, not inflated, so it takes no layout attributes from
            // parent; a new ViewItem type must get its own branch above or it lands here.
            return new EmptyHolder(new Space(parent.getContext()));
        }
    }

    /**
     * Inflates with attachToRoot false: parent supplies the layout-params type for the root's
     * attributes, while the RecyclerView adds the returned view itself later, so the view must
     * come back without a parent.
     */
    private static View inflateItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }
}
