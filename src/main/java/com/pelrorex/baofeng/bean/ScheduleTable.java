/*
 * Mirrors the answer's nesting in a static inner Data class, so a reader goes through getData
 * before reaching the match list; both levels are read-only.
 */
package com.pelrorex.baofeng.bean;

import com.pelrorex.baofeng.bean.MatchInfo;
import java.util.List;

/**
 * Gson form of a schedule answer: {"errno":..,"data":{"schedule":[match...]}}.
 */
public class ScheduleTable {
    private int errno;
    private Data data;

    public int getErrno() {
        return errno;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<MatchInfo> schedule;
        /**
         * Read from the data object next to schedule, not from the top level.
         */
        private int round;

        public List<MatchInfo> getSchedule() {
            return schedule;
        }

        public int getRound() {
            return round;
        }
    }
}
