/*
 * Shows a tweet with several pictures. It combines a TweetHeaderDelegate for the author and text,
 * a DynamicFooterDelegate, and a non-scrolling picture grid. The constructor sizes the grid from
 * screen width and sets row clicks by source. setFragmentName then turns on the footer, time and
 * picture taps only inside TweetFragment. bindData feeds the header, footer and grid from a
 * TweetItem. Row and header taps open the tweet's home page, and picture taps open an image viewer
 * at the tapped position, each reporting a click.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.DynamicHomePageActivity;
import com.pelrorex.baofeng.activity.ImageViewerActivity;
import com.pelrorex.baofeng.adapter.PicGridAdapter;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.GifItem;
import com.pelrorex.baofeng.bean.TweetItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.fragment.TweetFragment;
import com.pelrorex.baofeng.ui.NoScrollGridView;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.domain.User;
import com.lorririx.durian.common.utils.DensityUtils;

import java.util.List;

public class TweetMorePicHolder extends AbstractItemHolder implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TweetHeaderDelegate headerDelegate;
    private NoScrollGridView picGrid;
    private DynamicFooterDelegate footerDelegate;
    private TweetItem tweet;
    private String source;

    //图片大小
    private int picSize = 0;
    private View spaceView;

    public TweetMorePicHolder(View rootView, String from) {
        super(rootView);
        // "from_list" makes the whole row open the home page; any other source removes row clicks
        // and the row background.
        this.source = from;
        //头部
        headerDelegate = new TweetHeaderDelegate(rootView, headerClickListener);
        //底部
        footerDelegate = new DynamicFooterDelegate(rootView);
        //图片
        picGrid = (NoScrollGridView) rootView.findViewById(R.id.nsgv_pic);
        //图片计算规则
        picSize = (ScreenConfig.screenWidth * 230) / 758;
        picGrid.setHorizontalSpacing(ScreenConfig.screenWidth * 4 / 758);
        picGrid.setVerticalSpacing(ScreenConfig.screenWidth * 4 / 758);
        //空间
        spaceView = rootView.findViewById(R.id.s_space);

        if ("from_list".equals(this.source)) {
            rootView.setOnClickListener(this);
        } else {
            rootView.setOnClickListener(null);
            rootView.setBackgroundResource(0);
        }
    }

    @Override
    public final void setFragmentName(String fragmentName) {
        super.setFragmentName(fragmentName);
        // Only TweetFragment gets the footer, time view, spacer and picture taps; elsewhere the
        // grid is disabled so taps do nothing.
        if (TextUtils.equals(fragmentName, TweetFragment.TAG)) {
            footerDelegate.show();
            headerDelegate.showTimeView();
            spaceView.setVisibility(View.VISIBLE);
            picGrid.setOnItemClickListener(this);
        } else {
            picGrid.setClickable(false);
            picGrid.setEnabled(false);
        }
    }

    @Override
    public final void bindData(ViewItem holder) {
        // Null holders or non-TweetItem objects are ignored, keeping the previous tweet for
        // clicks.
        if (holder == null) {
            return;
        }
        final Object object = holder.getObject();
        if (object == null || !(object instanceof TweetItem)) {
            return;
        }
        final TweetItem item = (TweetItem) object;
        this.tweet = item;
        final User user = item.getUser();
        final String itemTime = getItemTime(item);
        // Must come before headerDelegate.bind, which parses the text against the tweet stored
        // here.
        headerDelegate.bindLocation(item, source);


        //*************头部*************
        final String brief;
        // brief2 is preferred; brief is used only when brief2 is empty.
        if (TextUtils.isEmpty(user.getBrief2())) {
            brief = user.getBrief();
        } else {
            brief = user.getBrief2();
        }
        headerDelegate.bind(user.getPhoto(), user.getName(), brief, item.getText(), item.getSiteUrl(), item.getPublishTm(),getSourceName(),getSourceTag());
        //*************底部*************
        footerDelegate.bind(item.hasHotTag(), "动态", itemTime, item.getMoods(), canShowInList(item));
        //*************图片*************
        TweetItem.Attachments atts = item.getAttachments();
        // The grid needs at least two images; a single image or none hides it.
        boolean hasPic = atts != null && atts.getImages() != null && atts.getImages().size() > 1;
        if (hasPic) {
            picGrid.setVisibility(View.VISIBLE);
            // A new adapter is built on each bind, with the cell size computed in the constructor.
            picGrid.setAdapter(new PicGridAdapter(itemView.getContext(), atts.getImages(), this.picSize));
        } else {
            picGrid.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position becomes the viewer's starting index over all images; fast repeated
        // taps are ignored, and the click is reported after the viewer opens.
        TweetItem.Attachments atts = tweet.getAttachments();
        if (atts != null) {
            if (!DensityUtils.isFastClick()) {
                List<GifItem> images = atts.getImages();
                GalleryItem item = new GalleryItem();
                item.setImages(images);
                ImageViewerActivity.start(view.getContext(), item, position);
                //DT统计
                DTClickParaItem clickItem = new DTClickParaItem(getSourceName(), getSourceTag(), "function", "weibo_img", tweet.getDTType(), String.valueOf(tweet.getId()));
                StatisticsTracker.reportClickItem(view.getContext(), clickItem);
            }
        }
    }

    //点击后打开动态主页
    TweetHeaderDelegate.HeaderClickListener headerClickListener = new TweetHeaderDelegate.HeaderClickListener() {

        // Called through the listener that the header gives to TweetParser. The field is set
        // before the constructor body runs, so it is non-null when passed to the header.
        @Override
        public void onHeaderClick(View v) {
            openHomePage(v);
        }
    };

    @Override
    public void onClick(View v) {
        openHomePage(v);
    }

    private void openHomePage(View v) {
        // Opens the page first, then reports the click with the tweet's type as its source.
        DynamicHomePageActivity.start(v.getContext(), tweet);
        //DT统计
        String from = tweet.getType();
        DTClickParaItem clickItem = buildClickItem(from, tweet);
        StatisticsTracker.reportClickItem(v.getContext(), clickItem);
    }
}
