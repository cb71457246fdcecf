/*
 * Row holder for a gallery item. bindColumn keeps the GalleryItem and the first two image URLs in
 * fields, because onAction, createShareDialog and getShareText read them after binding. Those
 * hooks therefore assume a GalleryItem was bound first. Tags, title and comment count go through
 * ColumnLikeCommentViewDelegate and the inherited likeCommentDelegate.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.GalleryActivity;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.GifItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.column.delegate.ColumnLikeCommentViewDelegate;
import com.pelrorex.baofeng.ui.ShareAtlasDialog;
import com.pelrorex.baofeng.ui.ShareImageBaseDialog;
import com.pelrorex.baofeng.view.PlatterView;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.ImageUrlUtils;

import java.util.List;

public final class AtlasHolder extends BaseColumnHolder {

    private TextView titleView;
    private PlatterView atlasView;
    private TextView tipsView;
    private TextView numView;

    private GalleryItem galleryItem;

    /**
     * Kept as fields for sharing. The third image is only needed while binding, so it stays local.
     */
    private String firstImage = "";
    private String secondImage = "";

    public AtlasHolder(View itemView, Context context, int type) {
        super(itemView, context, type);
    }

    @Override
    protected final void initViews(View itemView) {
        titleView = (TextView) itemView.findViewById(R.id.column_atlas_title_tv);
        atlasView = (PlatterView) itemView.findViewById(R.id.column_atlas_view);
        tipsView = (TextView) itemView.findViewById(R.id.column_altas_tips_tv);
        numView = (TextView) itemView.findViewById(R.id.column_atlas_num_tv);
    }

    @Override
    protected final void bindColumn(ViewItem item) {
        Object obj = item.getObject();
        // An object of any other type leaves the views and galleryItem as they were.
        if (obj != null && obj instanceof GalleryItem) {
            galleryItem = (GalleryItem) obj;
            ColumnLikeCommentViewDelegate.bindTagName(tipsView, galleryItem.getTags());
            ColumnLikeCommentViewDelegate.bindText(titleView, galleryItem.getTitle(), statPage);
            likeCommentDelegate.setCommentCount(galleryItem.getComments());

            List<GifItem> list = galleryItem.getImages();
            // Reset on each bind so a shorter image list does not keep URLs from the previously
            // bound item.
            firstImage = "";
            secondImage = "";
            String thirdImage = "";
            // Takes up to three images in order. Five images give the first three, two give two
            // plus an empty third, and a null or empty list gives three empty strings.
            if (list != null && list.size() >= 3) {
                firstImage = list.get(0).getImage();
                secondImage = list.get(1).getImage();
                thirdImage = list.get(2).getImage();
            } else if (list != null && list.size() == 2) {
                firstImage = list.get(0).getImage();
                secondImage = list.get(1).getImage();
            } else if (list != null && list.size() == 1) {
                firstImage = list.get(0).getImage();
            }
            atlasView.setImages(firstImage, secondImage, thirdImage);
            // Shows the item's own image count, which can differ from how many images were placed
            // in the view above.
            numView.setText(galleryItem.getNimages() + "图");
        }
    }

    @Override
    protected final void onAction(int action) {
        // The click is reported for every action. Only 1 and 2 open the gallery, and they differ
        // in the final flag; any other value stops after reporting.
        DTClickParaItem clickItem = buildClickItem(galleryItem.getType(), galleryItem);
        StatisticsTracker.reportClickItem(context, clickItem);
        if (action == 1) {
            GalleryActivity.startWithKeyword(context,
                    galleryItem, new UmengParaItem(getSourceName(), ""),
                    clickItem, false);
        } else if (action == 2) {
            GalleryActivity.startWithKeyword(context,
                    galleryItem, new UmengParaItem(getSourceName(), ""),
                    clickItem, true);
        }
    }

    @Override
    protected final ShareImageBaseDialog createShareDialog() {
        // The share link carries the item id and a fixed gallery type.
        String url = "http://api.sportsapp.example/api/v3/android/share?id=" + galleryItem.getId() + "&type=gallery";
        // fall back to the column title when no tag name is found
        String tagName = ColumnLikeCommentViewDelegate.findBlockTagName(galleryItem.getTags());
        if (TextUtils.isEmpty(tagName)) {
            tagName = galleryItem.getColumnBlockItem() == null ? "" : galleryItem.getColumnBlockItem().getTitle();
        }
        // The first image is passed as stored, while the second goes through ImageUrlUtils with
        // argument 3. getShareText likewise builds its file path from the stored first image.
        return new ShareAtlasDialog(context, url, shareListener, galleryItem.getTitle(), firstImage, ImageUrlUtils.getImageUrl(secondImage, 3),
                tagName,
                galleryItem.getNimages());
    }

    @Override
    protected final String getShareText() {
        return FileUtils.getShareImagePath(context, firstImage);
    }
}
