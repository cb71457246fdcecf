/*
 * A search bar row: bindData keeps the SearchHintsItem and shows its hint text, and a tap anywhere
 * on the row reports a Umeng event and opens SearchMainActivity with those hints.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.SearchMainActivity;
import com.pelrorex.baofeng.bean.SearchHintsItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.utils.LogUtils;

public class HeadLineSearchHolder extends AbstractItemHolder implements View.OnClickListener {
    private TextView searchText;
    private SearchHintsItem searchHints;
    public HeadLineSearchHolder(View view) {
        super(view);
        view.setOnClickListener(this);
        searchText = (TextView) view.findViewById(R.id.tv_headline_search);
    }

    @Override
    public final void bindData(ViewItem delegate) {
        if (delegate != null && delegate.getObject() != null) {
            if (delegate.getObject() instanceof SearchHintsItem) {
                searchHints = (SearchHintsItem) delegate.getObject();
                String hintText = searchHints.getShowHints();
                // An empty or null hint leaves whatever text the view already shows, whether that
                // is the layout default or an earlier hint.
                if (!TextUtils.isEmpty(hintText)) {
                    searchText.setText(hintText);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        StatisticsTracker.reportUmengEvent(itemView.getContext(), "click_search");
        LogUtils.d("jd", "onUmengEvent 报数 click_search");

        // Passes the last bound hints, which stay null until a SearchHintsItem has been bound.
        SearchMainActivity.start(itemView.getContext(), searchHints);

    }

}
