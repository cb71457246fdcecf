/*
 * Shows a row of five lottery entrances and opens a web page for the one that is tapped. The
 * constructor registers this holder as the click listener on each entrance. onClick maps the
 * tapped view's id to a type code and a title before it launches the page.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.lorririx.durian.common.domain.UmengParaItem;

public class FoundDreamHolder extends AbstractItemHolder implements View.OnClickListener {

    private View itemView;
    private View headerLayout;

    public FoundDreamHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        // The header is looked up once here so that bindData can toggle it without searching the
        // view tree again.
        headerLayout = this.itemView.findViewById(R.id.space_header_layout);
        this.itemView.findViewById(R.id.jczq_layout).setOnClickListener(this);
        this.itemView.findViewById(R.id.jclq_layout).setOnClickListener(this);
        this.itemView.findViewById(R.id.k3_layout).setOnClickListener(this);
        this.itemView.findViewById(R.id.shuangseqiu_layout).setOnClickListener(this);
        this.itemView.findViewById(R.id.daletou_layout).setOnClickListener(this);
    }

    /**
     * Only the header's visibility depends on state: it is hidden while isPinned() is true. The
     * ViewItem itself is ignored.
     */
    @Override
    public final void bindData(ViewItem viewItem) {
        if (isPinned()) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        String type = "";
        String title = "";
        switch (v.getId()) {
            case R.id.jczq_layout:
                type = "jz";
                title = itemView.getContext().getString(R.string.guess_lottery_football);
                break;
            case R.id.jclq_layout:
                type = "jl";
                title = itemView.getContext().getString(R.string.guess_lottery_basketball);
                break;
            case R.id.k3_layout:
                type = "hk3";
                title = itemView.getContext().getString(R.string.k3);
                break;
            case R.id.shuangseqiu_layout:
                type = "ssq";
                title = itemView.getContext().getString(R.string.ssq);
                break;
            case R.id.daletou_layout:
                type = "dlt";
                title = itemView.getContext().getString(R.string.dlt);
                break;
        }
        // The type code becomes the URL's type query parameter; a view id outside the five cases
        // leaves type and title empty, so the query ends with an empty value.
        String url = "http://api.sports.example/api/v3/android/lottery/h5?type=" + type;
        WebViewItem item = new WebViewItem(title, url, "html", null);
        // The value from getSourceTag() goes into the statistics parameters, and no click tracker
        // item is passed.
        WebNewsViewActivity.startWithWebViewItem(itemView.getContext(), item, new UmengParaItem("found", getSourceTag(), ""),null);
    }
}
