/*
 * Builds a new pop on every call to show, with a list backed by InteractionChartSizedAdapter, and
 * places it over the given anchor. Right after showing, it asks the ranking endpoint for up to 50
 * entries for the match. The reply is parsed by JsonItemParser.parseMatchInteraction and handed to
 * the adapter. The popupWindow field holds the pop from the latest show, and both the close button
 * and the reply check read it.
 */
package com.pelrorex.baofeng.view;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.InteractionChartSizedAdapter;
import com.pelrorex.baofeng.bean.MatchInteractionItem;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.net.HttpClient3;

import java.util.HashMap;

/**
 * The interaction ranking of a match (its 50 most active fans) in a pop over the player.
 */
public class InteractionRankPop {

    private final Fragment fragment;
    private final String matchId;
    /**
     * Replaced on every show, so it refers to the pop created last.
     */
    private PopupWindow popupWindow;

    public InteractionRankPop(Fragment fragment, String matchId) {
        this.fragment = fragment;
        this.matchId = matchId;
    }

    public void show(View anchor) {
        if (fragment.getActivity() == null) {
            return;
        }
        // Content, list and adapter are made fresh on every show, so no ranking carries over from
        // an earlier pop.
        View content = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.pop_interaction_rank, null);
        ListView listView = (ListView) content.findViewById(R.id.lv_list);
        final InteractionChartSizedAdapter adapter = new InteractionChartSizedAdapter(fragment.getActivity());
        listView.setAdapter(adapter);
        // The pop takes the anchor's size and is focusable, with a background so that a touch
        // outside it can close it.
        popupWindow = new PopupWindow(content, anchor.getWidth(), anchor.getHeight(), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        content.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The negative offset of the anchor's height places the pop over the anchor instead of
        // below it.
        popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());

        HashMap<String, String> params = new HashMap<>();
        params.put("id", matchId);
        // The limit is sent as the text "50", which caps the ranking at 50 fans.
        params.put("limit", "50");
        HttpClient3.get("http://r.rt.livestats.example/api/stats/v1/ranking/interaction", params,
                new HttpClient3.HttpCallback<MatchInteractionItem>() {
                    @Override
                    public MatchInteractionItem parse(String response) {
                        return JsonItemParser.parseMatchInteraction(response);
                    }

                    @Override
                    public void onSuccess(MatchInteractionItem item) {
                        // A reply that arrives after the pop was closed is dropped instead of
                        // filling a hidden list.
                        if (popupWindow.isShowing()) {
                            adapter.setItems(item.getInteractionItems());
                        }
                    }
                });
    }
}
