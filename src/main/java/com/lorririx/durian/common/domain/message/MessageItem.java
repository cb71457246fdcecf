/*
 * Base of every chat-room message. It holds the shared fields, and MessageNormalItem,
 * MessagePropItem and MessageScoreItem each add their own content, while type holds the numeric
 * kind. Java serialization writes user and teamInfo along with the message, so their types must be
 * serializable as well.
 */
package com.lorririx.durian.common.domain.message;

import com.lorririx.durian.common.domain.ChatUser;
import java.io.Serializable;

/** A message of a match chat room: its type (100 chat, 102 score, 103 newcomer, 104 presenter, 105 gift), order (seq), match and sender. */
public class MessageItem implements Serializable {
    private int type;
    /**
     * seq is held as a double rather than an integer, so a fractional order value is kept as it
     * is.
     */
    private double seq;
    /**
     * The match id is a long and stays 0 until it is set.
     */
    private long match;
    private int likes;
    private String text;
    private ChatUser user;
    /**
     * mySelf and supportHostTeam are plain flags and are false until set.
     */
    private boolean mySelf;
    private boolean supportHostTeam;
    private ChatTeamInfo teamInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getSeq() {
        return seq;
    }

    public void setSeq(double seq) {
        this.seq = seq;
    }

    public long getMatch() {
        return match;
    }

    public void setMatch(long match) {
        this.match = match;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ChatUser getUser() {
        return user;
    }

    public void setUser(ChatUser user) {
        this.user = user;
    }

    public boolean isMySelf() {
        return mySelf;
    }

    public void setMySelf(boolean mySelf) {
        this.mySelf = mySelf;
    }


    /** Whether the sender supports the home (first) team. */
    public boolean isSupportHostTeam() {
        return supportHostTeam;
    }

    public void setSupportHostTeam(boolean supportHostTeam) {
        this.supportHostTeam = supportHostTeam;
    }

    public ChatTeamInfo getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(ChatTeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }

    /** Per-team values of a praise or score message: team1_id and team2_id hold each side's count. */
    public static class ChatTeamInfo implements Serializable {
        private int team1_id;
        private int team2_id;

        public int getTeam1_id() {
            return team1_id;
        }

        public void setTeam1_id(int team1_id) {
            this.team1_id = team1_id;
        }

        public int getTeam2_id() {
            return team2_id;
        }

        public void setTeam2_id(int team2_id) {
            this.team2_id = team2_id;
        }
    }
}
