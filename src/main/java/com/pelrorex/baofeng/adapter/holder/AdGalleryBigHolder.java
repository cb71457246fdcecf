/*
 * Shows an info-stream ad as a 16:9 large-picture card and manages its impression and click
 * reports, with an extra path for ads that carry gdtData. bindData fills the title and footer, and
 * for a gdtData ad it reports exposure on the picture container and shows the ad logo. The image
 * and the once-only impression report then follow the same ready-or-callback flow as the banner
 * card. A click reports its events, then hands the click to gdtData when present, otherwise to
 * AdHelper.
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

public class AdGalleryBigHolder extends InfoStreamAdHolder implements View.OnClickListener {
	View itemView;
	BigPicViewDelegate picDelegate;

	public AdGalleryBigHolder(View view) {
		super(view);
		itemView = view;
		itemView.setOnClickListener(this);
		picDelegate = new BigPicViewDelegate(itemView);
		int cl = DensityUtils.dip2px(itemView.getContext(), 10f);
		int width = ScreenConfig.screenWidth - cl * 3;
		// Screen width minus three 10dp margins at 16:9. For example, a width of 990px gives 990 *
		// 9 / 16 = 556px.
		int height = width * 9 / 16;
		picDelegate.setContainerSize(height, width);
	}


	@Override
	public final void bindData(ViewItem viewItem) {
		if (null != viewItem) {
			Object obj = viewItem.getObject();
			if (null != obj && obj instanceof InfoStreamAdInfo) {
				InfoStreamAdInfo item = (InfoStreamAdInfo) obj;
				viewItem.getTag();
				adInfo = item;
				picDelegate.ivPlayer.setVisibility(View.GONE);
				picDelegate.tvNumber.setVisibility(View.GONE);
				picDelegate.tvDuration.setVisibility(View.GONE);
				picDelegate.tvTitle.setText(adInfo.title);
				picDelegate.bindFooter(false, itemView.getContext().getString(R.string.advertisement),
						formatTime(adInfo.updateTime, adInfo.updateTime), "", false);

				// Exposure is passed on every bind of a gdtData ad, not only the first one.
				if (adInfo.gdtData != null) {
					adInfo.gdtData.onExposured(picDelegate.rlContainer);
					picDelegate.adLogo.setVisibility(View.VISIBLE);
				} else {
					// The logo view is null-checked only on this path; the gdtData path above uses
					// it directly.
					if (picDelegate.adLogo != null) {
						picDelegate.adLogo.setVisibility(View.GONE);
					}
				}

				ImageLoader.getInstance().displayImage(AdFileUtils.getImageUri(2, adInfo.img1),
						R.drawable.bg_default_headline_activity, picDelegate.ivCover);
				// Same flow as the banner card: 300 is the value onResDownloadComplete sets, and isPVReport
				// limits the impression report to one per ad object.
				if (adInfo.statusCode == 300) {
					if (!adInfo.isPVReport) {
						adInfo.isPVReport = true;
						AdStatistics.reportEventWithoutError(adInfo, 101);
						AdStatistics.reportPvEvents(adInfo);
					}
				} else {

					AdManager.getInstance().bindAdListener(new WeakReference<InfoStreamAdHolder>(this),
							new AdManager.AdEventListener() {
								@Override
								public void onAdParseComplete(boolean success, ArrayList<AdInfo> ads) {
								}

								@Override
								public void onResDownloadComplete(AdInfo adInfo) {
									LogUtils.log("advertisement", "holder onResDownloadComplete " + adInfo);
									try {
										// Updates the holder's current ad, not the callback
										// parameter, then reloads the image and reports the
										// impression if it has not been reported yet.
										AdGalleryBigHolder.this.adInfo.statusCode = 300;
										ImageLoader.getInstance().displayImage(AdFileUtils.getImageUri(2, AdGalleryBigHolder.this.adInfo.img1),
												R.drawable.bg_default_headline_activity, picDelegate.ivCover);
										if (!AdGalleryBigHolder.this.adInfo.isPVReport) {
											AdGalleryBigHolder.this.adInfo.isPVReport = true;
											AdStatistics.reportEventWithoutError(AdGalleryBigHolder.this.adInfo, 101);
											AdStatistics.reportPvEvents(AdGalleryBigHolder.this.adInfo);
										}
										if (AdGalleryBigHolder.this.itemView != null) {
											AdGalleryBigHolder.this.itemView.invalidate();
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
		if (!AdHelper.isClickTooFrequent()) {
			AdStatistics.reportEventWithoutError(adInfo, 200);
			AdStatistics.reportClickEvent((AdInfo) adInfo);
			// gdtData ads handle the click themselves; other ads go through AdHelper. Both are
			// reached only after the frequency check and the two reports.
			if (this.adInfo.gdtData != null) {
				this.adInfo.gdtData.onClicked(v);
			} else {
				AdHelper.handleAdClick(v.getContext(), adInfo);
			}
		}
	}
}
