package com.pelrorex.baofeng.adapter.holder.matchmsg;

import android.view.View;

import com.pelrorex.baofeng.adapter.MatchLiveDetailAdapter;

/**
 * Click listener bound to a ListenerChatHolder; onClick reads that holder's listener.
 */
class ListenerChatHolder$1 implements View.OnClickListener {

    ListenerChatHolder holder;

    @Override
    public void onClick(View v) {
        MatchLiveDetailAdapter.MatchAdapterListener listener = holder.listener;
    }
}
