/*
 * Holds a match adapter listener in a package-visible field; the nested click listener reads that
 * field through its own holder reference.
 */
package com.pelrorex.baofeng.adapter.holder.matchmsg;

import android.view.View;

import com.pelrorex.baofeng.adapter.MatchLiveDetailAdapter;

public final class ListenerChatHolder extends BaseChatHolder {
    MatchLiveDetailAdapter.MatchAdapterListener listener;

    protected ListenerChatHolder() {
        super(null, false);
    }

    static class ChatClickListener implements View.OnClickListener {

        ListenerChatHolder holder;

        @Override
        public void onClick(View v) {
            MatchLiveDetailAdapter.MatchAdapterListener listener = holder.listener;
        }
    }
}
