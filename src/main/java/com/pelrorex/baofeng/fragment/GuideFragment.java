/*
 * Shows one page of text. The factory stores a string resource id in the arguments, and
 * onCreateView inflates the layout and sets that string on its text view.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrorex.baofeng.R;

/**
 * One description page of the first-run guide.
 */
public class GuideFragment extends BaseFragment {

    private static final String ARG_DESC = "desc";

    /**
     * descResId must be a string resource id, because setText receives it as one. The arguments
     * bundle keeps it across re-creation, so the page needs no field.
     */
    public static GuideFragment newInstance(int descResId) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DESC, descResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        ((TextView) view.findViewById(R.id.tv_desc)).setText(getArguments().getInt(ARG_DESC));
        return view;
    }
}
