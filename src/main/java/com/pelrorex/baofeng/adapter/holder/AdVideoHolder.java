/*
 * Binds an InfoStreamAdInfo as an auto-playing video ad row. It reports the page view once if the
 * status is already 300, fills the tag and description, then passes the player view and row
 * position to an optional PlayerBindListener before starting playback of jzhData. setPosition and
 * setBindListener must be called before bindData for the listener to receive the right values.
 */
package com.pelrorex.baofeng.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.ads.AdStatistics;
import com.pelrorex.baofeng.ads.bean.InfoStreamAdInfo;
import com.pelrorex.baofeng.bean.ViewItem;
import com.obrobex.videoview.AdVideoView;

public class AdVideoHolder extends InfoStreamAdHolder {

    private static final String TAG = AdVideoHolder.class.getSimpleName();

    private InfoStreamAdInfo videoAdInfo;

    private int position;
    private PlayerBindListener bindListener;
    @Bind(R.id.player_view)
    AdVideoView mVideoView;
    @Bind(R.id.tv_desc)
    TextView tvDesc;
    @Bind(R.id.tv_tag)
    TextView tvTag;

    public AdVideoHolder(View view) {
        super(view);
        // Fills mVideoView, tvDesc and tvTag through the generated ViewBinder; all three ids must
        // exist in the layout.
        ButterKnife.bind(this, view);
    }

    @Override
    public final void bindData(ViewItem viewItem) {
        if (viewItem != null) {
            Object object = viewItem.getObject();
            if (object != null && object instanceof InfoStreamAdInfo) {
                InfoStreamAdInfo item = (InfoStreamAdInfo) object;
                // No download listener is registered here, so this holder reports nothing for an
                // ad whose status is not yet 300.
                if (item.statusCode == 300) {
                    if (!item.isPVReport) {
                        item.isPVReport = true;
                        AdStatistics.reportEventWithoutError(item, 101);
                        AdStatistics.reportPvEvents(item);
                    }
                }

                // The player stays hidden while the description and bind listener are handled, and
                // is made visible just before play starts.
                mVideoView.setVisibility(View.GONE);
                tvTag.setText("广告");
                videoAdInfo = item;
                // jzhData must be non-null, because it is dereferenced here and passed to play
                // below.
                tvDesc.setText(item.jzhData.getMainTitle());
                if (bindListener != null) {
                    bindListener.onBindVideo(mVideoView, position);
                }

                mVideoView.setVisibility(View.VISIBLE);
                mVideoView.play(videoAdInfo.jzhData, 0, true);


            }
        }
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setBindListener(PlayerBindListener playerBindListener) {
        bindListener = playerBindListener;
    }

    public interface PlayerBindListener {
        void onBindVideo(AdVideoView playerView, int position);
    }
}
