/*
 * Bundles a title, a BaseItem, a BaseMatch, a block id, an args string, a match id and a time-line
 * flag into one serializable object; nothing ties the fields together, so each is set on its own.
 */
package com.pelrorex.baofeng.bean;

import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.BaseMatch;

import java.io.Serializable;

public class VideoAlbumSkipItem implements Serializable{
    private String title;
    private BaseItem baseItem;
    /**
     * Both baseItem and baseMatch may be set; the class does not require either or check that one
     * is present.
     */
    private BaseMatch baseMatch;
    private long blockId;
    private String args;
    /**
     * matchId is kept apart from baseMatch and is not derived from it.
     */
    private long matchId;
    /**
     * Defaults to false; its setter is named setTimeLine.
     */
    private boolean isTimeLine;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BaseItem getBaseItem() {
        return baseItem;
    }

    public void setBaseItem(BaseItem baseItem) {
        this.baseItem = baseItem;
    }

    public BaseMatch getBaseMatch() {
        return baseMatch;
    }

    public void setBaseMatch(BaseMatch baseMatch) {
        this.baseMatch = baseMatch;
    }

    public long getBlockId() {
        return blockId;
    }

    public void setBlockId(long blockId) {
        this.blockId = blockId;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public long getMatchId() {
        return matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public boolean isTimeLine() {
        return isTimeLine;
    }

    public void setTimeLine(boolean timeLine) {
        isTimeLine = timeLine;
    }
}
