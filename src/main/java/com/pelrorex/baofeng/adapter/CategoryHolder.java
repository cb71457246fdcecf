/*
 * Holds the view lookups for three kinds of community cell and binds a TeamItem to them. Each bind
 * shows the name or picture, reflects the item's selected flag where the cell shows selection, and
 * routes a tap to the callback with the item and its position. Only the icon-and-name cell has a
 * fallback when no callback is given.
 */
package com.pelrorex.baofeng.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.TopicListActivity;
import com.pelrorex.baofeng.bean.TeamItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * Cells of TeamGridAdapter, one holder per display mode.
 */
final class CategoryHolder {

    /**
     * Icon and name of a community; a tap opens its thread list.
     */
    static final class TeamHolder {
        ImageView iconView;
        TextView nameView;

        TeamHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            nameView = (TextView) view.findViewById(R.id.tv_name);
        }

        void bind(ArrayList<TeamItem> teams, final TeamItem item,
                  final CategoryListAdapter.CategorySelectedCallback callback, final int position) {
            nameView.setText(item.getName());
            // The default drawable stands in while the icon loads or when it cannot be shown.
            ImageLoader.getInstance().displayImage(item.getIcon(), R.drawable.ic_default_hot_live, iconView);
            ((View) nameView.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a callback the tap reports a selection; without one it opens
                    // TopicListActivity for the item instead.
                    if (callback != null) {
                        callback.onCategorySelected(item, position);
                    } else {
                        TopicListActivity.start(v.getContext(), item.getId(), item.getName(), item.getIcon(),
                                item.getCount(), item.getName(), null);
                    }
                }
            });
        }
    }

    /**
     * Name only, selectable: a selected name is highlighted.
     */
    static final class TeamOnlyHolder {
        TextView nameView;

        TeamOnlyHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
        }

        void bind(ArrayList<TeamItem> teams, final TeamItem item,
                  final CategoryListAdapter.CategorySelectedCallback callback, final int position) {
            nameView.setText(item.getName());
            // Selection is read from the item's own flag at bind time, so the highlight changes
            // only when the cell is bound again.
            nameView.setSelected(item.isHasSelected());
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a callback a tap does nothing here, unlike TeamHolder.
                    if (callback != null) {
                        callback.onCategorySelected(item, position);
                    }
                }
            });
        }
    }

    /**
     * Picture only, selectable: a selected picture shows a mark over it.
     */
    static final class TeamOnlyPicHolder {
        ImageView picView;
        View selectView;

        TeamOnlyPicHolder(View view) {
            picView = (ImageView) view.findViewById(R.id.iv_pic);
            selectView = view.findViewById(R.id.tv_select_bg);
        }

        void bind(ArrayList<TeamItem> teams, final TeamItem item,
                  final CategoryListAdapter.CategorySelectedCallback callback, final int position) {
            ImageLoader.getInstance().displayImage(item.getIcon(), R.drawable.bg_default_video_common_big, picView);
            // Set on every bind in both directions, so a recycled cell never keeps the mark of a
            // previous item.
            selectView.setVisibility(item.isHasSelected() ? View.VISIBLE : View.GONE);
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onCategorySelected(item, position);
                    }
                }
            });
        }
    }
}
