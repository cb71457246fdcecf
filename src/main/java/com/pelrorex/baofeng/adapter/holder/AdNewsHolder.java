/*
 * Binds an InfoStreamAdInfo as a single-image, news-style ad row. It reuses the news row's
 * delegate, hides the column and duration views, and replaces the source label with the
 * advertisement text. Impressions are reported once per ad object through isPVReport: immediately
 * when the status is 300, otherwise from an AdManager download callback that also reloads the
 * image. When the ad carries gdtData, binding notifies it of exposure with the content view and
 * shows the ad logo. A click on such an ad goes to gdtData instead of AdHelper.handleAdClick.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.ads.AdFileUtils;
import com.pelrorex.baofeng.ads.AdHelper;
import com.pelrorex.baofeng.ads.AdManager;
import com.pelrorex.baofeng.ads.AdStatistics;
import com.pelrorex.baofeng.ads.bean.AdInfo;
import com.pelrorex.baofeng.ads.bean.InfoStreamAdInfo;
import com.pelrorex.baofeng.bean.ViewItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AdNewsHolder extends InfoStreamAdHolder implements View.OnClickListener {

    private static final String TAG = AdNewsHolder.class.getSimpleName();

    DynamicViewDelegate delegate;
    View rootView;

    public AdNewsHolder(View view) {
        super(view);
        rootView = view;
        rootView.setOnClickListener(this);
        delegate = new DynamicViewDelegate(view);
    }

    @Override
    public final void bindData(ViewItem viewItem) {
        if (viewItem != null) {
            Object object = viewItem.getObject();
            if (object != null && object instanceof InfoStreamAdInfo) {
                InfoStreamAdInfo adInfo = (InfoStreamAdInfo) object;
                this.adInfo = adInfo;
                // The column header, column picture and duration views are hidden for ads; tvFrom
                // is forced visible because it carries the advertisement label.
                delegate.mColumnTitle.setVisibility(View.GONE);
                delegate.mColumnPic.setVisibility(View.GONE);
                delegate.tv_duration.setVisibility(View.GONE);
                delegate.tvFrom.setVisibility(View.VISIBLE);

                delegate.tvTitle.setText(this.adInfo.title);
                delegate.tvTime.setText(formatTime(this.adInfo.updateTime, this.adInfo.updateTime));
                delegate.tvFrom.setText(delegate.tvFrom.getContext().getString(R.string.advertisement));

                // The cast requires tvFrom's background to be a GradientDrawable. Its stroke is
                // set to 1dp converted to pixels for the current density, in the ad border colour.
                GradientDrawable from_bg = (GradientDrawable) delegate.tvFrom.getBackground();
                from_bg.setStroke(DensityUtils.dip2px(delegate.tvFrom.getContext(), 1.0F), delegate.tvFrom.getContext().getResources().getColor(R.color._64dc2814));
                delegate.tvFrom.setBackgroundDrawable(from_bg);
                // A colour of 0 is fully transparent, which clears any background colour left on
                // the image view from a previous bind.
                delegate.ivPic.setBackgroundColor(0);

                // onExposured runs on every bind of an ad with gdtData and receives rlContent, so
                // rebinding the same row notifies it again.
                if (this.adInfo.gdtData != null) {
                    this.adInfo.gdtData.onExposured(delegate.rlContent);
                    delegate.adLogo.setVisibility(View.VISIBLE);
                } else {
                    // Ads without gdtData show no logo.
                    if (delegate.adLogo != null) {
                        delegate.adLogo.setVisibility(View.GONE);
                    }
                }
                // The close control is hidden on ad rows.
                delegate.setCloseVisible(false);

                ImageLoader.getInstance().displayImage(AdFileUtils.getCachePath(2, this.adInfo.img1)
                        , R.drawable.bg_default_video_common_small, delegate.ivPic);
                // This follows the same once-per-object rule as the gallery ad: report now if the
                // status is 300, otherwise wait for the resource download.
                if (this.adInfo.statusCode == 300) {
                    if (!this.adInfo.isPVReport) {
                        this.adInfo.isPVReport = true;
                        AdStatistics.reportEventWithoutError(this.adInfo, 101);
                        AdStatistics.reportPvEvents(this.adInfo);
                    }
                } else {
                    // The WeakReference keeps AdManager's registration from holding a recycled row
                    // reachable on its own.
                    AdManager.getInstance().bindAdListener(new WeakReference<InfoStreamAdHolder>(this), new AdManager.AdEventListener() {
                        @Override
                        public void onAdParseComplete(boolean isSucess, ArrayList<AdInfo> infoList) {

                        }

                        @Override
                        public void onResDownloadComplete(AdInfo adInfo) {
                            LogUtils.d("advertisement", "holder onResDownloadComplete " + adInfo);
                            try {
                                // The callback's own argument is not used; the holder's currently
                                // bound ad is marked 300 and its image reloaded from the cache
                                // path.
                                AdNewsHolder.this.adInfo.statusCode = 300;
                                ImageLoader.getInstance().displayImage(AdFileUtils.getCachePath(2, AdNewsHolder.this.adInfo.img1)
                                        , R.drawable.bg_default_video_common_small, AdNewsHolder.this.delegate.ivPic);

                                if (!AdNewsHolder.this.adInfo.isPVReport) {
                                    AdNewsHolder.this.adInfo.isPVReport = true;
                                    AdStatistics.reportEventWithoutError(AdNewsHolder.this.adInfo, 101);
                                    AdStatistics.reportPvEvents(AdNewsHolder.this.adInfo);
                                }
                                // The redraw request follows the image reload so the new picture
                                // appears.
                                if (AdNewsHolder.this.rootView != null) {
                                    AdNewsHolder.this.rootView.invalidate();
                                }
                            } catch (Exception e) {
                                // Exceptions are printed and swallowed so they do not escape into
                                // AdManager.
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
    public void onClick(View view) {
        // Throttled taps are dropped before any report is sent.
        if (!AdHelper.isClickTooFrequent()) {
            AdStatistics.reportEventWithoutError(adInfo, 200);
            AdStatistics.reportClickEvent((AdInfo) adInfo);
            // Both kinds of ad are reported first (event 200 and the click report). Then ads with
            // gdtData receive the tapped view through onClicked, and all others go through
            // AdHelper.handleAdClick.
            if (adInfo.gdtData != null) {
                adInfo.gdtData.onClicked(view);
            } else {
                Context context = view.getContext();
                AdHelper.handleAdClick(context, adInfo);
            }
        }
    }
}
