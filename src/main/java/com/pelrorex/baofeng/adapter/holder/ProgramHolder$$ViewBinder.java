/*
 * Binds ProgramHolder's six annotated views. bind finds each view by id in the source and assigns
 * it to the matching package-visible field, and unbind sets every field back to null.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class ProgramHolder$$ViewBinder<T extends ProgramHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent, naming the field from the description
        // string. castView converts the view to the field's type, using the same description in
        // its error.
        view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
        target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
        target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_origin, "field 'tvOrigin'");
        target.tvOrigin = finder.castView(view, R.id.tv_origin, "field 'tvOrigin'");
        view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
        target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the holder's references to the views of the unbound row.
        target.ivImage = null;
        target.tvTime = null;
        target.ivAvatar = null;
        target.tvTitle = null;
        target.tvOrigin = null;
        target.rlContent = null;
    }
}
