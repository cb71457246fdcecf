/*
 * Immutable: all three fields are final and are set only by the constructor, so a key cannot
 * change after it is made.
 */
package com.lorririx.durian.common.model;

/** Names one P2P segment: the album id, the site and the episode. */
public class P2PSegKey {
    private final long aid;
    private final String site;
    private final int seq;

    public P2PSegKey(long aid, String site, int seq) {
        this.aid = aid;
        this.site = site;
        this.seq = seq;
    }

    public long getAid() {
        return aid;
    }

    public String getSite() {
        return site;
    }

    public int getSeq() {
        return seq;
    }
}
