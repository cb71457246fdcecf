/*
 * Full-screen image pager for a GalleryItem passed in the arguments, starting at the page given by
 * "seq". onActivityCreated posts the image list as message 22. Its handler fills the adapter,
 * jumps to the start page without animation and fills the labels. The save button saves the
 * current image on a background thread, and the result returns through messages 24 and 25 as
 * toasts. Tapping the image, the empty area or the description closes the activity.
 */
package com.pelrorex.baofeng.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.GalleryAdapter;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.pelrorex.baofeng.bean.GifItem;
import com.pelrorex.baofeng.view.gallery.MyViewPager;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.utils.imageloader.ImageSaveHelper;

import java.util.List;

public class ImageViewerFragment extends Fragment implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, ViewPager.OnPageChangeListener, View.OnClickListener, GalleryAdapter.GalleryListener, IHandlerMessage {
    private View rootView;
    private TextView titleView;
    private TextView numberView;
    private TextView currPosView;
    private TextView descView;
    private MyViewPager viewPager;
    private GalleryAdapter galleryAdapter;
    private List<GifItem> gifItems;
    /**
     * Created with the views in onCreateView; the background save callbacks post their results
     * through it.
     */
    WeakHandler<ImageViewerFragment> handler;

    private View saveBtn;
    private View saveLayout;
    private View chatInputLayout;
    private View descLayout;
    private int startIndex;
    private GalleryItem galleryItem;

    public static ImageViewerFragment newInstance(@Nullable Bundle bundle) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built only while rootView is null; onDestroyView clears it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
            View view = rootView;
            handler = new WeakHandler<>(this);
            currPosView = (TextView) view.findViewById(R.id.gallery_curr_pos);
            saveBtn = view.findViewById(R.id.gallery_save_btn);
            saveLayout = view.findViewById(R.id.gallery_save_layout);
            chatInputLayout = view.findViewById(R.id.chat_input_layout);
            viewPager = (MyViewPager) view.findViewById(R.id.fvp_gallery);
            descView = (TextView) view.findViewById(R.id.tv_desc);
            titleView = (TextView) view.findViewById(R.id.tv_desc_title);
            numberView = (TextView) view.findViewById(R.id.tv_desc_number);
            descLayout = view.findViewById(R.id.gallery_desc_layout);
            // Only the save bar starts visible; the chat input and the description are hidden.
            chatInputLayout.setVisibility(View.GONE);
            descLayout.setVisibility(View.GONE);
            saveLayout.setVisibility(View.VISIBLE);
            descLayout.setOnClickListener(this);
            saveBtn.setOnClickListener(this);
            viewPager.addOnPageChangeListener(this);
            // The pager keeps up to three pages on each side of the current one.
            viewPager.setOffscreenPageLimit(3);
            galleryAdapter = new GalleryAdapter(getContext(), this);
            viewPager.setAdapter(galleryAdapter);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment instance is kept across configuration changes.
        setRetainInstance(true);
        Bundle bd = getArguments();
        if (bd != null) {
            galleryItem = (GalleryItem) bd.getSerializable("gallery");
            startIndex = bd.getInt("seq");
            // The images are bound through the handler instead of directly, with handlerCallback
            // doing the binding.
            handler.obtainMessage(22, galleryItem.getImages()).sendToTarget();
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case 22:
                gifItems = (List<GifItem>) msg.obj;
                // A null or empty list leaves the pager empty. onPageSelected is called directly
                // because ViewPager reports no selection when the target page is already current,
                // as with startIndex 0.
                if (gifItems != null && gifItems.size() > 0) {
                    galleryAdapter.setItems(gifItems);
                    viewPager.setCurrentItem(startIndex, false);
                    onPageSelected(startIndex);
                }
                break;
            case 24:
                ToastUtils.show(getActivity(), R.string.save_image_succ);
                break;
            case 25:
                ToastUtils.show(getActivity(), R.string.save_image_fail);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        titleView.setText(gifItems.get(position).getTitle());
        descView.setText(gifItems.get(position).getBrief());
        numberView.setText(position + 1 + "/" + gifItems.size());
        if (currPosView.getVisibility() == View.VISIBLE) {
            currPosView.setText((position + 1) + "/" + gifItems.size());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_desc_layout:
                getActivity().finish();
                break;
            case R.id.gallery_save_btn:
                // With no images loaded, the failure toast is shown and nothing is saved.
                if (gifItems == null || gifItems.isEmpty()) {
                    ToastUtils.show(getActivity(), com.pelrorex.baofeng.R.string.save_image_fail);
                    break;
                }
                // The URL of the page currently shown.
                final String imageUrl = gifItems.get(viewPager.getCurrentItem()).getImage();
                // Saved under the bfsports folder on external storage. The file name is "pic" plus
                // the current milliseconds, so saves made in different milliseconds get different
                // names.
                ThreadUtils.execute(() -> ImageLoader.getInstance().saveImage(getActivity(), imageUrl, Environment.getExternalStorageDirectory().getAbsolutePath() + "/bfsports", "pic" + System.currentTimeMillis(), new ImageSaveHelper.SaveCallback() {
                    @Override
                    public void onSuccess() {
                        handler.obtainMessage(24).sendToTarget();
                    }

                    @Override
                    public void onFailure() {
                        handler.obtainMessage(25).sendToTarget();
                    }
                }));
                break;
        }
    }

    @Override
    public final void onImageClick() {
        // A tap on the image closes the whole activity, as the empty-area tap does.
        getActivity().finish();
    }

    @Override
    public final void onEmptyClick() {
        getActivity().finish();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }
}
