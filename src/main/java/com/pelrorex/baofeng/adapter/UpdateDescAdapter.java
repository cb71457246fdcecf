/*
 * Shows a list of strings in a ListView, each row a bare TextView built in code with no layout
 * file.
 */
package com.pelrorex.baofeng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The lines of an update's description, one text row each.
 */
public class UpdateDescAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> lines;

    public UpdateDescAdapter(Context context, List<String> lines) {
        this.context = context;
        this.lines = lines;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never called for it.
        return lines == null ? 0 : lines.size();
    }

    @Override
    public String getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; anything else is replaced with a
        // new one.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        text.setText(getItem(position));
        return text;
    }
}
