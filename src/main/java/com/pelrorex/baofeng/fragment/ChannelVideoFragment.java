/*
 * Base for fragments that show a video channel. setChannel stores the channel and takes the title
 * from its name. The channel is saved under key_channel_item and read back in onCreate only if
 * setChannel was not called first.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelrorex.baofeng.bean.ChannelVideoItem;

public class ChannelVideoFragment extends BaseFragment {
   private static final String TAG = ChannelVideoFragment.class.getSimpleName();

	protected ChannelVideoItem channel;

    /**
     * The channel must not be null, since its name is read at once.
     */
    public final void setChannel(ChannelVideoItem channel) {
	   this.channel = channel;
	   this.setTitle(channel.getName());
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != savedInstanceState) {
			// 内存重启保存数据
			if (null == channel) {
				channel = (ChannelVideoItem) savedInstanceState.getSerializable("key_channel_item");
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
