/*
 * Fills a list item that shows a title, up to three pictures and a shared footer. The constructor
 * binds the views through ButterKnife and builds a DynamicFooterDelegate on the same root view.
 * Callers set the title suffix, then call bindPics for the title and images, and bindFooter and
 * applyTitleColor for the rest. The three image views are kept in an array so bindPics can loop
 * over them by index.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.GifItem;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import com.lorririx.durian.common.utils.TextViewHelper;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.util.List;

public class ThreePicDynamicViewDelegate {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_left)
    ImageView ivLeft;
    @Bind(R.id.iv_middle)
    ImageView ivMiddle;
    @Bind(R.id.iv_right)
    ImageView ivRight;

    /**
     * Slot order is left, middle, right, matching the picture index used in bindPics.
     */
    private ImageView[] imageViews = new ImageView[3];
    @Bind(R.id.tv_number)
    TextView tvNumber;

    private String suffix;

    private DynamicFooterDelegate footerDelegate;

    public ThreePicDynamicViewDelegate(View view) {
        //获取view
        ButterKnife.bind(this, view);
        //为三个ImageView赋值
        imageViews[0] = ivLeft;
        // These assignments must follow ButterKnife.bind, because the fields are still null before
        // it runs.
        imageViews[1] = ivMiddle;
        imageViews[2] = ivRight;
        //初始化底部的view代理
        footerDelegate = new DynamicFooterDelegate(view);
    }

    /**
     * Read by bindPics, so it must be set before bindPics for the suffix to appear in the title.
     */
    public final void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public final void bindPics(String title,List<GifItem> picList){
        TextViewHelper.setTitle(tvTitle, title, suffix);

        // The number label is hidden on every bind.
        tvNumber.setVisibility(View.GONE);

        //绑定图片
        if (picList!=null){
            // Only the first three pictures are shown; with two pictures, slots 0 and 1 load and
            // show, and slot 2 is hidden. A null list leaves every slot's visibility as the last
            // bind set it.
            int showNum = picList.size();
            for (int i = 0; i < 3; i++) {
                //初始化i位置imageview的可见性
                int visibility = View.GONE;
                //根据图片数量获得i位置imageview的可见性
                if (i < showNum) {
                    visibility = View.VISIBLE;
                }
                //把i位置的imageview赋给一个变量
                ImageView imageView = imageViews[i];
                //在可见时请求图片
                if (showNum > i) {
                    // The URL is built from the picture's image with argument 3, and the default
                    // drawable shows until loading finishes.
                    String url = ImageUrlUtils.getImageUrl(picList.get(i).getImage(), 3);
                    //加载图片
                    ImageLoader.getInstance().displayImage(url, R.drawable.bg_default_video_common_small, imageView);
                }
                //设置i位置的imageview可见性
                imageView.setVisibility(visibility);
            }
        }

    }

    //设置标题颜色
    public final void applyTitleColor(boolean isSelect) {
        // A selected item uses the _66444444 colour and an unselected one uses _444444.
        int id = isSelect ? R.color._66444444 : R.color._444444;
        final Resources resources = tvTitle.getContext().getResources();
        tvTitle.setTextColor(resources.getColor(id));
    }

    //绑定脚布局
    public final void bindFooter(boolean hasHotTag, String item, String itemTime, String moodsValue, boolean canShowInList) {
        // Passes everything straight to the footer delegate built in the constructor.
        footerDelegate.bind(hasHotTag, item, itemTime, moodsValue, canShowInList);
    }

}
