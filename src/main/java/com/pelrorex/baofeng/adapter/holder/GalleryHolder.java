/*
 * Shows one gallery entry in a list row through a three-picture view delegate, and opens the
 * gallery screen when the row is tapped. bind stores the item it draws, and onClick later uses
 * that stored item to start the activity and to notify the shared item listener. In select mode,
 * both bind and click set the delegate's selected state.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.pelrorex.baofeng.activity.GalleryActivity;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.domain.UmengParaItem;

public class GalleryHolder extends BaseHolder implements View.OnClickListener {
    private View itemView;
    private ThreePicDynamicViewDelegate dynamicViewDelegate;
    private GalleryItem galleryItem;

    public GalleryHolder(View itemView) {
        super(itemView);
        // The delegate is built once per holder from the row view and reused by every later bind.
        dynamicViewDelegate = new ThreePicDynamicViewDelegate(itemView);
        this.itemView = itemView;
        this.itemView.setOnClickListener(this);
    }

    @Override
    public final void bind(ViewItem viewItem) {
        if (viewItem == null)
            return;

        Object object = viewItem.getObject();
        // Any object other than a GalleryItem is ignored, so the row keeps what it showed and the
        // item it stored from the previous bind.
        if (object == null || !(object instanceof GalleryItem)) {
            return;
        }
        GalleryItem galleryItem = (GalleryItem) object;
        viewItem.getTag();
        this.galleryItem = galleryItem;
        if (isSelectMode()) {
            setSelected(galleryItem.isSelect());
        }
        dynamicViewDelegate.setContext(context);
        dynamicViewDelegate.setData(galleryItem.getTitle(), getCoverUrl(galleryItem), galleryItem.getNimages(),galleryItem.getImages(), "图集");
        dynamicViewDelegate.setHotTagVisible(galleryItem.hasHotTag());
        dynamicViewDelegate.setMoods(galleryItem.getMoods());
    }

    private void setSelected(boolean selected) {
        dynamicViewDelegate.setSelected(selected);
    }

    @Override
    public void onClick(View v) {
        GalleryActivity.start(v.getContext(), galleryItem, new UmengParaItem(getPageName(), ""));
        if (listener != null) {
            listener.onItemClick(galleryItem.getType(), galleryItem);
        }
        if (isSelectMode()) {
            setSelected(true);
        }
    }
}
