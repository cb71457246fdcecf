/*
 * Gson wrapper whose only field is the channels list, null if the key is missing.
 */
package com.pelrorex.baofeng.bean;

import java.util.List;

/**
 * data of the channel list answer.
 */
public class ChannelsItem {
    private List<ChannelItem> channels;

    public List<ChannelItem> getChannels() {
        return channels;
    }
}
