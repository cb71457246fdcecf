/*
 * Connects ShortVideoPlayerView to its inflated layout through ButterKnife. bind looks up 18 views
 * by id, casts them where the field type needs it, and assigns them straight to the target's
 * fields. It attaches click listeners to five of those views: both play/pause views call
 * changeVideoPlayStatus, the back and full-screen views call switchWindowMode, and the definition
 * label calls showDefinitionPop. unbind sets the same 18 fields back to null.
 */
package com.pelrorex.baofeng.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelrorex.baofeng.R;

/**
 * The target's fields are package-private, so this class must stay in the same package to assign
 * them directly.
 */
public class ShortVideoPlayerView$$ViewBinder<T extends ShortVideoPlayerView> implements ButterKnife.ViewBinder<T> {

	/**
	 * A missing id or a view of the wrong type makes ButterKnife fail with the quoted field
	 * description, so every layout used with this view must contain all 18 ids.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder,final T target,Object source) {
	    target.videoViewContainer = finder.castView((View) finder.findRequiredView(source, R.id.video_view_container, "field 'videoViewContainer'"), R.id.video_view_container, "field 'videoViewContainer'");
	    target.topBar = finder.findRequiredView(source, R.id.video_layout_top_bar, "field 'topBar'");
	    target.videoSeekBar = finder.castView((View) finder.findRequiredView(source, R.id.seek_bar_short_video, "field 'videoSeekBar'"), R.id.seek_bar_short_video, "field 'videoSeekBar'");
	    target.titleTextView = finder.castView((View) finder.findRequiredView(source, R.id.tv_short_video_title, "field 'titleTextView'"), R.id.tv_short_video_title, "field 'titleTextView'");
	    target.titleTextView1 = finder.castView((View) finder.findRequiredView(source, R.id.tv_short_video_title1, "field 'titleTextView1'"), R.id.tv_short_video_title1, "field 'titleTextView1'");
	    target.loadingLayout = finder.findRequiredView(source, R.id.videoPlayer_seek_loadingLayout, "field 'loadingLayout'");
	    target.durationTextView = finder.castView((View) finder.findRequiredView(source, R.id.tv_short_video_duration, "field 'durationTextView'"), R.id.tv_short_video_duration, "field 'durationTextView'");
	    // The view is looked up once and reused for both the field and the click listener, so the
	    // description names both uses.
	    View view = finder.findRequiredView(source, R.id.iv_short_video_play_pause, "field 'playOrPauseImg' and method 'changeVideoPlayStatus'");
	    target.playOrPauseImg = finder.castView(view, R.id.iv_short_video_play_pause, "field 'playOrPauseImg'");
	    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
	    // been handled, so a quick double tap does not toggle playback twice.
	    view.setOnClickListener(new DebouncingOnClickListener() {
	            @Override
				public  final void doClick(
	                android.view.View v) {
	            target.changeVideoPlayStatus();
	        }
	    });
	    target.controllerLayout = finder.findRequiredView(source, R.id.layout_short_video_controller, "field 'controllerLayout'");
	    view = finder.findRequiredView(source, R.id.small_playpause_imageview, "field 'smallPlayPauseImageView' and method 'changeVideoPlayStatus'");
	    target.smallPlayPauseImageView = finder.castView(view, R.id.small_playpause_imageview, "field 'smallPlayPauseImageView'");
	    view.setOnClickListener(new DebouncingOnClickListener() {
	            @Override
				public  final void doClick(
	                android.view.View v) {
	            target.changeVideoPlayStatus();
	        }
	    });
	    target.bottomControllerLayout = finder.findRequiredView(source, R.id.layout_short_video_bottom_controller, "field 'bottomControllerLayout'");
	    target.currentPositionTextView = finder.castView((View) finder.findRequiredView(source, R.id.tv_short_video_current_position, "field 'currentPositionTextView'"), R.id.tv_short_video_current_position, "field 'currentPositionTextView'");
	    // The back button and the full-screen button share one handler, so both end up in the same
	    // window-mode callback.
	    view = finder.findRequiredView(source, R.id.iv_play_back, "field 'backImg' and method 'switchWindowMode'");
	    target.backImg = finder.castView(view, R.id.iv_play_back, "field 'backImg'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public final void doClick(View v) {
				target.switchWindowMode();
			}
		});
		view = finder.findRequiredView(source, R.id.iv_short_video_full_screen, "field 'fullScreenImg' and method 'switchWindowMode'");
		target.fullScreenImg = finder.castView(view, R.id.iv_short_video_full_screen, "field 'fullScreenImg'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public final void doClick(View v) {
				target.switchWindowMode();
			}
		});
		// This is the only listener that opens the definition menu; the menu views bound below get
		// no click handling here.
		view = finder.findRequiredView(source, R.id.tv_definition_switch, "field 'definitionText' and method 'showDefinitionPop'");
		target.definitionText = finder.castView(view, R.id.tv_definition_switch, "field 'definitionText'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public final void doClick(View v) {
				target.showDefinitionPop();
		}
	    });
	    target.definitionMenuLayout = finder.castView((View) finder.findRequiredView(source, R.id.definition_menu_layout, "field 'definitionMenuLayout'"), R.id.definition_menu_layout, "field 'definitionMenuLayout'");
	    target.definitionRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.definition_menu_recyclerview, "field 'definitionRecyclerView'"), R.id.definition_menu_recyclerview, "field 'definitionRecyclerView'");
	    target.switchDefinitionText = finder.castView((View) finder.findRequiredView(source, R.id.tv_switch_definition_text, "field 'switchDefinitionText'"), R.id.tv_switch_definition_text, "field 'switchDefinitionText'");
	}

	@Override
	public void unbind(T target) {
	    target.videoViewContainer = null;
	    target.topBar = null;
	    target.videoSeekBar = null;
	    target.titleTextView = null;
	    target.titleTextView1 = null;
	    target.loadingLayout = null;
	    target.durationTextView = null;
	    target.playOrPauseImg = null;
	    target.controllerLayout = null;
	    target.smallPlayPauseImageView = null;
	    target.bottomControllerLayout = null;
	    target.currentPositionTextView = null;
	    target.backImg = null;
	    target.fullScreenImg = null;
	    target.definitionText = null;
	    target.definitionMenuLayout = null;
	    target.definitionRecyclerView = null;
	    target.switchDefinitionText = null;
	}

}
