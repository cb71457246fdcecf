/*
 * Pages through the images of the GalleryItem passed as the "gallery" argument, one page each,
 * with the title, brief and a position counter below. The view is built once and cached until
 * onDestroyView, and onPageSelected(0) fills the texts for the first image. maxSeenPosition
 * records the furthest page reached, and onDestroy turns it into a percentage for the
 * OnDTReturnEventListener. Image and empty-area taps toggle the description together with the
 * host's back bar through BackCheckListener.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.GalleryAdapter;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.GifItem;
import com.pelrorex.baofeng.listener.OnDTReturnEventListener;
import com.pelrorex.baofeng.view.gallery.MyViewPager;

import java.util.List;

/**
 * The photos of a gallery (argument "gallery"), one page each, with the title, text and
 * "n/total" below. A tap on a photo hides or shows the description and the host's back bar. On
 * leaving, the share of photos seen is reported to the OnDTReturnEventListener.
 */
public class GalleryFragment extends BaseFragment implements ViewPager.OnPageChangeListener, GalleryAdapter.GalleryListener {

    /** Implemented by the host: whether it may leave the photos, and its back bar. */
    public interface BackCheckListener {
        boolean isBackAllowed();

        void showBackLayout();

        void hideBackLayout();
    }

    private View rootView;
    private MyViewPager viewPager;
    private TextView titleView;
    private TextView descView;
    private TextView numberView;
    private View descLayout;
    private List<GifItem> gifItems;
    /**
     * The highest page index selected so far. It starts at 0, since the first page counts as seen.
     */
    private int maxSeenPosition;
    private BackCheckListener backCheckListener;
    private OnDTReturnEventListener onDTReturnEventListener;

    public static GalleryFragment newInstance(Bundle args) {
        GalleryFragment fragment = new GalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setBackCheckListener(BackCheckListener listener) {
        backCheckListener = listener;
    }

    public void setOnDTReturnEventListener(OnDTReturnEventListener listener) {
        onDTReturnEventListener = listener;
    }

    /** True on the last photo (or when there are none). */
    public boolean isScrolledToEnd() {
        // True when there are no images or no view yet. For example, with 5 images it is true from
        // index 4 on.
        return gifItems == null || viewPager == null || viewPager.getCurrentItem() >= gifItems.size() - 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached. It is built only once, until onDestroyView clears it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
            viewPager = (MyViewPager) rootView.findViewById(R.id.fvp_gallery);
            titleView = (TextView) rootView.findViewById(R.id.tv_desc_title);
            descView = (TextView) rootView.findViewById(R.id.tv_desc);
            numberView = (TextView) rootView.findViewById(R.id.tv_desc_number);
            descLayout = rootView.findViewById(R.id.gallery_desc_layout);
            // The current-position, save and chat-input areas of the shared layout are not used
            // here.
            rootView.findViewById(R.id.gallery_curr_pos).setVisibility(View.GONE);
            rootView.findViewById(R.id.gallery_save_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.chat_input_layout).setVisibility(View.GONE);
            GalleryAdapter adapter = new GalleryAdapter(getContext(), this);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);
            GalleryItem gallery = getArguments() == null ? null : (GalleryItem) getArguments().getSerializable("gallery");
            // A missing, null or empty image list leaves gifItems null and the pager empty.
            if (gallery != null && gallery.getImages() != null && !gallery.getImages().isEmpty()) {
                gifItems = gallery.getImages();
                adapter.setItems(gifItems);
                // The ViewPager does not call onPageSelected for the page it opens on, so the
                // first image's texts are filled here.
                onPageSelected(0);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache makes the next onCreateView build a new view instead of returning one
        // that has been detached.
        rootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onDTReturnEventListener != null && gifItems != null && !gifItems.isEmpty()) {
            // Integer percentage of the images reached. For example, reaching the 3rd of 8 gives
            // (2 + 1) * 100 / 8 = 37. No report is sent when there were no images.
            onDTReturnEventListener.OnDTReturnEvent(StatisticsTracker.sampleRate((maxSeenPosition + 1) * 100 / gifItems.size()));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only ever grows, so paging back does not lower the reported share.
        maxSeenPosition = Math.max(maxSeenPosition, position);
        GifItem item = gifItems.get(position);
        titleView.setText(item.getTitle());
        descView.setText(item.getBrief());
        // position + 1 is added as a number before the string concatenation, so index 2 of 8 shows
        // "3/8".
        numberView.setText(position + 1 + "/" + gifItems.size());
    }

    /** Hides the description and the back bar, or shows them again. */
    @Override
    public void onImageClick() {
        // The description's visibility is the single state: the back bar is shown or hidden to
        // match it.
        boolean show = descLayout.getVisibility() != View.VISIBLE;
        descLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (backCheckListener != null) {
            if (show) {
                backCheckListener.showBackLayout();
            } else {
                backCheckListener.hideBackLayout();
            }
        }
    }

    @Override
    public void onEmptyClick() {
        // A tap on the empty area behaves like a tap on the image.
        onImageClick();
    }
}
