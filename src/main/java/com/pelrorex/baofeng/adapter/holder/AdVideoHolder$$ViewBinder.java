/*
 * Populates AdVideoHolder's three @Bind fields from its layout and clears them on unbind.
 * ButterKnife.bind in the holder's constructor uses this class to fill the fields.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.obrobex.videoview.AdVideoView;

public class AdVideoHolder$$ViewBinder<T extends AdVideoHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws with the quoted field name if the id is missing, and castView
        // checks that the view matches the field's type.
        target.tvDesc = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_desc, "field 'tvDesc'"), R.id.tv_desc, "field 'tvDesc'");
        target.tvTag = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_tag, "field 'tvTag'"), R.id.tv_tag, "field 'tvTag'");
        target.mVideoView = (AdVideoView) finder.castView((View) finder.findRequiredView(source, R.id.player_view, "field 'mVideoView'"), R.id.player_view, "field 'mVideoView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the holder's references to the bound views.
        target.tvDesc = null;
        target.tvTag = null;
        target.mVideoView = null;
    }
}
