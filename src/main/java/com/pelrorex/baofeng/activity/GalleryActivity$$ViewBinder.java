/*
 * Copies views out of the gallery screen's inflated layout into the activity's bound fields, and
 * clears them again. bind looks up each id through the supplied finder as a required view. Fields
 * that need a concrete type, such as the pager, images, texts and tag layout, get the result cast
 * through castView, while plain View fields take the lookup as is. unbind nulls the same ten
 * fields so the activity stops holding the views.
 */
package com.pelrorex.baofeng.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.view.FlowTagLayout;
import com.pelrorex.baofeng.view.gallery.MyViewPager;

public class GalleryActivity$$ViewBinder<T extends GalleryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the target field, so a missing id is reported against the
        // field it was meant to fill.
        view = finder.findRequiredView(source, R.id.viewpager_photos, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewpager_photos, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.back_layout, "field 'backLl'");
        target.backLl = view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'mBackBtn'");
        target.mBackBtn = finder.castView(view, R.id.iv_back, "field 'mBackBtn'");
        view = finder.findRequiredView(source, R.id.activity_gallery_root, "field 'mRootView'");
        target.mRootView = view;
        view = finder.findRequiredView(source, R.id.block_layout, "field 'mBlockLayout'");
        target.mBlockLayout = view;
        view = finder.findRequiredView(source, R.id.block_image, "field 'mBlockImage'");
        target.mBlockImage = finder.castView(view, R.id.block_image, "field 'mBlockImage'");
        view = finder.findRequiredView(source, R.id.block_title, "field 'mBlockTitle'");
        target.mBlockTitle = finder.castView(view, R.id.block_title, "field 'mBlockTitle'");
        view = finder.findRequiredView(source, R.id.block_subscribe_title, "field 'mSubscribeStr'");
        target.mSubscribeStr = finder.castView(view, R.id.block_subscribe_title, "field 'mSubscribeStr'");
        view = finder.findRequiredView(source, R.id.block_subscribe_img, "field 'mSubscribeImg'");
        target.mSubscribeImg = view;
        view = finder.findRequiredView(source, R.id.gallery_tags_container, "field 'mTagLayout'");
        target.mTagLayout = finder.castView(view, R.id.gallery_tags_container, "field 'mTagLayout'");
    }

    /**
     * GalleryActivity calls this through ButterKnife.unbind in onDestroy, after which any of its
     * code touching these fields sees null.
     */
    @Override
    public void unbind(T target) {
        target.viewPager = null;
        target.backLl = null;
        target.mBackBtn = null;
        target.mRootView = null;
        target.mBlockLayout = null;
        target.mBlockImage = null;
        target.mBlockTitle = null;
        target.mSubscribeStr = null;
        target.mSubscribeImg = null;
        target.mTagLayout = null;
    }
}
