/*
 * Holds the parsed result of one ad consultation together with its per-ad pixel and media nodes; a
 * parser fills the public fields. Validity is judged over all ads together, so one unplayable ad
 * makes the whole answer invalid.
 */
package com.lorririx.smart.dpl.domain;

import java.util.ArrayList;

/**
 * One consultation answer of the DPL ad server: its ads in play order, the server's mg/ag tags,
 * and whether the answer held no ad at all. The nodes below belong to one answer, so they are
 * inner classes built with adInfo.new ....
 */
public class AdInfo {

    /** The ads, in play order; null before a parse. */
    public ArrayList<AdNode> adNodes;
    public String mg;
    public String ag;
    /** The answer's root held no ad. */
    public boolean noAd;

    public int getAdCount() {
        // Returns 0 both before a parse and for an answer whose list is empty.
        return adNodes == null ? 0 : adNodes.size();
    }

    /** Parsed (a node list exists) and every ad in it is playable. */
    public boolean isValid() {
        // An unparsed answer is invalid, but an empty parsed list passes, because the loop has
        // nothing to reject.
        if (adNodes == null) {
            return false;
        }
        for (AdNode node : adNodes) {
            // A null entry counts as unplayable, just like a node that fails its own check.
            if (node == null || !node.isValid()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "AdInfo{count=" + getAdCount() + ", mg=" + mg + ", ag=" + ag + ", noAd=" + noAd + "}";
    }

    /**
     * An impression pixel: s says who counts it (0 the count agent, 3 AdMaster), time is the
     * second of the ad stream at which it fires.
     */
    public class PvNode {
        public int s;
        public int time;
        public String url;
        /** Set once the pixel has fired. */
        public boolean isStatistic;

        public PvNode(int s, int time, String url) {
            this.s = s;
            this.time = time;
            this.url = url;
        }

        /**
         * Moves the pixel onto the whole ad stream's time line: a pixel without its own time fires
         * at the ad's report time, and either is offset by the start of its ad (the sum of the
         * earlier ads' lengths, in seconds).
         */
        public void calculateTime(int rtime, int adStartTime) {
            // A time of 0 or less means the pixel has no time of its own. For example, with rtime
            // 5 and adStartTime 15 (the first ad is 15 s long), time 0 becomes 20 and time 3
            // becomes 18.
            if (time <= 0) {
                time = rtime;
            }
            // The offset applies on every call, so calling this twice on the same pixel shifts it
            // twice.
            time += adStartTime;
        }
    }

    /** A click pixel: s as for PvNode. */
    public class ClickNode {
        public int s;
        public String url;

        public ClickNode(int s, String url) {
            this.s = s;
            this.url = url;
        }
    }

    /** The ad's media: its url, size and length t in seconds, and the cached copy once stored. */
    public class MurlNode {
        public String url;
        public int w;
        public int h;
        public int t;
        /** Path of a complete cached copy, or null. */
        public String cacheFile;

        public MurlNode(String url, int w, int h, int t) {
            this.url = url;
            this.w = w;
            this.h = h;
            this.t = t;
        }

        /** The cached copy when there is one, else the url. */
        public String getPlayPath() {
            // Any non-null cacheFile wins, without any check of the file itself.
            return cacheFile != null ? cacheFile : url;
        }
    }
}
