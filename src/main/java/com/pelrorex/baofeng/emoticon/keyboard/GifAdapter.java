/*
 * Binds custom emoji beans to cells that each show a cover image and a title, loading each cover
 * from the local path StockPaths gives for that bean. A click on a cover reports the bean to the
 * inherited listener with the tag "gif".
 */
package com.pelrorex.baofeng.emoticon.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.emoticon.StockPaths;
import com.pelrorex.baofeng.emoticon.bean.CustomEmojiBean;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

/**
 * 动态图片item布局adapter
 */
public final class GifAdapter extends BaseEmojiAdapter<CustomEmojiBean> {

    public GifAdapter(Context context, List<CustomEmojiBean> collection) {
        super(context, collection);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GifViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chat_item_gif, null);
            holder = new GifViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_gif_cover);
            holder.title = (TextView) convertView.findViewById(R.id.tv_gif_title);
            // The holder is stored under the R.string.app_name key, which leaves the view's plain
            // tag free; the lookup on reuse must use the same key.
            convertView.setTag(R.string.app_name, holder);
        } else {
            holder = (GifViewHolder) convertView.getTag(R.string.app_name);
        }
        holder.title.setText(items.get(position).getName());
        ImageLoader.getInstance().displayImage(StockPaths.getCustomEmojiLocalPath(true, items.get(position)), holder.cover);
        // A new click listener is set on every bind, so a reused cell reports the bean at its
        // current position, not the one it was first created for.
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected("gif", items.get(position));
                }
            }
        });
        return convertView;
    }

    static final class GifViewHolder {
        public ImageView cover;
        public TextView title;
    }
}
