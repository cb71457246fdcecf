/*
 * Wraps a lottery url and title in a WebViewItem for WebCommonFragment, which loads it.
 * onViewCreated then makes the root view swallow touches and shows or hides the close button
 * according to the "closable" argument.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.WebViewItem;

/**
 * A lottery page for a match ("state" is the match's state). Opened over the match page it
 * shows a close button that takes it off the back stack, and it keeps touches from reaching the
 * page below.
 */
public class WebPageFragment extends WebCommonFragment {

    public static WebPageFragment newInstance(String url, String title, int state, boolean closable) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle bundle = new Bundle();
        // The type is always "html" and the last field is null. The parent only reads the url from
        // this item.
        bundle.putSerializable("webview_item", new WebViewItem(title, url, "html", null));
        bundle.putInt("state", state);
        bundle.putBoolean("closable", closable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes taps that hit no child, so they never fall through to the
        // fragment underneath in the same container.
        view.setClickable(true);
        View closeButton = view.findViewById(R.id.iv_close);
        // Missing arguments count as not closable, and the button is hidden.
        if (getArguments() != null && getArguments().getBoolean("closable")) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getFragmentManager() != null) {
                        // This pops the top back-stack entry. The fragment must have been added
                        // with addToBackStack for the close button to remove it. When the fragment
                        // is detached, the tap does nothing.
                        getFragmentManager().popBackStack();
                    }
                }
            });
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }
}
