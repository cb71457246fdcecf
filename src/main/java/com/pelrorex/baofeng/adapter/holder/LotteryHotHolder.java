/*
 * Shows a fixed set of five lottery entries and opens each one as an H5 page. The constructor
 * registers this holder as click listener on all five child views. bindData ignores the item
 * because the content is static. onClick maps the tapped view to a short type code, appends it as
 * the type query parameter and passes the URL to WebNewsViewActivity with a homepage Umeng tag.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.lorririx.durian.common.domain.UmengParaItem;

public class LotteryHotHolder extends AbstractItemHolder implements View.OnClickListener {


    /**
     * Kept only for its Context when starting the web activity.
     */
    private View rootView;

    public LotteryHotHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        rootView.findViewById(R.id.lottery_guess_daletou).setOnClickListener(this);
        rootView.findViewById(R.id.lottery_guess_football).setOnClickListener(this);
        rootView.findViewById(R.id.lottery_guess_double_ball).setOnClickListener(this);
        rootView.findViewById(R.id.lottery_guess_basketball).setOnClickListener(this);
        rootView.findViewById(R.id.lottery_guess_kuai_3).setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem viewItem) {
    }

    @Override
    public void onClick(View view) {
        String url = "";
        String lotteryId = "";
        // The listener is registered only on these five views. For example, tapping
        // lottery_guess_football yields type=jz, and tapping lottery_guess_kuai_3 yields type=hk3.
        switch (view.getId()) {
            case R.id.lottery_guess_daletou:
                lotteryId = "dlt";
                break;
            case R.id.lottery_guess_football:
                lotteryId = "jz";
                break;
            case R.id.lottery_guess_double_ball:
                lotteryId = "ssq";
                break;
            case R.id.lottery_guess_basketball:
                lotteryId = "jl";
                break;
            case R.id.lottery_guess_kuai_3:
                lotteryId = "hk3";
                break;
        }
        url = "http://api.appserver.example/api/v3/android/lottery/h5?type=" + lotteryId;
        WebViewItem webViewItem = new WebViewItem("", url, "html", null);
        // The last argument is null, so no click statistics item goes with this launch.
        WebNewsViewActivity.startWithWebViewItem(rootView.getContext(),webViewItem,new UmengParaItem("homepage", getSourceTag(), ""),null);
    }
}
