/*
 * Adapts a list of short phrases, showing each one as a words_tag_item view whose tv_word_tag text
 * is the phrase. setWords replaces the whole list and redraws. Positions double as item ids.
 */
package com.pelrorex.baofeng.emoticon.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrorex.baofeng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷短语标签adapter: one word tag (words_tag_item) per word, for a FlowTagLayout page.
 */
public final class WordsTagAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter's own list: setWords copies the words into it, so later changes to the caller's
     * list are not seen until setWords is called again.
     */
    private final List<String> words = new ArrayList<>();

    public WordsTagAdapter(Context context) {
        this.context = context;
    }

    public final void setWords(List<String> words) {
        this.words.clear();
        // A null argument throws here, after the old words have already been cleared.
        this.words.addAll(words);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text is reset.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.words_tag_item, parent, false);
        ((TextView) view.findViewById(R.id.tv_word_tag)).setText(words.get(position));
        return view;
    }
}
