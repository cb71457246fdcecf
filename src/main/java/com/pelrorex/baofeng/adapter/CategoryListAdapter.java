/*
 * Feeds an ExpandableListView with one group per category from a CategoryList body, and each group
 * has exactly one child, a GridView whose adapter is rebuilt on every bind. setData replaces the
 * group list. Until setData is first called, groups is empty and the list shows nothing. Every
 * TeamGridAdapter gets the activity, display mode, selection callback and selected-name list
 * passed to the constructor, so all grids report to the same callback and receive the same
 * selectedNames reference.
 */
package com.pelrorex.baofeng.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.CategoryList;
import com.pelrorex.baofeng.bean.TeamItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Communities grouped by category: each group is a category title, and its single child is a
 * grid of the category's communities drawn by TeamGridAdapter in the given display mode (1 icon
 * and name, 2 name only, 3 picture only).
 */
public final class CategoryListAdapter extends BaseExpandableListAdapter {

    /**
     * Told when the user taps a community in a selectable grid (modes 2 and 3).
     */
    public interface CategorySelectedCallback {
        void onCategorySelected(TeamItem item, int position);
    }

    private Activity activity;
    private int displayMode;
    private CategorySelectedCallback callback;
    /**
     * The same list reference is handed to every grid adapter built in getChildView.
     */
    private ArrayList<String> selectedNames;
    /**
     * Starts empty so getGroupCount returns 0 before setData runs.
     */
    private List<CategoryList.BodyBean> groups = new ArrayList<>();

    public CategoryListAdapter(Activity activity, int displayMode, CategorySelectedCallback callback,
                               ArrayList<String> selectedNames) {
        this.activity = activity;
        this.displayMode = displayMode;
        this.callback = callback;
        this.selectedNames = selectedNames;
    }

    public void setData(CategoryList categoryList) {
        // A null body becomes an empty list, so the group count drops to zero instead of reading a
        // null list.
        groups = categoryList.getBody() != null ? categoryList.getBody() : new ArrayList<CategoryList.BodyBean>();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, the grid holding all of its communities, so
        // childPosition is always 0 when the list asks for a child.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole community list, which matches the single grid child, and
        // ignores childPosition.
        return groups.get(groupPosition).getList();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which refer to different categories after setData replaces
        // groups, so they are declared unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_category_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_category_grid, parent, false);
        }
        GridView gridView = (GridView) convertView.findViewById(R.id.gridview_category);
        // A fresh TeamGridAdapter is built on every bind, even for a recycled convertView, so the
        // grid always shows the list of the group now being drawn.
        gridView.setAdapter(new TeamGridAdapter(activity, groups.get(groupPosition).getList(), callback,
                displayMode, selectedNames));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The child row itself never takes selection; taps are handled by the grid inside it.
        return false;
    }
}
