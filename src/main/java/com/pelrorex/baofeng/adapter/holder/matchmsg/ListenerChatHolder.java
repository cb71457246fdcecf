package com.pelrorex.baofeng.adapter.holder.matchmsg;

import com.pelrorex.baofeng.adapter.MatchLiveDetailAdapter;

/**
 * Chat holder carrying a MatchAdapterListener in a package-visible field.
 */
public final class ListenerChatHolder extends BaseChatHolder {
    MatchLiveDetailAdapter.MatchAdapterListener listener;

    protected ListenerChatHolder() {
        super(null, false);
    }

}
