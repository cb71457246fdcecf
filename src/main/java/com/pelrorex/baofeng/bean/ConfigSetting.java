/*
 * Plain settings holder with public fields and no methods. eventPlayModes maps a string key to a
 * Rule and is null until set, so lookups need a null check.
 */
package com.pelrorex.baofeng.bean;

import java.util.HashMap;

/**
 * The app's server settings, fetched at start: the update check's addresses, the daily-task points
 * switch and the play rules. A Rule is the play strategy of one event, keyed by event id.
 */
public class ConfigSetting {

    public String appCheckUrl;
    public String userCheckUrl;
    public boolean userPointsSystemSwitch;
    public HashMap<String, Rule> eventPlayModes;

    public static class Rule {
        public String sensitivePlayMode;
        public String nonSensitivePlayMode;
        public String nonMatchPlayMode;
        public int sensitiveDuration;
    }
}
