/*
 * Specializes the shared live-detail chat list for one match so that it shows only messages of
 * type 107. That type is both the only event type it declares and the only one filterMessages
 * keeps. A host can inject an outer SwipeRefreshLayout through setRefreshLayout, which only takes
 * effect if it runs before the base class calls wrapRefreshLayout. The chat controls, such as
 * buttons, header images and red dots, are hidden, and the empty-state sofa view is restyled.
 */
package com.pelrorex.baofeng.fragment.matchdetail;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.MatchLiveDetailFragment;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.message.MessageItem;

import java.util.ArrayList;
import java.util.List;

public final class MatchChatFragment extends MatchLiveDetailFragment {
    
    private SwipeRefreshLayout refreshLayout;
    
    /**
     * Stores the match under the "matchInfo" argument key, so whatever reads it back must use that
     * same key.
     */
    public static MatchChatFragment newInstance(BaseMatch match) {
        MatchChatFragment instance = new MatchChatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("matchInfo", match);
        instance.setArguments(bundle);
        return instance;
    }
    
    @Override
    protected final int getListMode() {
        return 4;
    }
    
    public final void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }
    
    @Override
    protected final List<Integer> getEventTypes() {
        List<Integer> eventTypes = new ArrayList<Integer>();
        eventTypes.add(107);
        return eventTypes;
    }
    
    @Override
    protected final SwipeRefreshLayout wrapRefreshLayout(SwipeRefreshLayout v) {
        SwipeRefreshLayout layout;
        // With no injected layout, the base class wraps the view as usual.
        if(this.refreshLayout == null) {
            layout = super.wrapRefreshLayout(v);
        } else {
            // The inner layout is disabled so that only the injected outer layout responds to
            // pull-to-refresh gestures.
            v.setEnabled(false);
            layout = this.refreshLayout;
        }
        return layout;
    }
    
    @Override
    protected final List<MessageItem> filterMessages(List<MessageItem> items) {
        // A null or empty input is returned unchanged. Otherwise a new list holding only type-107
        // items is returned, so the caller's list is never modified.
        if(items != null && items.size() != 0) {
            List<MessageItem> commentList = new ArrayList<MessageItem>();
            for(MessageItem item : items) {
                if(item.getType() == 107) {
                	commentList.add(item);
                }
            }
            items = commentList;
        }
        return items;
    }
    
    @Override
    protected final void onChatViewInit(View root) {
        root.findViewById(R.id.chat_message_presenter_img).setVisibility(View.GONE);
        root.findViewById(R.id.iv_recycle_top_bg).setVisibility(View.GONE);
        // The bottom button bar is INVISIBLE rather than GONE, so it still keeps its space in the
        // layout.
        root.findViewById(R.id.layout_buttons_in_chat_page_bottom).setVisibility(View.INVISIBLE);
        root.findViewById(R.id.more_operation_layout).setVisibility(View.GONE);
        root.findViewById(R.id.tips_red_dot_expand).setVisibility(View.GONE);
        // The new-message tip gets its own background and white text for this page.
        root.findViewById(R.id.chat_new_message_tips_text).setBackgroundResource(R.drawable.score_live_new_message_tips_bg);
        ((TextView)root.findViewById(R.id.chat_new_message_tips_text)).setTextColor(getResources().getColor(R.color.white));
    }
    
    @Override
    protected final void setupEmptyView(View root) {
        /* bottom sofa, reset them */
        ImageView ivSofa = (ImageView)root.findViewById(R.id.iv_sofa);
        TextView tvSofaHint = (TextView)root.findViewById(R.id.tv_sofa_hint);
        // Both views are null-checked because the empty-view layout may lack them.
        if(ivSofa != null) {
        	ivSofa.setImageResource(R.drawable.icon_sofa);
        }
        if(tvSofaHint != null) {
        	tvSofaHint.setTextColor(tvSofaHint.getResources().getColor(R.color._444444));
        	tvSofaHint.setText(R.string.tips_content_empty);
        }
    }
}
