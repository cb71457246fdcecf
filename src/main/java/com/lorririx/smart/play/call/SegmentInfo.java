/*
 * Mutable result holder that describes a position within a segmented video. A caller fills it
 * through the setters and reads it back; no method here computes or checks the values.
 */
package com.lorririx.smart.play.call;

import com.lorririx.durian.common.domain.SubItem;

/**
 * Where a playback position falls in a multi-segment video: the segment's index and count, the
 * position inside it, and the segment's start and end on the whole video's time line (ms).
 */
public class SegmentInfo {
    private int segId;
    private int segCount;
    /**
     * Position within the segment. segStart plus segPos gives the position on the whole time line;
     * for example, start 60000 and pos 5000 give 65000.
     */
    private int segPos;
    private int segStart;
    private int segEnd;
    /**
     * The SubItem the segment comes from; it is null until set.
     */
    private SubItem subItem;

    public int getSegId() {
        return segId;
    }

    public void setSegId(int segId) {
        this.segId = segId;
    }

    public int getSegCount() {
        return segCount;
    }

    public void setSegCount(int segCount) {
        this.segCount = segCount;
    }

    public int getSegPos() {
        return segPos;
    }

    public void setSegPos(int segPos) {
        this.segPos = segPos;
    }

    public int getSegStart() {
        return segStart;
    }

    public void setSegStart(int segStart) {
        this.segStart = segStart;
    }

    public int getSegEnd() {
        return segEnd;
    }

    public void setSegEnd(int segEnd) {
        this.segEnd = segEnd;
    }

    public SubItem getSubItem() {
        return subItem;
    }

    public void setSubItem(SubItem subItem) {
        this.subItem = subItem;
    }

    @Override
    public String toString() {
        // subItem is left out of the string.
        return "SegmentInfo{segId=" + segId + ", segCount=" + segCount + ", segPos=" + segPos
                + ", segStart=" + segStart + ", segEnd=" + segEnd + "}";
    }
}
