/*
 * Feeds a ListView with PlayerBoard rows. setData swaps in the list and refreshes. getView fills
 * an item_team_ranking row with rank, name, photo, team and count. A tap passes the row's
 * PlayerBoard to the callback along with a code. The topScorer flag given at construction fixes
 * that code, so one adapter serves only one of the two lists.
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
import com.pelrorex.baofeng.bean.PlayerBoard;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

/**
 * An event's top scorers or top assists: rank, player, team and the count. A tap hands the row
 * to the callback.
 */
public class PlayerRankingAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Chosen once at construction; decides the code passed on every tap, 111 when true and 112
     * when false.
     */
    private final boolean topScorer;
    private final AdapterCallback callback;
    /**
     * Null until setData; getCount then reports 0, so the list draws nothing.
     */
    private List<PlayerBoard> boards;

    public PlayerRankingAdapter(Context context, boolean topScorer, AdapterCallback callback) {
        this.context = context;
        this.topScorer = topScorer;
        this.callback = callback;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show only after
     * another setData or a refresh.
     */
    public void setData(List<PlayerBoard> boards) {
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
            // The shared layout's title line is hidden once, at inflation. Rows reused here only
            // ever come from this adapter, so it stays hidden on every later bind.
            convertView.findViewById(R.id.tv_title).setVisibility(View.GONE);
        }
        final PlayerBoard board = boards.get(position);
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(String.valueOf(board.getRankingNo()));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(board.getName());
        ImageLoader.getInstance().displayImage(board.getPhoto(), (ImageView) convertView.findViewById(R.id.iv_logo));
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(board.getTeam());
        ((TextView) convertView.findViewById(R.id.tv_score)).setText(String.valueOf(board.getCount()));
        // A new listener is set on every bind, so a recycled row reports the board it now shows
        // rather than the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAdapterCallback(topScorer ? 111 : 112, board);
                }
            }
        });
        return convertView;
    }

    public interface AdapterCallback {
        void onAdapterCallback(int type, Object tag);
    }
}
