/*
 * Fills a ListView with ScoreBoard rows, using item_team_ranking, the same layout as the player
 * ranking. getView decides per row whether to show a group title by comparing the row's group with
 * the previous row's. The list must therefore arrive with each group's teams next to each other.
 * The rank shown comes from the board in group mode and from the row position otherwise.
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
import com.pelrorex.baofeng.bean.ScoreBoard;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

/**
 * An event's league table: rank, team, won/drawn/lost and points. In team (group) mode a group
 * title shows above the first team of each group. A tap hands the row to the callback.
 */
public class TeamRankingAdapter extends BaseAdapter {

    private final Context context;
    /**
     * True shows group titles and the boards' own ranks; false numbers rows from 1 and hides every
     * title.
     */
    private final boolean teamMode;
    private final AdapterCallback callback;
    private List<ScoreBoard> boards;

    public TeamRankingAdapter(Context context, boolean teamMode, AdapterCallback callback) {
        this.context = context;
        this.teamMode = teamMode;
        this.callback = callback;
    }

    public void setData(List<ScoreBoard> boards) {
        this.boards = boards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return boards == null ? 0 : boards.size();
    }

    @Override
    public Object getItem(int position) {
        return boards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_team_ranking, parent, false);
        }
        final ScoreBoard board = boards.get(position);
        TextView groupView = (TextView) convertView.findViewById(R.id.tv_title);
        // E.g. groups A, A, B show a title at rows 0 and 2 only; a null or empty group never shows
        // one.
        boolean firstOfGroup = teamMode && !TextUtils.isEmpty(board.getGroup())
                && (position == 0 || !TextUtils.equals(board.getGroup(), boards.get(position - 1).getGroup()));
        // Visibility is set on every bind, because a recycled row may have shown a title for
        // another group.
        groupView.setVisibility(firstOfGroup ? View.VISIBLE : View.GONE);
        groupView.setText(board.getGroup());
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(String.valueOf(teamMode ? board.getRankingNo() : position + 1));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(board.getName());
        ImageLoader.getInstance().displayImage(board.getBadge(), (ImageView) convertView.findViewById(R.id.iv_logo));
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(board.getWon() + "/" + board.getDrawn() + "/" + board.getLost());
        ((TextView) convertView.findViewById(R.id.tv_score)).setText(String.valueOf(board.getPoints()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Here the first argument is the row position, not a fixed code as in
                    // PlayerRankingAdapter.
                    callback.onAdapterCallback(position, board);
                }
            }
        });
        return convertView;
    }

    public interface AdapterCallback {
        void onAdapterCallback(int type, Object tag);
    }
}
