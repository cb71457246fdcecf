/*
 * Configures the shared match chat view for a match shown without a live stream. It sets list mode
 * 1, listens only for event type 0x68, hides five chat controls and restyles the empty view. It
 * can hand the pull-to-refresh gesture to a SwipeRefreshLayout supplied from outside. Bet result
 * events refresh the matching guess item, and taps on guess board items are only logged.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.matchmsg.presenter.PresenterGuessMessage;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MatchNoLiveResultChatFragment extends MatchLiveDetailFragment {

    private SwipeRefreshLayout refreshLayout;

    /**
     * Puts the match under the "matchInfo" argument key, so it survives the fragment being
     * recreated from its arguments.
     */
    public static MatchNoLiveResultChatFragment newInstance(BaseMatch matchInfo) {

        Bundle args = new Bundle();
        MatchNoLiveResultChatFragment fragment = new MatchNoLiveResultChatFragment();
        args.putSerializable("matchInfo", matchInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getListMode() {
        return 1;
    }

    /**
     * Must be called before the base class asks for wrapRefreshLayout, because the field is only
     * read there.
     */
    public final void setRefreshLayout(SwipeRefreshLayout layout) {
        refreshLayout = layout;
    }

    @Override
    protected final List<Integer> getEventTypes() {
        List<Integer> types = new ArrayList<>();
        types.add(0x68);
        return types;
    }

    @Override
    protected final SwipeRefreshLayout wrapRefreshLayout(SwipeRefreshLayout layout) {
        // With no outer layout, the base behaviour is kept. Otherwise the fragment's own layout is
        // disabled so it cannot start a second refresh, and the outer one is used instead.
        if (refreshLayout == null) {
            return super.wrapRefreshLayout(layout);
        } else {
            layout.setEnabled(false);
            return refreshLayout;
        }
    }

    /**
     * Hands the event's message to refreshGuessItem, so one guess entry is redrawn rather than the
     * whole list.
     */
    public void onEvent(BetResultEvent event) {
        refreshGuessItem(event.message);
    }

    @Override
    protected final void onChatViewInit(View view) {
        view.findViewById(R.id.chat_message_presenter_img).setVisibility(View.GONE);
        view.findViewById(R.id.iv_recycle_top_bg).setVisibility(View.GONE);
        view.findViewById(R.id.layout_buttons_in_chat_page_bottom).setVisibility(View.GONE);
        view.findViewById(R.id.more_operation_layout).setVisibility(View.GONE);
        view.findViewById(R.id.tips_red_dot_expand).setVisibility(View.GONE);

    }

    @Override
    public void onClickGuessBoardMessageItem(PresenterGuessMessage presenterGuessMessage) {
        LogUtils.d("xq", "onClickGuessBoardMessageItem  matchnoliveresultchatfragment");
    }

    /**
     * Each view is null-checked because the empty holder may not contain it.
     */
    @Override
    protected final void setupEmptyView(View emptyHolder) {
        ImageView sofa = (ImageView) emptyHolder.findViewById(R.id.iv_sofa);
        TextView hint = (TextView) emptyHolder.findViewById(R.id.tv_sofa_hint);
        if (sofa != null) {
            sofa.setImageResource(R.drawable.icon_sofa_grey);
        }

        if (hint != null) {
            hint.setTextColor(hint.getResources().getColor(R.color._999999));
            hint.setText(R.string.tips_content_empty);
        }
    }
}
