/*
 * Connects the seven view fields of SearchResultTitleHolder to views found under the given source,
 * and clears them again on unbind. bind looks up each id as a required view, so a layout that
 * lacks one of these ids fails inside the finder and never leaves a null field behind. castView
 * converts each found view to the type its field declares.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class SearchResultTitleHolder$$ViewBinder<T extends com.pelrorex.baofeng.adapter.holder.SearchResultTitleHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.id_image, "field 'idImage'");
        target.idImage = finder.castView(view, R.id.id_image, "field 'idImage'");
        view = finder.findRequiredView(source, R.id.id_title, "field 'idTitle'");
        target.idTitle = finder.castView(view, R.id.id_title, "field 'idTitle'");
        view = finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft'");
        target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
        view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
        target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
        view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight'");
        target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
        view = finder.findRequiredView(source, R.id.rl_date, "field 'rlDate'");
        target.rlDate = finder.castView(view, R.id.rl_date, "field 'rlDate'");
        view = finder.findRequiredView(source, R.id.ll_title, "field 'll_title'");
        // ll_title is declared as a plain View, so the found view is assigned as it is and needs
        // no castView conversion.
        target.ll_title = (android.view.View) view;
    }

    @Override
    public void unbind(T target) {
        // Nulls each field that bind assigned, so the holder keeps no references to the views of a
        // row that has been unbound.
        target.idImage = null;
        target.idTitle = null;
        target.ivLeft = null;
        target.tvDate = null;
        target.ivRight = null;
        target.rlDate = null;
        target.ll_title = null;
    }
}
