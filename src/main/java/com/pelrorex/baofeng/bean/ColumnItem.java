/*
 * Holds one subscribable entry on top of the shared item fields: brief, counts, social links, the
 * subscribe flag and community link fields. The static builders turn a team or a player into such
 * an entry, copying id, name, image and social links and fixing the type string, and
 * revertFromColumn goes the other way, to a block object. None of them sets subscribe, so a built
 * entry starts unsubscribed.
 */
package com.pelrorex.baofeng.bean;

import com.lorririx.durian.common.domain.ColumnBlockItem;
import com.lorririx.durian.common.domain.Player;
import com.lorririx.durian.common.domain.SocialMediaItem;
import com.lorririx.durian.common.domain.SuperItem;
import com.lorririx.durian.common.domain.TeamInfo;
import java.io.Serializable;

/**
 * Something a user can subscribe to: a column, a program, a block, a team or a player. type holds
 * the subscription type name ("column", "program", "block", "team", "player"); SubscribeDao keeps
 * the subscribed ones in match.db (MySubscribe). The community_* fields link a column of the
 * discovery page to its community board.
 */
public class ColumnItem extends SuperItem implements Serializable {
    private String brief;
    private int news_num;
    private SocialMediaItem socialmedia;
    private String timeStamp;
    private String userId;
    /**
     * Defaults to false; only setSubscribe or deserialization changes it.
     */
    private boolean subscribe;
    private long community_id;
    private String community_name;
    private String community_icon;
    private int community_thread_count;

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getNews_num() {
        return news_num;
    }

    public void setNews_num(int news_num) {
        this.news_num = news_num;
    }

    public SocialMediaItem getSocialmedia() {
        return socialmedia;
    }

    public void setSocialmedia(SocialMediaItem socialmedia) {
        this.socialmedia = socialmedia;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public long getCommunity_id() {
        return community_id;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public String getCommunity_icon() {
        return community_icon;
    }

    public int getCommunity_thread_count() {
        return community_thread_count;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    /**
     * Maps the team name to title and the badge to image; brief, counts and community fields stay
     * at null or 0. A null team throws NullPointerException at its first getter.
     */
    public static ColumnItem BuildTeam(TeamInfo team) {
        ColumnItem item = new ColumnItem();
        item.setId(team.getId());
        item.setTitle(team.getName());
        item.setImage(team.getBadge());
        item.setType("team");
        item.setSocialmedia(team.getSocialmedia());
        return item;
    }

    /**
     * Same mapping for a player, with the photo as image and the type set to "player".
     */
    public static ColumnItem BuildPlayer(Player player) {
        ColumnItem item = new ColumnItem();
        item.setId(player.getId());
        item.setTitle(player.getName());
        item.setImage(player.getPhoto());
        item.setType("player");
        item.setSocialmedia(player.getSocialmedia());
        return item;
    }

    /** The block a "block" subscription stands for, as the block pages take it. */
    public static ColumnBlockItem revertFromColumn(ColumnItem column) {
        // Copies only id, title, image and brief; social links, type, counts and community fields
        // are not carried over, so the block has none of them.
        ColumnBlockItem block = new ColumnBlockItem();
        block.setId(column.getId());
        block.setTitle(column.getTitle());
        block.setImage(column.getImage());
        block.setBrief(column.getBrief());
        return block;
    }
}
