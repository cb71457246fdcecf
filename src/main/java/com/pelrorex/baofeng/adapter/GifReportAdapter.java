/*
 * Shows a match's GIF highlights, each row with its title, its minute in the match and a picture.
 * selectedId decides how each row's picture loads: the selected row plays its GIF and every other
 * row shows its still image. A tap on a row calls setSelectedId, which redraws the whole list, so
 * the row selected before goes back to its still image. Because selectedId starts at 0, no row
 * plays until one is tapped, unless an item's id is 0.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.GifItem;

import java.util.List;

/**
 * A match's GIF highlights. The selected one plays its animation; the others show their still
 * image until tapped.
 */
public class GifReportAdapter extends BaseAdapter {

    private final Context context;
    private List<GifItem> items;
    /**
     * The id of the playing item, compared with GifItem.getId() in getView.
     */
    private long selectedId;

    public GifReportAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GifItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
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
        // Uses the item's own id rather than its position, so the id stays with the item when the
        // list changes.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gif_report, parent, false);
        }
        final GifItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        // The time into the match, in minutes, as the timeline shows it: 150 s gives 2'.
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getRelative_tm() / 60 + "'");
        // The view is recycled, so it is given a new Glide load on every bind.
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
        // Glide's into() replaces any earlier load on this view, so a recycled row never ends up
        // with the previous item's picture.
        if (item.getId() == selectedId) {
            Glide.with(context).load(item.getGif()).asGif().into(imageView);
        } else {
            Glide.with(context).load(item.getGifImage(3)).placeholder(R.drawable.bg_default_video_common_small).into(imageView);
        }
        // A new listener is set on every bind, so a recycled row acts on its current item and not
        // on an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedId(item.getId());
            }
        });
        return convertView;
    }
}
