/*
 * Nests one listener per kind of play page, each extending a shared video listener where the pages
 * overlap.
 */
package com.pelrorex.baofeng.listener;

import com.lorririx.durian.common.domain.MatchMoreItem;
import com.lorririx.durian.common.domain.VideoItem;

import java.util.List;

/**
 * Callbacks from the detail views of a play page to the screen that hosts the player, one
 * interface per kind of play page.
 */
public interface PlayViewListener {

    interface OnNewsViewListener {
        void showTitleBar(boolean isShow);

        void changeTitle(String title);

        void onAdClicked(String jsonObj);

        void showShareDialog();

        void shareTo(String platform);
    }

    interface OnPlayVideoViewListener {
        void onVideoDataChanged(List<VideoItem> list);

        void onPlayNextVideo(VideoItem item);

        void onPlayClickVideo(VideoItem item);

        void onCollectClicked(boolean collected);

        void showShareDialog();
    }

    /**
     * Redeclares showShareDialog with the same signature, so one implementation satisfies both
     * interfaces.
     */
    interface OnCollectionPlayViewListener extends OnPlayVideoViewListener {
        void onPlayFirstVideo(VideoItem item);

        void showShareDialog();
    }

    /**
     * Inherits the whole chain, so an implementer must provide every video and collection method
     * plus onEnterAllReview.
     */
    interface OnProgramPlayViewListener extends OnCollectionPlayViewListener {
        void onEnterAllReview();
    }

    interface OnMatchPlayViewListener extends OnPlayVideoViewListener {
        /**
         * Same signature as in OnCollectionPlayViewListener, so a class implementing both needs
         * only one onPlayFirstVideo.
         */
        void onPlayFirstVideo(VideoItem item);

        void hideVideoLayout();

        void onUpdateMatchMoreItem(MatchMoreItem matchMoreItem);
    }
}
