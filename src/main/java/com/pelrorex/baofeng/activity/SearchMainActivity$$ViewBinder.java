/*
 * Copies ten view references out of a SearchMainActivity's layout into its fields, and clears them
 * again later. bind looks up each id in the given source and casts the view to the field's
 * declared type. unbind sets every one of those same fields back to null. Both methods must list
 * the same fields so that nothing bound stays referenced after unbinding.
 */
package com.pelrorex.baofeng.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;

/**
 * ButterKnife view binder base.
 * 此文件为ButterKnife自动生成，不可修改
 */
public class SearchMainActivity$$ViewBinder<T extends com.pelrorex.baofeng.activity.SearchMainActivity> implements ButterKnife.ViewBinder<T> {

 /**
  * Each field is filled by a required lookup. findRequiredView fails with an error naming the
  * quoted field when the id is missing from source. castView converts the view to the field's type
  * and reports the same description if the view has the wrong type.
  */
 @Override
 public void bind(ButterKnife.Finder finder, final T target, Object source) {

   target.tvBarRightTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_bar_right_title, "field 'tvBarRightTitle'"), R.id.tv_bar_right_title, "field 'tvBarRightTitle'");
   target.ivClearIcon = finder.castView((View) finder.findRequiredView(source, R.id.iv_clear_icon, "field 'ivClearIcon'"), R.id.iv_clear_icon, "field 'ivClearIcon'");
   target.etInputTextArea = finder.castView((View) finder.findRequiredView(source, R.id.et_input_text_area, "field 'etInputTextArea'"), R.id.et_input_text_area, "field 'etInputTextArea'");
   target.tvSearchTipsTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_search_tips_title, "field 'tvSearchTipsTitle'"), R.id.tv_search_tips_title, "field 'tvSearchTipsTitle'");
   target.rlSearchTipsPanel = finder.castView((View) finder.findRequiredView(source, R.id.rl_search_tips_panel, "field 'rlSearchTipsPanel'"), R.id.rl_search_tips_panel, "field 'rlSearchTipsPanel'");
   // Unlike the other lines, this id does not follow the field name: the field rlSearchHintList is
   // matched to search_hint_list.
   target.rlSearchHintList = finder.castView((View) finder.findRequiredView(source, R.id.search_hint_list, "field 'rlSearchHintList'"), R.id.search_hint_list, "field 'rlSearchHintList'");
   target.tvSearchResultIsEmptyTips = finder.castView((View) finder.findRequiredView(source, R.id.tv_search_result_is_empty_tips, "field 'tvSearchResultIsEmptyTips'"), R.id.tv_search_result_is_empty_tips, "field 'tvSearchResultIsEmptyTips'");
   target.lvSearchHistory = finder.castView((View) finder.findRequiredView(source, R.id.lv_search_history, "field 'lvSearchHistory'"), R.id.lv_search_history, "field 'lvSearchHistory'");
   target.rvSearchResultList = finder.castView((View) finder.findRequiredView(source, R.id.rv_search_result_list, "field 'rvSearchResultList'"), R.id.rv_search_result_list, "field 'rvSearchResultList'");
   target.bmpSearchFooter = finder.castView((View) finder.findRequiredView(source, R.id.bmp_search_footer, "field 'bmpSearchFooter'"), R.id.bmp_search_footer, "field 'bmpSearchFooter'");
 }

 /**
  * After this runs, any access to these fields in the activity sees null, so no view callbacks
  * should touch them once the target is unbound.
  */
 @Override public void unbind(T target) {
   target.tvBarRightTitle = null;
   target.ivClearIcon = null;
   target.etInputTextArea = null;
   target.tvSearchTipsTitle = null;
   target.rlSearchTipsPanel = null;
   target.rlSearchHintList = null;
   target.tvSearchResultIsEmptyTips = null;
   target.lvSearchHistory = null;
   target.rvSearchResultList = null;
   target.bmpSearchFooter = null;
 }
}
