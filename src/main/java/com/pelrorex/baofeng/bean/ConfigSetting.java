package com.pelrorex.baofeng.bean;

/**
 * Server play settings. A Rule is the play strategy of one event, keyed by event id.
 */
public class ConfigSetting {

    public static class Rule {
        public String sensitivePlayMode;
        public String nonSensitivePlayMode;
        public String nonMatchPlayMode;
        public int sensitiveDuration;
    }
}
