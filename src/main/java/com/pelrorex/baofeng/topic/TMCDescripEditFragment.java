/*
 * Shows one text field filled from the "content" argument and exposes it as a public field. The
 * owning activity reads the edited text straight from that field rather than through a callback.
 */
package com.pelrorex.baofeng.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.fragment.BaseFragment;

/**
 * Description editor of the manage center. It shows the current description from the "content"
 * argument; the activity reads etContent when the user taps done.
 */
public class TMCDescripEditFragment extends BaseFragment {

    /**
     * Null until onCreateView has run, so the activity may read it only after the view exists.
     */
    public EditText etContent;

    public static TMCDescripEditFragment newInstance(final Bundle bundle) {
        TMCDescripEditFragment fragment = new TMCDescripEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tmc_descrip_edit, container, false);
        etContent = (EditText) view.findViewById(R.id.et_input);
        // With no arguments or no "content" key the field stays empty; otherwise the cursor moves
        // to the end of the filled text so typing continues it.
        if (getArguments() != null && getArguments().getString("content") != null) {
            etContent.setText(getArguments().getString("content"));
            etContent.setSelection(etContent.getText().length());
        }
        return view;
    }
}
