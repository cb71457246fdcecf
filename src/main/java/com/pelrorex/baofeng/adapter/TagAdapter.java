/*
 * Lists tags as text chips styled by display mode, and reports every even position as initially
 * selected.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.listener.OnInitSelectedPosition;
import com.lorririx.durian.common.domain.TagItem;

import java.util.ArrayList;
import java.util.List;

public final class TagAdapter extends BaseAdapter implements OnInitSelectedPosition {

    private final ArrayList<TagItem> tags;
    private final Context context;
    private int displayMode;

    public TagAdapter(Context context, int displayMode) {
        this.context = context;
        tags = new ArrayList<>();
        this.displayMode = displayMode;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show until
     * setTags is called again.
     */
    public void setTags(List<TagItem> newTags) {
        tags.clear();
        tags.addAll(newTags);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is never reused, so nothing from an
        // earlier row can remain.
        View view = LayoutInflater.from(context).inflate(R.layout.detail_tags_item_layout, null);
        TextView tagName = (TextView) view.findViewById(R.id.tag_item_tv);
        String name = tags.get(position).getName();
        // Mode 1 uses the detail-page background and text color, mode 2 the gallery ones; any
        // other mode keeps the layout's own style.
        if(displayMode == 1){
        	tagName.setBackgroundResource(R.drawable.shape_detail_tag_bg);
        	tagName.setTextColor(context.getResources().getColor(R.color._666666));
        }else if(displayMode == 2){
        	tagName.setBackgroundResource(R.drawable.shape_gallery_tag_bg);
        	tagName.setTextColor(context.getResources().getColor(R.color.ffffff));
        }
        tagName.setText(name);

        return view;
    }

	@Override
	public boolean isSelectedPosition(int position) {
		// True for even positions: 0, 2 and 4 are selected, while 1 and 3 are not.
		return (position % 2) == 0;
	}

}
