/*
 * Shows one gallery item as a feed row: a highlighted title, up to three thumbnails, an image
 * count, a footer meta line and an optional column tag. bindData stores the item in a field, and
 * onClick uses that stored item to report a click statistic and open GalleryActivity. Because the
 * whole row view is the click target, the row's last successful bind decides what a tap opens.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.GalleryActivity;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.GifItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.view.PlatterView;
import com.lorririx.durian.common.domain.TagItem;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.TextViewHelper;

import java.util.List;

public class GalleryBigHolder extends AbstractItemHolder implements View.OnClickListener {
    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.rl_container)
    PlatterView rlContainer;

    @Bind(R.id.tv_num)
    TextView tv_num;

    @Bind(R.id.v_line)
    View vLine;

    @Bind(R.id.column_tips_tv)
    TextView columnTipsTv;

    private DynamicFooterDelegate metaView;

    private View rootView;

    public GalleryBigHolder(View view) {
        super(view);
        // The footer delegate works on the same root view and is filled in bindData with hot tag,
        // label, time, moods and list visibility.
        metaView = new DynamicFooterDelegate(view);
        rootView = view;
        ButterKnife.bind(this, rootView);
        rootView.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem delegate) {
        if (delegate == null) {
            return;
        }
        Object obj = delegate.getObject();
        // Any payload that is not a GalleryItem returns early, leaving the views and the stored
        // item from the previous bind.
        if (obj == null || !(obj instanceof GalleryItem)) {
            return;
        }
        GalleryItem galleryItem = (GalleryItem) obj;
        delegate.getTag();
        this.galleryItem = galleryItem;
        if (isEnabled()) {
            galleryItem.isSelect();
        }
        // statPage comes from the base holder and is passed to the highlight helper along with the
        // title.
        TextViewHelper.setHighlightText(tvTitle, galleryItem.getTitle(), statPage);
        List<GifItem> images = galleryItem.getImages();
        String url1, url2, url3;
        // Takes the first three image URLs and pads missing slots with empty strings. Two images
        // give url3 = "", and a null or empty list gives three empty strings. Extra images beyond
        // three are ignored.
        if (images != null && images.size() >= 3) {
            url1 = images.get(0).getImage();
            url2 = images.get(1).getImage();
            url3 = images.get(2).getImage();
        } else if (images != null && images.size() == 2) {
            url1 = images.get(0).getImage();
            url2 = images.get(1).getImage();
            url3 = "";
        } else if (images != null && images.size() == 1) {
            url1 = images.get(0).getImage();
            url2 = "";
            url3 = "";
        } else {
            url1 = "";
            url2 = "";
            url3 = "";
        }

        rlContainer.setImages(url1, url2, url3);
        // The count comes from getNimages, not from the list size. For example, 12 shows "12图"
        // even if fewer thumbnails were sent.
        tv_num.setText(galleryItem.getNimages() + "图");
        metaView.bind(galleryItem.hasHotTag(), "图集", getItemTime(galleryItem), galleryItem.getMoods(), canShowInList(galleryItem));

        // The column tip is considered only for a column block with a positive id on a headline or
        // tag page. In that case the footer source label is always switched to "栏目", even when the
        // tip itself stays hidden.
        if (galleryItem.getColumnBlockItem() != null && galleryItem.getColumnBlockItem().getId() > 0 && isHeadlineOrTag()) {
            String tagName = findBlockTagName(galleryItem);
            if (galleryItem.getTags() == null || TextUtils.isEmpty(tagName)) {
                columnTipsTv.setVisibility(View.GONE);
            } else {
                columnTipsTv.setText(tagName);
                columnTipsTv.setVisibility(View.VISIBLE);
            }
            metaView.setSourceLabel("栏目");
        } else {
            columnTipsTv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the name of the first tag whose display is "block". A null list, an empty list or no
     * match gives "".
     */
    private static String findBlockTagName(GalleryItem article) {
        List<TagItem> tags = article.getTags();
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                if ("block".equals(tags.get(i).getDisplay())) {
                    return tags.get(i).getName();
                }
            }
            return "";
        }
        return "";
    }

    private GalleryItem galleryItem;

    @Override
    public void onClick(View v) {
        // The click statistic is built from the item's own type, then the gallery opens with the
        // same dtItem.
        DTClickParaItem dtItem = buildClickItem(galleryItem.getType(), galleryItem);
        StatisticsTracker.reportClickItem(v.getContext(), dtItem);

        GalleryActivity.start(v.getContext(), galleryItem, new UmengParaItem(getSourceName(), ""), dtItem);
    }

}
