/*
 * Binds a list of Unicode code points to grid cells: each cell shows its code point as text
 * through Character.toChars, and a tap reports the tag "emoji" with that code point to the
 * listener held by BaseEmojiAdapter. Recycled cells find their TextView again through the
 * ViewHolder stored in the view's tag.
 */
package com.pelrorex.baofeng.emoticon.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrorex.baofeng.R;

import java.util.List;

/**
 * emoji表情适配器
 */
public final class EmojiAdapter extends BaseEmojiAdapter<Integer> {

    public EmojiAdapter(Context context, List<Integer> items) {
        super(context, items);
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView= inflater.inflate(R.layout.chat_item_emoji, null);

            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_emoji_item);

            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(new String(Character.toChars(items.get(position))));
        // The listener is set again on every bind, so a recycled cell reports the code point at
        // its current position.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected("emoji", items.get(position));
                }
            }
        });

        return convertView;
    }

    static final class ViewHolder{
        public TextView textView;
    }
}
