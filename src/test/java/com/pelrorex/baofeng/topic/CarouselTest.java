/*
 * Robolectric test of the carousel page, built on CommunityTestBase: the topics are parsed from
 * inline JSON and passed to CarouselDetailActivity.start, and the carousel's texts must be shown
 * before its one topic is tapped and opens showing a post.
 */
package com.pelrorex.baofeng.topic;

import android.support.v4.app.FragmentActivity;

import com.pelrorex.baofeng.activity.CarouselDetailActivity;
import com.pelrorex.baofeng.activity.TopicDetailNewActivity;
import com.pelrorex.baofeng.bean.TopicItem.TopicItem;
import com.pelrorex.baofeng.utils.json.TopicJsonParser;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** T9: a carousel's page shows its title, text and the topics it collects; a topic opens with its posts. */
public class CarouselTest extends CommunityTestBase {

    @Test
    public void aCarouselListsItsTopicsAndOpensOne() throws Exception {
        ArrayList<TopicItem> topics = new ArrayList<>();
        // One thread topic, id 1103, with a count of 2, parsed the way the app parses topics.
        TopicJsonParser.parse(topics, new JSONArray("[{\"id\":1103,\"type\":\"thread\",\"title\":\"Best point guard in the league?\",\"count\":2}]"));
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Starts carousel 7 from a bare FragmentActivity with its two texts, an image URL and the
        // parsed topics.
        CarouselDetailActivity.start(from, 7, "The debates of the week", "Hot debates", "http://static.sports.example/img/c7.png", topics);

        CarouselDetailActivity carousel = Screens.next(from);
        Screens.waitShown(carousel, "Hot debates");
        Screens.waitShown(carousel, "The debates of the week");
        Screens.tap(carousel, "Best point guard in the league?");
        TopicDetailNewActivity topic = Screens.next(carousel);
        Screens.waitShown(topic, "Max Center runs the floor better.");
    }
}
