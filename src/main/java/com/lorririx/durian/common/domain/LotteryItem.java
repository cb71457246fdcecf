/*
 * has is kept as an int, 0 until set; MatchVarious copies it unchanged into its view item. brief
 * may stay null.
 */
package com.lorririx.durian.common.domain;

import java.io.Serializable;

/** Whether a match has a lottery (has 1) and its line of text. */
public class LotteryItem implements Serializable {
    private int has;
    private String brief;

    public int getHas() {
        return has;
    }

    public void setHas(int has) {
        this.has = has;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

}
