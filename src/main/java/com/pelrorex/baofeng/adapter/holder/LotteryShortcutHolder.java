/*
 * Handles a static row of four lottery shortcuts: two open H5 pages and two open the native
 * LotteryHomeActivity. Every click builds one DTClickParaItem for the separatepage context, tagged
 * with this holder's source tag. The web shortcuts pass that item to WebNewsViewActivity. The
 * native shortcuts set a page name on it, start the activity with it and report it through
 * StatisticsTracker. bindData does nothing because the row carries no per-item data.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.LotteryHomeActivity;
import com.pelrorex.baofeng.activity.WebNewsViewActivity;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.bean.WebViewItem;
import com.lorririx.durian.common.domain.UmengParaItem;

public class LotteryShortcutHolder extends AbstractItemHolder implements View.OnClickListener {


    private View rootView;

    public LotteryShortcutHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        rootView.findViewById(R.id.open_recommend_layout).setOnClickListener(this);
        rootView.findViewById(R.id.gold_recommend_layout).setOnClickListener(this);
        rootView.findViewById(R.id.num_lottery_layout).setOnClickListener(this);
        rootView.findViewById(R.id.competitive_lottery_layout).setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem viewItem) {
    }

    @Override
    public void onClick(View view) {
        // Built fresh on every click, so a setPage call in one tap never carries over into the
        // next.
        DTClickParaItem lotteryClickPara = new DTClickParaItem("separatepage", getSourceTag(), "content", "list", "", "");
        String url = "";
        switch (view.getId()) {
            // The only shortcut that sends no separate Umeng event before opening its page.
            case R.id.open_recommend_layout://开奖攻略
                url = "http://api.appserver.example/api/v3/android/lottery/draw/h5";
                WebViewItem webViewItem = new WebViewItem("", url, "html", null);
                WebNewsViewActivity.startWithWebViewItem(rootView.getContext(), webViewItem, new UmengParaItem("homepage", getSourceTag(), ""), lotteryClickPara);
                break;
            case R.id.gold_recommend_layout://彩票推荐
                StatisticsTracker.reportUmengEvent(rootView.getContext(), "sellingpage");
                url = "http://api.appserver.example/api/v3/android/lottery/recommend/h5";
                WebNewsViewActivity.startWithWebViewItem(rootView.getContext(), new WebViewItem("", url, "html", null), new UmengParaItem("homepage", getSourceTag(), ""), lotteryClickPara);
                break;
            case R.id.num_lottery_layout://数字彩票
                StatisticsTracker.reportUmengEvent(rootView.getContext(), "digitalpage");
                // setPage has to run before start and reportClickItem so that both receive
                // "number-lottery" as the page.
                lotteryClickPara.setPage("number-lottery");
                // The title comes from a string resource, and "number" is passed as the category
                // key together with the click item.
                LotteryHomeActivity.start(rootView.getContext(), rootView.getContext().getString(R.string.num_lottery_tips), "number", lotteryClickPara);
                StatisticsTracker.reportClickItem(rootView.getContext(), lotteryClickPara);
                break;
            case R.id.competitive_lottery_layout://竞技彩票
                StatisticsTracker.reportUmengEvent(rootView.getContext(), "competitivepage");
                // Same order as the number-lottery branch: set the page first, then start the
                // activity, then report the click.
                lotteryClickPara.setPage("sports-lottery");
                LotteryHomeActivity.start(rootView.getContext(), rootView.getContext().getString(R.string.competitive_lottery_tips), "sports", lotteryClickPara);
                StatisticsTracker.reportClickItem(rootView.getContext(), lotteryClickPara);
                break;
        }
    }
}
