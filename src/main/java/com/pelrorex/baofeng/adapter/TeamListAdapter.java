/*
 * Flattens groups of teams into one mixed list for a RecyclerView. setData writes each named group
 * as a String row followed by its TeamInfo rows. Each row's class then picks both its view type
 * and how onBindViewHolder fills it. A tap on a team row starts TeamActivity with that team and
 * the eventId given at construction.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.TeamActivity;
import com.pelrorex.baofeng.bean.TeamGroupListItem;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The teams of an event by group: a title row for each named group, then one row per team; a
 * tap opens the team page.
 */
public class TeamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types follow each row's class: String rows are titles, everything else is a team.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_TEAM = 1;

    private final Context context;
    private final String eventId;
    /** Group names (String) and teams (TeamInfo) in list order. */
    private final List<Object> rows = new ArrayList<>();

    public TeamListAdapter(Context context, String eventId) {
        this.context = context;
        this.eventId = eventId;
    }

    public void setData(List<TeamGroupListItem> groups) {
        // Rows are rebuilt from scratch on each call. E.g. group A with teams t1 and t2, plus an
        // unnamed group with t3, gives rows A, t1, t2, t3.
        rows.clear();
        for (TeamGroupListItem group : groups) {
            // A group with a null or empty name adds no title, so its teams sit under the previous
            // title or at the top.
            if (!TextUtils.isEmpty(group.getGroupName())) {
                rows.add(group.getGroupName());
            }
            // A group without an item list still adds its title.
            if (group.getItems() != null) {
                rows.addAll(group.getItems());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof String ? TYPE_GROUP : TYPE_TEAM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_GROUP ? R.layout.item_team_group_title : R.layout.item_team_list;
        // A plain anonymous holder; views are looked up on every bind instead of being cached.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof String) {
            ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText((String) row);
            // Title rows get no click listener. Title views are only recycled as titles, so they
            // never carry a team's listener.
            return;
        }
        // Any row that is not a String is cast to TeamInfo, so the groups' items must be TeamInfo
        // objects.
        final TeamInfo team = (TeamInfo) row;
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(team.getName());
        ImageLoader.getInstance().displayImage(team.getBadge(), (ImageView) holder.itemView.findViewById(R.id.iv_logo));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamActivity.start(context, team, eventId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
