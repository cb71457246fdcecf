/*
 * Feeds quick-reply beans into a RecyclerView as text tags, one per bean, each showing the bean's
 * content. A tap on a tag passes that bean to the listener set through setOnTagClickListener; with
 * no listener set, taps do nothing. A null list shows zero items.
 */
package com.pelrorex.baofeng.emoticon.keyboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.emoticon.bean.QuickReplyBean;

import java.util.ArrayList;

/**
 * 快速回评论按钮Adapter
 */
public final class QuickReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnQuickReplyClickListener listener;
    private Context context;
    private ArrayList<QuickReplyBean> quickReplies;

    public QuickReplyAdapter(Context context, ArrayList<QuickReplyBean> quickReplies) {
        this.context = context;
        this.quickReplies = quickReplies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout_ attributes of the item's root view.
        View view = LayoutInflater.from(context).inflate(R.layout.words_tag_item, null);
        return new WordTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((WordTagViewHolder) holder).tagText.setText(quickReplies.get(position).getContent());
        ((WordTagViewHolder) holder).tagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read again at click time, using the position captured when the tag
                // was bound.
                if (listener != null) {
                    listener.onQuickReplyClick(quickReplies.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return quickReplies == null ? 0 : quickReplies.size();
    }

    protected final void setOnTagClickListener(OnQuickReplyClickListener listener) {
        this.listener = listener;
    }

    /**
     * The holder is a non-static inner class, so each holder keeps a reference to its adapter.
     */
    final class WordTagViewHolder extends RecyclerView.ViewHolder {

        public TextView tagText;

        public WordTagViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView)itemView.findViewById(R.id.tv_word_tag);
        }
    }

    public interface OnQuickReplyClickListener {
        void onQuickReplyClick(QuickReplyBean quickReply);
    }
}
