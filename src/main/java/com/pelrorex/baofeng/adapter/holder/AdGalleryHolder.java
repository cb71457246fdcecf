/*
 * Binds an InfoStreamAdInfo item into a three-image ad row and reports its impressions and clicks.
 * bindData fills the title, the footer and three thumbnails from cached ad images. If the ad's
 * status is already 300, it reports the page view at once; otherwise it registers a listener with
 * AdManager that reloads the images and reports the view when resources finish downloading. The
 * isPVReport flag on the shared ad object means whichever path gets there first makes the only
 * view report for that object. Taps on the whole row are throttled by AdHelper, then reported and
 * passed to AdHelper.handleAdClick.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.content.Context;
import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.ads.AdFileUtils;
import com.pelrorex.baofeng.ads.AdHelper;
import com.pelrorex.baofeng.ads.AdManager;
import com.pelrorex.baofeng.ads.AdStatistics;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.ads.bean.InfoStreamAdInfo;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AdGalleryHolder extends InfoStreamAdHolder implements View.OnClickListener {

    ThreePicDynamicViewDelegate threePicDelegate;
    View rootView;

    public AdGalleryHolder(View view) {
        super(view);
        // The delegate supplies the title, number and three image views and the footer, all found
        // under the same root view that receives the click listener.
        threePicDelegate = new ThreePicDynamicViewDelegate(view);
        rootView = view;
        rootView.setOnClickListener(this);
    }

    @Override
    public final void bindData(ViewItem viewItem) {
        // An item whose object is null or not an InfoStreamAdInfo is ignored, so the views keep
        // whatever was bound before.
        if (viewItem != null) {
            Object object = viewItem.getObject();
            if (object != null && object instanceof InfoStreamAdInfo) {
                InfoStreamAdInfo adInfo = (InfoStreamAdInfo) object;
                // Stored in the inherited field so that onClick and the download callback act on
                // the most recently bound ad.
                this.adInfo = adInfo;
                viewItem.getTag();
                threePicDelegate.tvTitle.setText(this.adInfo.title);
                threePicDelegate.tvNumber.setVisibility(View.GONE);
                // The footer shows the advertisement string as its source, with no logo, an empty
                // number and no comment entry; formatTime receives the same update time for both
                // arguments.
                threePicDelegate.bindFooter(false, rootView.getContext().getString(R.string.advertisement), formatTime(this.adInfo.updateTime, this.adInfo.updateTime),"",false);

                // Each image is loaded from the local ad cache path for its URL, with the default
                // video placeholder shown while that file is absent or loading.
                ImageLoader.getInstance().displayImage(AdFileUtils.getCachePath(2, this.adInfo.img1)
                        , R.drawable.bg_default_video_common_small, threePicDelegate.ivLeft);
                ImageLoader.getInstance().displayImage(AdFileUtils.getCachePath(2, this.adInfo.img2)
                        , R.drawable.bg_default_video_common_small, threePicDelegate.ivMiddle);
                ImageLoader.getInstance().displayImage(AdFileUtils.getCachePath(2, this.adInfo.img3)
                        , R.drawable.bg_default_video_common_small, threePicDelegate.ivRight);

                // Status 300 takes the immediate-report path; any other status defers reporting
                // and the image refresh to the download callback below.
                if (this.adInfo.statusCode == 300) {
                    // The check-then-set on isPVReport limits the 101 event and the page-view
                    // report to once per ad object, even when the row is rebound during scrolling.
                    if (!this.adInfo.isPVReport) {
                        this.adInfo.isPVReport = true;
                        AdStatistics.reportEventWithoutError(this.adInfo, 101);
                        AdStatistics.reportPvEvents(this.adInfo);
                    }
                } else {
                    // The holder is registered through a WeakReference, so AdManager's
                    // registration alone does not keep a recycled row reachable.
                    AdManager.getInstance().bindAdListener(new WeakReference<InfoStreamAdHolder>(this), new AdManager.AdEventListener() {
                        @Override
                        public void onAdParseComplete(boolean isSucess, ArrayList<AdInfo> infoList) {

                        }

                        @Override
                        public void onResDownloadComplete(AdInfo adInfo) {
                            LogUtils.d("advertisement", "holder onResDownloadComplete " + adInfo);
                            try {
                                // The callback ignores its own adInfo argument and updates
                                // whichever ad this holder has bound at that moment. It marks that
                                // ad 300, so later binds of the same object take the
                                // immediate-report path.
                                AdGalleryHolder.this.adInfo.statusCode = 300;

                                ImageLoader.getInstance().displayImage(AdFileUtils.getCachePath(2, AdGalleryHolder.this.adInfo.img1)
                                        , R.drawable.bg_default_video_common_small, AdGalleryHolder.this.threePicDelegate.ivLeft);
                                ImageLoader.getInstance().displayImage(AdFileUtils.getCachePath(2, AdGalleryHolder.this.adInfo.img2)
                                        , R.drawable.bg_default_video_common_small, AdGalleryHolder.this.threePicDelegate.ivMiddle);
                                ImageLoader.getInstance().displayImage(AdFileUtils.getCachePath(2, AdGalleryHolder.this.adInfo.img3)
                                        , R.drawable.bg_default_video_common_small, AdGalleryHolder.this.threePicDelegate.ivRight);

                                if (!AdGalleryHolder.this.adInfo.isPVReport) {
                                    AdGalleryHolder.this.adInfo.isPVReport = true;
                                    AdStatistics.reportEventWithoutError(AdGalleryHolder.this.adInfo, 101);
                                    AdStatistics.reportPvEvents(AdGalleryHolder.this.adInfo);
                                }

                                // The redraw request follows the image reloads so the row repaints
                                // with the downloaded pictures.
                                if (AdGalleryHolder.this.rootView != null) {
                                    AdGalleryHolder.this.rootView.invalidate();
                                }
                            } catch (Exception e) {
                                // Any exception raised while refreshing is printed and swallowed,
                                // so it does not propagate back into AdManager's callback
                                // dispatch.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResDownloadError(AdInfo adInfo) {

                        }
                    });
                }
                // The three thumbnails are shown on both paths, with placeholders if the cached
                // files are not there yet.
                threePicDelegate.ivLeft.setVisibility(View.VISIBLE);
                threePicDelegate.ivMiddle.setVisibility(View.VISIBLE);
                threePicDelegate.ivRight.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // When AdHelper judges clicks too close together, the tap is dropped completely: it is
        // neither reported nor handled.
        if (!AdHelper.isClickTooFrequent()) {
            AdStatistics.reportEventWithoutError(adInfo, 200);
            AdStatistics.reportClickEvent((AdInfo) adInfo);
            Context context = view.getContext();
            AdHelper.handleAdClick(context, adInfo);
        }
    }
}
