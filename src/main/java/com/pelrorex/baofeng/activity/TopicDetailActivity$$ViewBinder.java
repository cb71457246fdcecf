/*
 * Binds the activity's annotated view fields and click handlers to views in its inflated layout,
 * and clears those fields again. bind looks up each id in source through the finder, casts it to
 * the field's type, and puts a debouncing click listener on three of the views. Each listener
 * forwards to a method on the activity. unbind only nulls the seven view fields, so the listeners
 * stay on the views.
 */
package com.pelrorex.baofeng.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelrorex.baofeng.R;

public class TopicDetailActivity$$ViewBinder<T extends TopicDetailActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.iv_bar_right1, "field 'ivTitleRight' and method 'postFollow'");
		target.ivTitleRight = finder.castView(view, R.id.iv_bar_right1, "field 'ivTitleRight'");
		// A debouncing listener ignores a rapid second tap, so a double tap cannot toggle
		// postFollow twice in a row.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.postFollow();
			}
		});
		view = finder.findRequiredView(source, R.id.et_input, "field 'etInput'");
		target.etInput = finder.castView(view, R.id.et_input, "field 'etInput'");
		view = finder.findRequiredView(source, R.id.iv_chat, "field 'ivChat'");
		target.ivChat = finder.castView(view, R.id.iv_chat, "field 'ivChat'");
		view = finder.findRequiredView(source, R.id.ll_chat_input, "field 'llChatInput' and method 'chatInput'");
		target.llChatInput = finder.castView(view, R.id.ll_chat_input, "field 'llChatInput'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.chatInput();
			}
		});
		view = finder.findRequiredView(source, R.id.lv_list, "field 'lvList'");
		target.lvList = finder.castView(view, R.id.lv_list, "field 'lvList'");
		// vbar and mRootView are declared as plain View, so no cast is needed before assigning
		// them.
		view = finder.findRequiredView(source, R.id.common_back, "field 'vbar'");
		target.vbar = view;
		view = finder.findRequiredView(source, R.id.topic_detail_root_view, "field 'mRootView'");
		target.mRootView = view;
		// iv_back has a click binding but no field, so unbind has nothing to clear for it.
		view = finder.findRequiredView(source, R.id.iv_back, "method 'finishActivity'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.finishActivity();
			}
		});
	}

	@Override
	public void unbind(T target) {
		// Only the field references are dropped here; the click listeners set in bind remain
		// attached to their views.
		target.ivTitleRight = null;
		target.etInput = null;
		target.ivChat = null;
		target.llChatInput = null;
		target.lvList = null;
		target.vbar = null;
		target.mRootView = null;
	}
}
