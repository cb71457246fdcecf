/*
 * Wraps a list of ChannelVideoItem entries. The list stays null until setChannels runs, and TAG
 * holds the simple class name.
 */
package com.pelrorex.baofeng.bean.viewmodel;

import com.pelrorex.baofeng.bean.ChannelVideoItem;

import java.util.List;

public class ChannelsVideoItem {
    private final static String TAG = ChannelsVideoItem.class.getSimpleName();

    private List<ChannelVideoItem> channels;

    public List<ChannelVideoItem> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelVideoItem> channels) {
        this.channels = channels;
    }

}
