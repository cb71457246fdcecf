/*
 * Shows a grid of entrance shortcuts from a list carried in the ViewItem, and opens each entry's
 * URL as a web page when it is tapped. bindData rebuilds the adapter and the click listener on
 * every call.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.adapter.FoundShortAdapter;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.pelrorex.baofeng.ui.NoScrollGridView;
import com.lorririx.durian.common.domain.FoundShortItem;
import com.lorririx.durian.common.domain.UmengParaItem;

import java.util.ArrayList;

public class FoundEntranceHolder extends AbstractItemHolder implements View.OnClickListener {
    private View itemView;
    private NoScrollGridView gridView;
    private Context context;
    private ArrayList<FoundShortItem> items;
    private FoundShortAdapter adapter;

    public FoundEntranceHolder(View itemView, Context context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        gridView = (NoScrollGridView) this.itemView.findViewById(R.id.entrance_gv);
    }

    @Override
    public final void bindData(ViewItem viewItem) {
        // The payload must be an ArrayList of FoundShortItem; the cast is unchecked, so a wrong
        // element type only fails when an element is read.
        items = (ArrayList<FoundShortItem>) viewItem.getObject();
        adapter = new FoundShortAdapter(context, items);
        // A transparent selector removes the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener reads the items field at click time, so it uses the list from the
                // most recent bind; the entry's name and URL become the page's title and address.
                WebViewItem item = new WebViewItem(items.get(position).getName(), items.get(position).getUrl(), "html", null);
                WebNewsViewActivity.startWithWebViewItem(view.getContext(), item, new UmengParaItem("found", getSourceTag(), ""),null);
            }
        });
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }
}
