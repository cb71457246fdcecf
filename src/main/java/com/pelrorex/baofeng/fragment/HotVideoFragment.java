/*
 * Hosts a CommonHotVideoFragment child for a video channel and registers itself as the child's
 * listener. On view creation it reuses a child already in the container, or else adds a new one
 * built with the channel id. Page-show events are passed on to the child, and refresh and load
 * more do nothing here.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ChannelVideoItem;
import com.lorririx.durian.common.domain.UmengParaItem;

public final class HotVideoFragment extends ChannelVideoFragment implements CommonHotVideoFragment.OnHotVideoListener {

	public static HotVideoFragment newInstance(ChannelVideoItem item) {
		HotVideoFragment fragment = new HotVideoFragment();
		fragment.setChannel(item);
		return fragment;
	}

	@Nullable
	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hot_video, container, false);
	}


	@SuppressWarnings({"ConstantConditions", "deprecation"})
	@Override
	public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

		UmengParaItem bean = new UmengParaItem("video", String.valueOf(channel.getId()), null);

		// Looking the child up first keeps a recreated view from adding a second child. The
		// listener is set on the found child so its callbacks reach this instance.
		videoFragment = (CommonHotVideoFragment) getChildFragmentManager().findFragmentById(R.id.hot_video_container);
		if (videoFragment != null) {
			videoFragment.setOnHotVideoListener(this);
			return;
		}
		videoFragment = CommonHotVideoFragment.newInstance(bean);
		videoFragment.setOnHotVideoListener(this);
		transaction.add(R.id.hot_video_container, videoFragment);
		// Commits while allowing state loss, so the add still goes through after the state has
		// been saved.
		transaction.commitAllowingStateLoss();
	}

	private CommonHotVideoFragment videoFragment;

	@Override
	public final void onFragmentPageShow() {
		super.onFragmentPageShow();
		// videoFragment is set only in onViewCreated, so this assumes the view has been created.
		videoFragment.onFragmentPageShow();
	}

	@Override
	public final String getTitle2() {
		return channel.getName();
	}

	@Override
	public final void onRefresh() {
	}

	@Override
	public final void onLoadMore() {
	}
}
