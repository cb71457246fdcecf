/*
 * Loads a match's interaction ranking over HTTP and shows the number of participants above a list
 * of ranked users. The match id travels in the arguments and is read in onCreateView. load() runs
 * once the activity exists and again each time the error view is tapped. load() checks the
 * network, shows the loading view and sends the id, a limit of 50 and, when signed in, the user
 * id. Its callback then either fills the count view and the adapter or shows the error view.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.InteractionChartAdapter;
import com.pelrorex.baofeng.bean.MatchInteractionItem;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.utils.NetworkUtils;

import java.util.HashMap;

/**
 * The interaction chart of a match: how many fans took part, then the 50 most active with their
 * scores. A failed load shows the error view; tapping it loads again.
 */
public class InteractionChartsFragment extends BaseFragment {

    static final String URL = "http://r.rt.livestats.example/api/stats/v1/ranking/interaction";

    private String matchId;
    private InteractionChartAdapter adapter;
    private TextView countView;

    public static InteractionChartsFragment newInstance(String matchId) {
        InteractionChartsFragment fragment = new InteractionChartsFragment();
        Bundle args = new Bundle();
        args.putString("matchId", matchId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interaction_charts, container, false);
        // Without arguments matchId stays null, and load() still puts that null into the id
        // parameter.
        if (getArguments() != null) {
            matchId = getArguments().getString("matchId");
        }
        countView = (TextView) view.findViewById(R.id.tv_count);
        ListView listView = (ListView) view.findViewById(R.id.lv_list);
        adapter = new InteractionChartAdapter(getActivity());
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so countView and adapter are set before any
        // callback of this first load can touch them.
        load();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only a tap on the error view retries. It hides that view and calls load() again, which
        // checks the network afresh.
        if (v.getId() == R.id.fragment_net_error_subTree) {
            dismissNetErroView();
            load();
        }
    }

    private void load() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNetErroView(R.string.no_net_error, R.drawable.ic_no_net);
            return;
        }
        showLoadingView();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", matchId);
        params.put("limit", "50");
        // The user id goes along only when signed in; a guest sends the same ranking request
        // without it.
        if (LoginUtils.isLoggedIn(getActivity())) {
            params.put("user_id", LoginUtils.getLoginString(getActivity(), "login_user_user_id"));
        }
        HttpClient3.get(URL, params, new HttpClient3.HttpCallback<MatchInteractionItem>() {
            @Override
            public MatchInteractionItem parse(String response) {
                return JsonItemParser.parseMatchInteraction(response);
            }

            @Override
            public void onSuccess(MatchInteractionItem item) {
                // The reply may come after the fragment has left its activity. isAdded() guards
                // getString and the views, which need an attached context.
                if (!isAdded()) {
                    return;
                }
                dismissLoadingView();
                countView.setText(getString(R.string.interaction_users, item.getInteractionUsers()));
                adapter.setItems(item.getInteractionItems());
                // An empty or missing list still shows the count, and the empty view is shown on
                // top of it.
                if (item.getInteractionItems() == null || item.getInteractionItems().isEmpty()) {
                    showContentEmptyView();
                }
            }

            @Override
            public void onFailure(String message) {
                if (!isAdded()) {
                    return;
                }
                dismissLoadingView();
                showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
            }
        });
    }
}
