/*
 * Connects each view field of ReceiveEnvelopActivity to the view with the matching layout id, and
 * clears those fields again. ButterKnife.bind on the activity reaches bind, which asks the finder
 * for each required view in source and casts it to the field's declared type. unbind sets the same
 * thirteen fields back to null. Every field written in bind is cleared in unbind, so a field added
 * to one method needs its partner in the other.
 */
package com.pelrorex.baofeng.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

public class ReceiveEnvelopActivity$$ViewBinder<T extends com.pelrorex.baofeng.activity.ReceiveEnvelopActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each field is assigned right after its own lookup,
    // so the order of the pairs does not matter.
    View view;
    // findRequiredView fails when the id is absent from source instead of returning null, and the
    // quoted field name is what its error message reports.
    view = (View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    // castView turns the found view into the declared type of ivBack, so a layout id that belongs
    // to a different widget class fails at this step.
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = (View) finder.findRequiredView(source, R.id.tv_bar_title, "field 'tvBarTitle'");
    target.tvBarTitle = finder.castView(view, R.id.tv_bar_title, "field 'tvBarTitle'");
    view = (View) finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = (View) finder.findRequiredView(source, R.id.tv_match_info, "field 'tvMatchInfo'");
    target.tvMatchInfo = finder.castView(view, R.id.tv_match_info, "field 'tvMatchInfo'");
    view = (View) finder.findRequiredView(source, R.id.tv_envelop_name, "field 'tvEnvelopName'");
    target.tvEnvelopName = finder.castView(view, R.id.tv_envelop_name, "field 'tvEnvelopName'");
    view = (View) finder.findRequiredView(source, R.id.iv_envelop, "field 'ivEnvelop'");
    target.ivEnvelop = finder.castView(view, R.id.iv_envelop, "field 'ivEnvelop'");
    view = (View) finder.findRequiredView(source, R.id.tv_reminder, "field 'tvReminder'");
    target.tvReminder = finder.castView(view, R.id.tv_reminder, "field 'tvReminder'");
    view = (View) finder.findRequiredView(source, R.id.et_win_name, "field 'etWinName'");
    target.etWinName = finder.castView(view, R.id.et_win_name, "field 'etWinName'");
    view = (View) finder.findRequiredView(source, R.id.et_win_phone, "field 'etWinPhone'");
    target.etWinPhone = finder.castView(view, R.id.et_win_phone, "field 'etWinPhone'");
    view = (View) finder.findRequiredView(source, R.id.et_win_address, "field 'etWinAddress'");
    target.etWinAddress = finder.castView(view, R.id.et_win_address, "field 'etWinAddress'");
    view = (View) finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit'");
    target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
    // commonBar is declared as a plain View, so the found view is stored without going through
    // castView.
    view = (View) finder.findRequiredView(source, R.id.common_bar, "field 'commonBar'");
    target.commonBar = view;
  }

  @Override
  public void unbind(T target) {
    // Nulling these references keeps the target from holding views after unbind while the target
    // itself lives on.
    target.ivBack = null;
    target.tvBarTitle = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvMatchInfo = null;
    target.tvEnvelopName = null;
    target.ivEnvelop = null;
    target.tvReminder = null;
    target.etWinName = null;
    target.etWinPhone = null;
    target.etWinAddress = null;
    target.tvCommit = null;
    target.commonBar = null;
  }
}
