/*
 * Shows an info-stream ad as a wide banner card, reports its impression once and handles taps.
 * bindData fills the title, footer and image from the InfoStreamAdInfo, and the impression is
 * reported immediately when the ad's resource is marked ready. Otherwise a listener is registered
 * with AdManager, and when it is called back it marks the resource ready, reloads the image and
 * reports the impression. The ad object's isPVReport flag is shared between both paths, so
 * rebinding or a later callback never repeats the report for the same object.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.ads.AdFileUtils;
import com.pelrorex.baofeng.ads.AdHelper;
import com.pelrorex.baofeng.ads.AdManager;
import com.pelrorex.baofeng.ads.AdStatistics;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.ads.bean.InfoStreamAdInfo;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.config.ScreenConfig;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AdBannerHolder extends InfoStreamAdHolder implements View.OnClickListener {
    View itemView;
    BigPicViewDelegate picDelegate;
    
    public AdBannerHolder(View view) {
        super(view);
        itemView = view;
        itemView.setOnClickListener(this);
        picDelegate = new BigPicViewDelegate(itemView);
        int cl = DensityUtils.dip2px(itemView.getContext(), 10f);
        // Screen width minus three 10dp margins, at a 4.66:1 ratio. For example, a width of 990px
        // gives (int)(990 / 4.66) = 212px.
        int width = ScreenConfig.screenWidth - cl * 3;
        int height = (int) (width / 4.66f);
        picDelegate.setContainerSize(height, width);
    }
    
    @Override
    public final void bindData(ViewItem viewItem) {
        if (null != viewItem) {
            Object obj = viewItem.getObject();
            if (null != obj && obj instanceof InfoStreamAdInfo) {
                InfoStreamAdInfo item = (InfoStreamAdInfo) obj;
                viewItem.getTag();
                // Stored in the inherited adInfo field, which the callback and onClick read later.
                adInfo = item;
                
                // The player icon, number and duration are hidden on every bind, so a recycled
                // holder shows none of them on an ad.
                picDelegate.ivPlayer.setVisibility(View.GONE);
                picDelegate.tvNumber.setVisibility(View.GONE);
                picDelegate.tvDuration.setVisibility(View.GONE);
                picDelegate.tvTitle.setText(adInfo.title);
                picDelegate.bindFooter(false, itemView.getContext().getString(R.string.advertisement),
                        formatTime(adInfo.updateTime, adInfo.updateTime), "", false);
                ImageLoader.getInstance().displayImage(AdFileUtils.getImageUri(2, adInfo.img1),
                        R.drawable.bg_default_headline_activity, picDelegate.ivCover);
                // 300 is the value the onResDownloadComplete callback below sets. Any other status requests
                // the resource first, and the impression is reported from the callback.
                if (adInfo.statusCode == 300) {
                    if (!adInfo.isPVReport) {
                        adInfo.isPVReport = true;
                        AdStatistics.reportEventWithoutError(adInfo, 101);
                        AdStatistics.reportPvEvents(adInfo);
                    }
                } else {
                    
                    // The holder is passed as a WeakReference, so the registration in AdManager
                    // does not by itself keep the holder reachable.
                    AdManager.getInstance().bindAdListener(new WeakReference<InfoStreamAdHolder>(this),
                            new AdManager.AdEventListener() {
                                @Override
                                public void onAdParseComplete(boolean success, ArrayList<AdInfo> ads) {
                                }
                                
                                @Override
                                public void onResDownloadComplete(AdInfo adInfo) {
                                    // Any exception in the callback is caught and printed, so it
                                    // is not passed back into AdManager.
                                    try {
                                        LogUtils.log("advertisement", "holder onResDownloadComplete " + adInfo);
                                        // The callback's parameter shadows the field, so the
                                        // holder's own adInfo is qualified explicitly; this is the
                                        // ad bound at callback time, which may differ from the one
                                        // bound when the listener was registered.
                                        AdBannerHolder.this.adInfo.statusCode = 300;
                                        ImageLoader.getInstance().displayImage(AdFileUtils.getImageUri(2, AdBannerHolder.this.adInfo.img1),
                                                R.drawable.bg_default_headline_activity, picDelegate.ivCover);
                                        if (!AdBannerHolder.this.adInfo.isPVReport) {
                                            AdBannerHolder.this.adInfo.isPVReport = true;
                                            AdStatistics.reportEventWithoutError(AdBannerHolder.this.adInfo, 101);
                                            AdStatistics.reportPvEvents(AdBannerHolder.this.adInfo);
                                        }
                                        // Invalidates the card so it redraws with the refreshed
                                        // image.
                                        if (AdBannerHolder.this.itemView != null) {
                                            AdBannerHolder.this.itemView.invalidate();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                
                                @Override
                                public void onResDownloadError(AdInfo adInfo) {
                                
                                }
                            });
                }
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        // A click flagged by AdHelper.isClickTooFrequent() is ignored entirely and nothing is reported.
        if (!AdHelper.isClickTooFrequent()) {
            // Event 200 and the click event are reported before AdHelper handles the click.
            AdStatistics.reportEventWithoutError(adInfo, 200);
            AdStatistics.reportClickEvent((AdInfo) adInfo);
            AdHelper.handleAdClick(v.getContext(), adInfo);
        }
    }
}
