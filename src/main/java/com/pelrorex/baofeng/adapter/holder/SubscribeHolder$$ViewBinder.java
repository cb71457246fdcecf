/*
 * Wires a SubscribeHolder's view fields to the views of one row. bind looks up each id in the
 * source, casts the view to the field's type and assigns it. unbind clears the same ten fields.
 * The class implements ButterKnife.ViewBinder, so ButterKnife.bind(this, itemView) in the holder's
 * constructor drives bind. The holder's fields must stay non-private because this class assigns
 * them directly.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class SubscribeHolder$$ViewBinder<T extends SubscribeHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails instead of returning null when the id is absent, and castView
        // checks the widget type. A layout that lacks one of these ids, or uses another widget
        // class for it, therefore breaks binding, and the quoted field name appears in that error.
        target.photo = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.subscribe_header, "field 'photo'"), R.id.subscribe_header, "field 'photo'");
        target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.subscribe_title, "field 'title'"), R.id.subscribe_title, "field 'title'");
        target.introduce = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.subscribe_introduce, "field 'introduce'"), R.id.subscribe_introduce, "field 'introduce'");
        // subscribeRoot, splitLine and ivClose are plain View fields, so their lookups need no
        // cast.
        target.subscribeRoot = (View) finder.findRequiredView(source, R.id.subscribe_btn_layout, "field 'subscribeRoot'");
        target.subscribePic = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.subscribe_state_pic, "field 'subscribePic'"), R.id.subscribe_state_pic, "field 'subscribePic'");
        target.subscribeTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.subscribe_state_name, "field 'subscribeTitle'"), R.id.subscribe_state_name, "field 'subscribeTitle'");
        target.mySubscribeNumber = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.my_subscribe_new, "field 'mySubscribeNumber'"), R.id.my_subscribe_new, "field 'mySubscribeNumber'");
        target.splitLine = (View) finder.findRequiredView(source, R.id.v_line, "field 'splitLine'");
        target.ivClose = (View) finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'");
        target.weiboIconIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.subscribe_weibo_icon_iv, "field 'weiboIconIv'"), R.id.subscribe_weibo_icon_iv, "field 'weiboIconIv'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field drops the references to the row's views. The holder's methods would
        // then fail on these fields until bind runs again.
        target.photo = null;
        target.title = null;
        target.introduce = null;
        target.subscribeRoot = null;
        target.subscribePic = null;
        target.subscribeTitle = null;
        target.mySubscribeNumber = null;
        target.splitLine = null;
        target.ivClose = null;
        target.weiboIconIv = null;
    }
}
