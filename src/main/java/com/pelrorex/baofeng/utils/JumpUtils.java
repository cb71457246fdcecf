/*
 * Turns an incoming deep link into an activity launch. startByMobLink reads a scene path plus a
 * parameter map, and startByUri reads the last URI path segment plus query parameters. Both pick a
 * screen from the same keywords and report whether a launch was made. openTag reports a click for
 * a tag, then chooses a team, player, event or news-list screen from the tag's display type and id
 * range, using getTagId to turn the tag id into an id inside that range.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.activity.EventScoreActivity;
import com.pelrorex.baofeng.activity.GalleryActivity;
import com.pelrorex.baofeng.activity.NewsListMoreActivity;
import com.pelrorex.baofeng.activity.TopicCommentsActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.activity.WebTeamPlayerActivity;
import com.pelrorex.baofeng.bean.ActivityItem;
import com.pelrorex.baofeng.bean.CollectionItem;
import com.pelrorex.baofeng.bean.ColumnDetailItem;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.NewsItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.SpecialTopicItem;
import com.pelrorex.baofeng.bean.XwalkSkipItem;
import com.pelrorex.baofeng.specialtopic.SpecialTopicDetailFixActivity;
import com.lorririx.durian.common.domain.TagItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.LogUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public final class JumpUtils {

    /**
     * MobLink分享跳转
     */
    public static boolean startByMobLink(Context context, String mPath, HashMap<String, Object> mParams) {
        // Stays false unless a known path is matched and its launch call returns without throwing.
        boolean result = false;
        try {
            LogUtils.debug("startByMobLink", "MobLink whb path = " + mPath + "," + mParams.toString());
            // Keeps only the text after the last slash, so "/scene/news" becomes "news"; a path
            // with no slash is used whole because lastIndexOf gives -1.
            mPath = mPath.substring(mPath.lastIndexOf("/") + 1);
            // Every launch from this method that takes a UmengParaItem gets this same one.
            UmengParaItem mUmengPara = new UmengParaItem("", "LogoActivity");
            if ("webPlayer".equals(mPath)) {
                // Parameters are cast to String, so a value of another type throws
                // ClassCastException and the method returns false.
                String type = (String) mParams.get("type");
                String url = (String) mParams.get("url");
                String id = (String) mParams.get("id");
                // 跳到网页播放
                XwalkSkipItem mXSkipItem = new XwalkSkipItem(type, id, url, null);
                MatchJumpUtils.startWebPlayer(context, mXSkipItem, null);
            } else if ("news".equals(mPath)) {
                // 跳到news详情页
                long id = Long.parseLong((String) mParams.get("id"));
                String infoTag = (String) mParams.get("title");
                String image = (String) mParams.get("image");
                String image_large = (String) mParams.get("large_image");
                // publishTm is required for news: a missing or non-numeric value throws before any
                // activity starts, so the method returns false.
                long publishTm = Long.parseLong((String) mParams.get("publishTm"));
                String column_id = (String) mParams.get("column_id");
                String column_title = (String) mParams.get("column_title");
                NewsItem mNewsItem = null;
                // With a column id the item is a ColumnDetailItem carrying a ColumnItem built from
                // column_id and column_title, and that id must parse as an int; otherwise a plain
                // NewsItem is used.
                if (!TextUtils.isEmpty(column_id)) {
                    int colId = Integer.parseInt((String) mParams.get("column_id"));
                    ColumnItem cItem = new ColumnItem();
                    cItem.setId(colId);
                    cItem.setTitle(column_title);
                    ColumnDetailItem mNewsItemWithCol = new ColumnDetailItem(id, "news", infoTag, image, image_large);
                    mNewsItem = mNewsItemWithCol;
                    mNewsItemWithCol.setColumn(cItem);

                }else{
                    mNewsItem = new NewsItem(id, "news", infoTag, image, image_large);
                }
                // Set after either branch, so both item kinds carry the publish time.
                mNewsItem.setPublishTm(publishTm);
                WebNewsViewActivity.startWithNewsItem(context, mNewsItem, mUmengPara, null);

            } else if ("video".equals(mPath)) {
                // 跳到视频播放
                MatchJumpUtils.startVideo(context, Long.parseLong((String) mParams.get("id")), mUmengPara);

            } else if ("collection".equals(mPath)) {
                // 跳到合辑播放
                long collectionId = Long.parseLong((String) mParams.get("id"));
                CollectionItem item = new CollectionItem();
                item.setId(collectionId);
                MatchJumpUtils.startCollection(context, item, mUmengPara);

            } else if ("gallery".equals(mPath)) {
                // 跳到图集
                long id = Long.parseLong((String) mParams.get("id"));
                String title = (String) mParams.get("title");
                String image = (String) mParams.get("image");
                String brief = (String) mParams.get("brief");
                GalleryItem item = new GalleryItem();
                item.setType("gallery");
                item.setId(id);
                item.setTitle(title);
                item.setImage(image);
                item.setBrief(brief);
                // Unlike news, the gallery publish time is optional: a parse failure is only
                // printed and the gallery still opens.
                try {
                    long publishTm = Long.parseLong((String) mParams.get("publishTm"));
                    item.setPublishTm(publishTm);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                GalleryActivity.start(context, item, mUmengPara, null);

            } else if ("program".equals(mPath)) {
                // 跳到栏目
                long id = Long.parseLong((String) mParams.get("id"));
                String title = (String) mParams.get("title");
                ProgramItem item = ProgramItem.buildProgramItem(id, title);
                // Same optional publish time as the gallery branch.
                try {
                    long publishTm = Long.parseLong((String) mParams.get("publishTm"));
                    item.setPublishTm(publishTm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MatchJumpUtils.startProgram(context, item, mUmengPara);

            } else if ("match".equals(mPath)) {
                // 跳到赛事
                long id = Long.parseLong((String) mParams.get("id"));
                MatchJumpUtils.startMatch(context, id, mUmengPara);

            } else if ("topic".equals(mPath)) {
                // 跳到话题
                long id = Long.parseLong((String) mParams.get("id"));
                String title = (String) mParams.get("title");
                String postId = (String) mParams.get("postId");
                // A non-empty postId wins: the post's comments open instead of the topic page,
                // though id must still parse first.
                if (!TextUtils.isEmpty(postId)) {
                    TopicCommentsActivity.startWithoutKeyboard(context, Long.parseLong(postId), true, "post");
                } else {
                    TopicDetailNewActivity.start(context, id, title, 0, null);
                }

            } else if ("special".equals(mPath)) {
                // 专题
                long id = Long.parseLong((String) mParams.get("id"));
                String title = (String) mParams.get("title");
                String brief = (String) mParams.get("brief");
                String large_image = (String) mParams.get("large_image");
                SpecialTopicItem sItem = new SpecialTopicItem();
                sItem.setId(id);
                sItem.setTitle(title);
                sItem.setBrief(brief);
                sItem.setLargeImage(large_image);
                // Special topics start without the shared UmengParaItem.
                SpecialTopicDetailFixActivity.start(context, sItem, null);

            } else if ("activity".equals(mPath)) {
                // 活动
                String title = (String) mParams.get("title");
                String url = (String) mParams.get("url");
                ActivityItem aItem = new ActivityItem();
                aItem.setUrl(url);
                aItem.setTitle(title);
                aItem.setType("activity");

                // Activities open in the web news page, with the item type fixed to "activity".
                WebNewsViewActivity.startWithActivityItem(context, aItem, mUmengPara, null);
            } else {
                // Unknown paths return false at once without starting anything.
                return result;
            }
            // Reached only after a branch finished its launch call.
            result = true;

        } catch (Exception e) {
            // Any parse, cast or launch failure ends up here and leaves the result false.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * URI外部链接跳转
     */
    public static boolean startByUri(Context context, Uri mUri) {
        boolean result = false;
        try {
            String mPath = mUri.getLastPathSegment();
            LogUtils.debug("JumpUtils", "whb uri = " + mUri);
            UmengParaItem mUmengPara = new UmengParaItem("", "LogoActivity");
            if ("news".equals(mPath)) {
                // 跳到news详情页
                long id = Long.parseLong(mUri.getQueryParameter("id"));
                // News needs only the id here: the detail page is started from the id alone, while
                // the MobLink path builds a full item.
                WebNewsViewActivity.startWithNewsId(context, id, mUmengPara, null);

            } else if ("video".equals(mPath)) {
                // 跳到视频播放
                MatchJumpUtils.startVideo(context, Long.parseLong(mUri.getQueryParameter("id")), mUmengPara);

            } else if ("collection".equals(mPath)) {
                long collectionId = Long.parseLong(mUri.getQueryParameter("id"));
                CollectionItem item = new CollectionItem();
                item.setId(collectionId);
                MatchJumpUtils.startCollection(context, item, mUmengPara);

            } else if ("gallery".equals(mPath)) {
                // 跳到图集
                long id = Long.parseLong(mUri.getQueryParameter("id"));
                // Title and image go through URLDecoder; brief is optional and becomes an empty
                // string when absent or empty.
                String title = URLDecoder.decode(mUri.getQueryParameter("title"));
                String image = URLDecoder.decode(mUri.getQueryParameter("image"));
                String brief = !TextUtils.isEmpty(mUri.getQueryParameter("brief")) ? URLDecoder
                        .decode(mUri.getQueryParameter("brief")) : "";
                GalleryItem item = new GalleryItem();
                item.setType("gallery");
                item.setId(id);
                item.setTitle(title);
                item.setImage(image);
                item.setBrief(brief);
                try {
                    // Publish time is optional here too, as in startByMobLink.
                    long publishTm = Long.parseLong(mUri.getQueryParameter("publishTm"));
                    item.setPublishTm(publishTm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GalleryActivity.start(context, item, mUmengPara, null);

            } else if ("program".equals(mPath)) {
                // 跳到栏目
                long id = Long.parseLong(mUri.getQueryParameter("id"));
                String title = URLDecoder.decode(mUri.getQueryParameter("title"));
                ProgramItem item = ProgramItem.buildProgramItem(id, title);
                try {
                    long publishTm = Long.parseLong(mUri.getQueryParameter("publishTm"));
                    item.setPublishTm(publishTm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MatchJumpUtils.startProgram(context, item, mUmengPara);

            } else if ("match".equals(mPath)) {
                // 跳到赛事
                long id = Long.parseLong(mUri.getQueryParameter("id"));
                MatchJumpUtils.startMatch(context, id, mUmengPara);

            } else if ("topic".equals(mPath)) {
                // 跳到话题
                long id = Long.parseLong(mUri.getQueryParameter("id"));
                // The title is decoded before the postId check, even though only the topic page
                // uses it.
                String title = URLDecoder.decode(mUri.getQueryParameter("title"));
                String postId = mUri.getQueryParameter("postId");
                if (!TextUtils.isEmpty(postId)) {
                    TopicCommentsActivity.startWithoutKeyboard(context, Long.parseLong(postId), true, "post");
                } else {
                    TopicDetailNewActivity.start(context, id, title, 0, null);
                }

            } else if ("special".equals(mPath)) {
                // 专题
                long id = Long.parseLong(mUri.getQueryParameter("id"));
                String title = URLDecoder.decode(mUri.getQueryParameter("title"));
                String brief = URLDecoder.decode(mUri.getQueryParameter("brief"));
                String large_image = URLDecoder.decode(mUri.getQueryParameter("large_image"));
                SpecialTopicItem sItem = new SpecialTopicItem();
                sItem.setId(id);
                sItem.setTitle(title);
                sItem.setBrief(brief);
                sItem.setLargeImage(large_image);
                SpecialTopicDetailFixActivity.start(context, sItem, null);

            } else if ("activity".equals(mPath)) {
                // 活动
                String title = URLDecoder.decode(mUri.getQueryParameter("title"));
                String url = URLDecoder.decode(mUri.getQueryParameter("url"));
                ActivityItem aItem = new ActivityItem();
                aItem.setUrl(url);
                aItem.setTitle(title);
                aItem.setType("activity");
                WebNewsViewActivity.startWithActivityItem(context, aItem, mUmengPara, null);
            } else {
                // Unknown segment: returns false without starting anything.
                return result;
            }
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 跳转tagItem
     * @param context
     * @param tagItem
     * @param location 用于数据统计
     * @param page 从哪个页面跳转来
     */
    public static void openTag(Context context, TagItem tagItem,String location,String page) {

        // Nothing is reported or started when the tag or its display value is null.
        if (tagItem != null && tagItem.getDisplay() != null) {
            //点击标签打点
            DTClickParaItem item=new DTClickParaItem();
            item.setChannel("separatepage");
            item.setPage(page);
            item.setFiratype("content");
            item.setSecatype("content");
            item.setLocation(location);
            item.setContenttype("tag");
            item.setContentid(String.valueOf(tagItem.getId()));
            StatisticsTracker.reportClickItem(App.getContext(), item);
            String umeng_event = "";
            Intent intent = new Intent();
            // Each dedicated screen needs both the display keyword and an id in its own million
            // range; for example, display "team" with id 4000123 opens the team page with id
            // "123".
            if (tagItem.getDisplay().equals("team") && tagItem.getId()>=4000000 && tagItem.getId()<5000000) {
                umeng_event = "team";
                intent.setClass(context, WebTeamPlayerActivity.class);
                intent.putExtra("id", String.valueOf(getTagId("team",tagItem.getId())));
                intent.putExtra("data", tagItem.getDisplay());
                // Team and player pages get the click item under "item" and the display string
                // under "data"; the event and news-list screens get the click item under "data".
                intent.putExtra("item",item);
            } else if (tagItem.getDisplay().equals("player") && tagItem.getId()>=5000000 && tagItem.getId()<6000000) {
                umeng_event = "player";
                intent.setClass(context, WebTeamPlayerActivity.class);
                intent.putExtra("id", String.valueOf(getTagId("player",tagItem.getId())));
                intent.putExtra("data", tagItem.getDisplay());
                intent.putExtra("item",item);
            } else if (tagItem.getDisplay().equals("event") && tagItem.getId()>=3000000 && tagItem.getId()<4000000) {
                umeng_event = "event";
                intent.setClass(context, EventScoreActivity.class);
                // The event id is put as a long, while team and player ids are put as strings.
                intent.putExtra("event_id", getTagId("event",tagItem.getId()));
                intent.putExtra("target", "schedule");
                intent.putExtra("intent_from", "");
                intent.putExtra("data", item);
            } else {
                if (tagItem.getDisplay().equals("block")) {
                    umeng_event = "block";
                } else {
                    umeng_event = "project";
                }
                intent.setClass(context, NewsListMoreActivity.class);
                // The news list gets the unchanged tag id plus the whole tag.
                intent.putExtra("tags", String.valueOf(tagItem.getId()));
                intent.putExtra("tagitem", tagItem);
                intent.putExtra("data",item);
            }
            // The reported event name is the target kind chosen above.
            StatisticsTracker.reportUmengEventWithPara(context, "", umeng_event);
            context.startActivity(intent);
        }

    }

    /**
     * Subtracts the start of the display's range: event 3000050 gives 50, player 5000007 gives 7.
     * Any other display returns the id unchanged.
     */
    private static long getTagId(String display,long tagId){
        if(display.equals("team")){
            tagId = tagId - 4000000;
        }else if(display.equals("player")){
            tagId =  tagId - 5000000;
        }else if(display.equals("event")){
            tagId = tagId - 3000000;
        }
        return tagId;
    }
}
