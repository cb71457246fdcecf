/*
 * Holds the channel a fragment shows and sets the title from its name. The channel is kept across
 * process restarts by writing it to the saved state and reading it back in onCreate, but only when
 * no channel was set before then.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelrorex.baofeng.bean.ChannelItem;

public class ChannelItemFragment extends BaseFragment {

	protected ChannelItem channel;
	public final void setChannel(ChannelItem channel) {
		this.channel = channel;
		this.setTitle(channel.getName());
	}
	/**
	 * Returns -1 when no channel has been set or restored yet.
	 */
	public final long getChannelId() {
	   return (null != channel) ? channel.getChannelId() : -1;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != savedInstanceState) {
			// 内存重启保存数据
			if (null == channel) {
				channel = (ChannelItem) savedInstanceState.getSerializable("key_channel_item");
			}
		}
	}

	/**
	 * 频道重启保存
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("key_channel_item", channel);
	}

}
