/*
 * Renders the "more" footer at the end of a feed block and routes its tap. bindData accepts either
 * a BlockItem or a ColumnBlockItem, sets the label, text colour, row background and arrow icon,
 * and records holderType. onClick branches on holderType: for a BlockItem it posts a tab-switch
 * event on the default EventBus and reports a Umeng event; for a column it builds a click
 * statistic and opens ColumnHomeActivity. holderType and the stored items persist across binds, so
 * a bind that sets nothing leaves the previous state in effect.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.ColumnHomeActivity;
import com.pelrorex.baofeng.bean.BlockItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.lorririx.durian.common.domain.ColumnBlockItem;

import de.greenrobot.event.EventBus;

/**
 * 默认更多
 *
 */

public class HeadLineMoreHolder extends AbstractItemHolder implements View.OnClickListener {

    private ImageView arrowView;
    private TextView moreText;
    /**
     * Stays 0 until a bind succeeds, and in that state a tap does nothing.
     */
    private int holderType; //1是比赛或者小视频，2是栏目
    /**
     * Kept so onClick can re-read the style of the last bound block.
     */
    private BlockItem blockItem;
    private ColumnBlockItem columnBlockItem;

    public HeadLineMoreHolder(View rootView) {
        super(rootView);
        // Only the arrow and the text are clickable, not the whole row.
        arrowView = (ImageView) rootView.findViewById(R.id.iv_arrow);
        arrowView.setOnClickListener(this);
        moreText = (TextView) rootView.findViewById(R.id.tv_more);
        moreText.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem delegater) {
        if (delegater == null) {
            return;
        }
        Object obj = delegater.getObject();
        if(obj!=null) {
            if(obj instanceof BlockItem) {
                holderType=1;
                blockItem = (BlockItem)obj;
                String style = blockItem.getStyle();


                String moreTextStr;
                int arrowImg;
                int backgoundImg;
                // Dark text is the default; only the match style ("6") switches it to white.
                int textColor= ContextCompat.getColor(moreText.getContext(),R.color._222222);

                // Style "6" gets the match background and headline arrow, and "-2" gets the
                // short-video label. Any other style, including null, gets the plain "更多" label
                // with a white background.
                if (TextUtils.equals("6", style)) { //比赛
                    moreTextStr= "比赛直播大全";
                    backgoundImg=R.drawable.headline_match_bg;
                    textColor= ContextCompat.getColor(moreText.getContext(),R.color.white);
                    arrowImg= R.drawable.icon_video_arrow_headline;
                } else if (TextUtils.equals("-2", style)) { // 小视频
                    moreTextStr= "查看更多小视频";
                    backgoundImg= R.color.white;
                    arrowImg= R.drawable.icon_video_arrow;

                } else {
                    moreTextStr= "更多";
                    backgoundImg= R.color.white;
                    arrowImg= R.drawable.icon_video_arrow;

                }
                moreText.setText(moreTextStr);
                moreText.setTextColor(textColor);
                // The background is set on the row itself. For non-match styles it is a colour
                // resource used as a drawable.
                itemView.setBackgroundResource(backgoundImg);
                arrowView.setImageResource(arrowImg);

            }else if(obj instanceof com.lorririx.durian.common.domain.ColumnBlockItem) {
                // The field is assigned before the id check. A column with an id of 0 or less
                // changes no view and leaves holderType as it was.
                columnBlockItem=(ColumnBlockItem)obj;
                if(columnBlockItem!=null&&columnBlockItem.getId()>0) {
                    String moreTextStr;
                    int arrowImg;
                    int backgoundImg;
                    int textColor= ContextCompat.getColor(moreText.getContext(),R.color._222222);
                    holderType=2;
                    // For example, a column titled X reads "查看更多[ X ]".
                    moreTextStr = "查看更多[ "+columnBlockItem.getTitle()+" ]";
                    backgoundImg= R.color.white;
                    arrowImg= R.drawable.icon_video_arrow;
                    moreText.setText(moreTextStr);
                    moreText.setTextColor(textColor);
                    itemView.setBackgroundResource(backgoundImg);
                    arrowView.setImageResource(arrowImg);
                }

            }
        }

    }


    @Override
    public void onClick(View view) {
        // A block whose style is neither "6" nor "-2" has no tap action.
        if(holderType==1) {
            String style = blockItem.getStyle();
            if (TextUtils.equals("6", style)) { //比赛列表
                // Match blocks post a TabPositionEvent carrying 2, and short-video blocks one
                // carrying 3. Each also reports its own Umeng event name.
                EventBus.getDefault().post(new OnEventBusInterface.TabPositionEvent(2));
                StatisticsTracker.reportUmengEvent(itemView.getContext(), "click_matchrecm_more");
            } else if (TextUtils.equals("-2", style)) { // 小视频列表
                EventBus.getDefault().post(new OnEventBusInterface.TabPositionEvent(3));
                StatisticsTracker.reportUmengEvent(view.getContext(), "morevideo_click");
            }
        }else if(holderType==2){
            Context context=view.getContext();
            ColumnBlockItem columnItem= columnBlockItem;
            DTClickParaItem dtItem = new DTClickParaItem();
            // fragmentName comes from the base holder. The channel is "separatepage" only when it
            // equals "TagHomeActivity", and "homepage" otherwise.
            if(TextUtils.equals(fragmentName,"TagHomeActivity")){
                dtItem.setChannel("separatepage");
            }else{
                dtItem.setChannel("homepage");
            }
            dtItem.setPage(getSourceTag());
            dtItem.setFiratype("content");
            dtItem.setSecatype("content");
            dtItem.setContenttype("block");
            // The content id is filled only for a positive column id; otherwise the statistic goes
            // out without one.
            if(columnBlockItem!=null&&columnBlockItem.getId()>0){
                dtItem.setContentid(String.valueOf(columnBlockItem.getId()));
            }
            ColumnHomeActivity.start(context,columnItem,dtItem);

        }


    }
}
