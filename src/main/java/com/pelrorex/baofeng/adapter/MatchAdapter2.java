/*
 * Builds schedule rows from a list of MatchInfo: date header, time, status, source, and either the
 * two teams with the score or the brief. Each row compares its day with the previous row's day to
 * decide whether to show the date header, so the list is expected in start-time order. Every view
 * is set on each bind, both shown and hidden, because rows are recycled. The subclass MatchAdapter
 * reads the package-private matches field directly.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.PlayMainActivity;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.pelrorex.baofeng.utils.TimeFormatter;
import com.lorririx.durian.common.domain.TeamInfo;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An event's schedule: one row per match, with the day shown above the first match of each day.
 * A team match shows both teams, any other its brief; a tap opens the match page.
 */
public class MatchAdapter2 extends BaseAdapter {

    private final Context context;
    /**
     * Stored by the constructor but never read in this class.
     */
    private final long tagId;
    /**
     * Package-private so MatchAdapter can remove rows from it.
     */
    List<MatchInfo> matches = new ArrayList<>();

    public MatchAdapter2(Context context, long tagId) {
        this.context = context;
        this.tagId = tagId;
    }

    public MatchAdapter2(Context context) {
        this(context, 0);
    }

    /**
     * Shows the caller's list itself, so later changes to it show after notifyDataSetChanged.
     */
    public void setData(List<MatchInfo> matches) {
        this.matches = matches == null ? new ArrayList<MatchInfo>() : matches;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return matches.size();
    }

    @Override
    public Object getItem(int position) {
        return matches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return matches.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_schedule_match, parent, false);
        }
        final MatchInfo match = matches.get(position);
        // start_tm is in seconds. The 1000L makes the multiplication long, so a start time past
        // about 2.1 million seconds does not overflow int.
        String day = TimeFormatter.formatMillis(match.getStart_tm() * 1000L, "yyyy-MM-dd");
        TextView dateView = (TextView) convertView.findViewById(R.id.tv_date);
        // Example: matches at 09:00 and 21:00 on the same day give the same day string, so only
        // the first shows the header. Position 0 always shows it.
        boolean firstOfDay = position == 0
                || !day.equals(TimeFormatter.formatMillis(matches.get(position - 1).getStart_tm() * 1000L, "yyyy-MM-dd"));
        dateView.setVisibility(firstOfDay ? View.VISIBLE : View.GONE);
        // Pairs the month and day with TimeFormatter's relative name for the yyyy-MM-dd day
        // string.
        dateView.setText(TimeFormatter.formatMillis(match.getStart_tm() * 1000L, "MM月dd日") + "  " + TimeFormatter.formatRelativeDay(day));
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(TimeFormatter.formatMillis(match.getStart_tm() * 1000L, "HH:mm"));
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(statusText(match.getStatus()));
        ((TextView) convertView.findViewById(R.id.tv_source)).setText(match.getPlaySrcStr1());
        TeamInfo team1 = match.getTeam1();
        TeamInfo team2 = match.getTeam2();
        View teamsView = convertView.findViewById(R.id.rl_team);
        TextView briefView = (TextView) convertView.findViewById(R.id.tv_title);
        // A match counts as a team match only when both teams are present. One missing team falls
        // back to the brief.
        if (team1 != null && team2 != null) {
            teamsView.setVisibility(View.VISIBLE);
            briefView.setVisibility(View.GONE);
            bindTeam(team1, convertView, R.id.tv_left_name, R.id.iv_left_logo);
            bindTeam(team2, convertView, R.id.tv_right_name, R.id.iv_right_logo);
            ((TextView) convertView.findViewById(R.id.tv_score)).setText(TextUtils.equals(match.getStatus(), MatchInfo.NOT_STARTED)
                    ? "VS" : team1.getScore() + " - " + team2.getScore());
        } else {
            teamsView.setVisibility(View.GONE);
            briefView.setVisibility(View.VISIBLE);
            briefView.setText(match.getBrief());
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayMainActivity.start(context, match);
            }
        });
        return convertView;
    }

    private static void bindTeam(TeamInfo team, View row, int nameId, int logoId) {
        ((TextView) row.findViewById(nameId)).setText(team.getName());
        ImageLoader.getInstance().displayImage(team.getBadge(), (ImageView) row.findViewById(logoId));
    }

    /**
     * Only FINISHED and ONGOING have their own text. Any other status, null included, shows the
     * not-started text.
     */
    private static String statusText(String status) {
        if (MatchInfo.FINISHED.equals(status)) {
            return "已结束";
        } else if (MatchInfo.ONGOING.equals(status)) {
            return "进行中";
        }
        return "未开始";
    }
}
