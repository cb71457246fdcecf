/*
 * Lists the teams of one event, each with a badge, a name and a follow toggle. Follow state is not
 * kept in the items but read from TeamDao on every bind and on every tap, so each row reflects
 * what is stored. A tap flips the stored state. Following adds a record with the logged-in user's
 * id, the team id and the event id given at construction. Unfollowing removes the record by team
 * id only. showFollow then updates the toggle to match.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.EventTeamItem;
import com.pelrorex.baofeng.database.TeamDao;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

/**
 * The teams of one event, each with a follow toggle. Follows are kept in the follow_team table,
 * which the followed-teams schedule reads.
 */
public class EventTeamAdapter extends BaseAdapter {

    private final Context context;
    private final int eventId;
    private List<EventTeamItem> items;

    public EventTeamAdapter(Context context, int eventId, List<EventTeamItem> items) {
        this.context = context;
        this.eventId = eventId;
        this.items = items;
    }

    public void setItems(List<EventTeamItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_event_team, parent, false);
        }
        final EventTeamItem item = items.get(position);
        ImageLoader.getInstance().displayImage(item.getBadge(), (ImageView) convertView.findViewById(R.id.iv_logo));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
        final TextView followView = (TextView) convertView.findViewById(R.id.tv_subscribe);
        // The item id is cast to int, and the same value is used for reading and for writing the
        // follow.
        final int teamId = (int) item.getId();
        showFollow(followView, TeamDao.getInstance(context).isFollowing(teamId));
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamDao dao = TeamDao.getInstance(context);
                // The state is read again from the database at tap time, not from the view, so the
                // flip is computed against what is stored.
                boolean follow = !dao.isFollowing(teamId);
                if (follow) {
                    dao.addFollow(LoginUtils.getLoginString(context, "login_user_user_id"), teamId, eventId);
                } else {
                    dao.removeFollow(teamId);
                }
                showFollow(followView, follow);
            }
        });
        return convertView;
    }

    /**
     * The selected state drives the toggle's look, and the text switches between the followed and
     * follow strings.
     */
    private void showFollow(TextView view, boolean follow) {
        view.setSelected(follow);
        view.setText(follow ? R.string.followed : R.string.follow);
    }
}
