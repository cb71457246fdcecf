/*
 * Lists a match's streams in a RecyclerView. The match's own streams and its stream3rd list are
 * merged into one new list, which is handed to MatchLiveSourceAdapter together with the match.
 * When both are missing or empty, the empty view from BaseFragment is shown as well.
 */
package com.pelrorex.baofeng.fragment.matchdetail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.MatchLiveSourceAdapter;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.MatchMoreStream;

import java.util.ArrayList;

/**
 * The live source tab of a match to come or going on: its own streams, then the other stations'
 * streams; a tap plays the source (MatchLiveSourceAdapter).
 */
public class MatchLiveSourceFragment extends BaseFragment {

    private BaseMatch match;

    public static MatchLiveSourceFragment newInstance(BaseMatch match) {
        MatchLiveSourceFragment fragment = new MatchLiveSourceFragment();
        Bundle args = new Bundle();
        args.putSerializable("match", match);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from newInstance. Without them, or without a match, onCreateView
        // fails on match.
        match = (BaseMatch) getArguments().getSerializable("match");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_live_source, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new list is built, so the match's own lists are never passed to the adapter or changed
        // by it.
        ArrayList<MatchMoreStream> streams = new ArrayList<>();
        if (match.getStreams() != null) {
            streams.addAll(match.getStreams());
        }
        // The order is fixed: all of getStreams() come first, then getStream3rd(). For example, 2
        // and 1 entries give positions 0 and 1 from getStreams() and position 2 from
        // getStream3rd().
        if (match.getStream3rd() != null) {
            streams.addAll(match.getStream3rd());
        }
        recyclerView.setAdapter(new MatchLiveSourceAdapter(streams, getActivity(), match));
        // The adapter is set even when the list is empty, so the list stays attached while the
        // empty view is shown.
        if (streams.isEmpty()) {
            showContentEmptyView();
        }
        return view;
    }
}
