/*
 * Backs a grid of ChannelItem cells that drag code outside the adapter changes through
 * moveChannel, removePosition and setLastItemVisible. Each change shows at the next getView. The
 * list and removePosition are public fields shared with that code, and the adapter keeps no other
 * copy of them.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ChannelItem;

import java.util.List;

/**
 * The user's channels in ChannelActivity's drag grid. The cell at removePosition (on its way to
 * the other grid) and, while lastItemVisible is false, the last cell (a channel on its way in)
 * show no name.
 */
public final class UserChannelAdapter extends BaseAdapter {
    private final Context context;
    public List<ChannelItem> channelList;
    /**
     * -1 never equals a valid position, so no cell is blanked.
     */
    public int removePosition = -1;
    private boolean lastItemVisible = true;

    public UserChannelAdapter(Context context, List<ChannelItem> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannelAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ChannelItem getChannelAt(int position) {
        return channelList.get(position);
    }

    public void setLastItemVisible(boolean visible) {
        lastItemVisible = visible;
    }

    /** Moves the channel at from to the cell at to; the cells between shift by one. */
    public void moveChannel(int from, int to) {
        // remove shifts the later items left before add inserts at to; e.g. [A,B,C,D] with from 0
        // and to 2 gives [B,C,A,D].
        channelList.add(to, channelList.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.text_item);
        View newIcon = convertView.findViewById(R.id.icon_new);
        ChannelItem channel = getChannelAt(position);
        // Example: with four channels and lastItemVisible false, position 3 is blank; adding
        // removePosition 1, positions 1 and 3 are both blank.
        boolean hidden = position == removePosition || (!lastItemVisible && position == getCount() - 1);
        // A blanked cell keeps its slot in the grid; only its text is cleared.
        nameView.setText(hidden ? "" : channel.getName());
        // The new-icon is hidden on every cell of this grid, recycled or fresh.
        newIcon.setVisibility(View.GONE);
        // Fixed channels cannot be moved, so they show disabled.
        nameView.setEnabled(!"fixed".equals(channel.getVisibility()));
        return convertView;
    }
}
