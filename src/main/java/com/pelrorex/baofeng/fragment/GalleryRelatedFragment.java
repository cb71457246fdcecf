/*
 * Shows, in a grid, up to six galleries related to the gallery whose id arrives in the fragment
 * arguments. requestRelated calls the related-gallery endpoint through HttpClient2, parses the
 * reply in its callback and passes only a message code to the WeakHandler: 32 with the parsed
 * items, 31 for any failure and 33 for an empty result. handlerCallback then fills the adapter and
 * reports the shown items to statistics, or swaps the loading view for an error view. Tapping an
 * item reports the click and opens GalleryActivity, and tapping the error view retries.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dorvilin.statistics.DTClickParaItem;
import com.dorvilin.statistics.StatisticsTracker;
import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.GalleryActivity;
import com.pelrorex.baofeng.adapter.GalleryAdapter2;
import com.pelrorex.baofeng.bean.GalleryItem;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.NetworkUtils;
import com.lorririx.durian.common.domain.Net;
import com.lorririx.statistics.util.BfCountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryRelatedFragment extends BaseFragment implements GalleryAdapter2.GalleryAdapterCallback, IHandlerMessage {

    private WeakHandler<GalleryRelatedFragment> handler;
    private long galleryId;

    public static GalleryRelatedFragment newInstance(@Nullable Bundle args) {
        GalleryRelatedFragment fragment = new GalleryRelatedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The handler, grid and adapter are built only together with a new rootView. onDestroyView
        // clears rootView, so each new view gets new ones.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gallery_related, container, false);
            handler = new WeakHandler<>(this);
            gridView = (GridView) rootView.findViewById(R.id.gridview_category);
            galleryAdapter = new GalleryAdapter2(getContext(), this);
            gridView.setAdapter(galleryAdapter);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setRetainInstance keeps this fragment instance across configuration changes.
        setRetainInstance(true);
        Bundle b = getArguments();
        // Without arguments, no id is read and nothing is requested. Offline, the request is
        // skipped and no view changes, leaving the grid empty.
        if (b != null) {
            galleryId = b.getLong("id");
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                showLoadingView();
                requestRelated();
            }
        }
    }

    private GridView gridView;
    private GalleryAdapter2 galleryAdapter;
    private List<GalleryItem> galleryItems;
    private View rootView;

    private void requestRelated() {
        // The request sends the gallery id and a device id taken from BfCountUtils.getIMEI.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(galleryId));
        params.put("did", BfCountUtils.getIMEI(App.getInstance()));

        String url = "http://api.example/api/v3/android/gallery/related";
        HttpClient2.request(getActivity(), url, params, new HttpClient2.HttpCallback() {
            @Override
            public void call(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only a reply with the success errno is parsed. Any other errno, a
                    // JSONException or the fail callback posts 31, which shows the network error
                    // view.
                    if (obj.optInt("errno") == Net.ErrorNo.SUCCESS) {
                        List<GalleryItem> newDatas = new ArrayList<>();
                        JSONArray array = obj.optJSONObject("data").optJSONArray("gallery");
                        if (array == null || array.length() == 0) {
                            // has not anything
                            handler.obtainMessage(33).sendToTarget();
                        } else {
                            // 详情页推荐元素最多只显示6个
                            int maxCount = array.length() > 6 ? 6 : array.length();
                            // The count is capped at six: a reply with 9 galleries reads indexes 0
                            // to 5, and one with 4 reads all four. Each element is read as a JSON
                            // string and converted with JsonUtils.fromJson. Null results are
                            // skipped, so the posted list can hold fewer items than were read.
                            for (int i = 0; i < maxCount; i++) {
                                String jsonObject = array.optString(i);
                                GalleryItem newData = JsonUtils.fromJson(jsonObject, GalleryItem.class);
                                if (newData != null) {
                                    newDatas.add(newData);
                                }
                            }

                            handler.obtainMessage(32, newDatas).sendToTarget();
                        }
                    } else {
                        // request error.
                        handler.obtainMessage(31).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Sends the same code 31 as the other failure paths, using a new Message.
                    Message msg = new Message();
                    msg.what = 31;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void fail(String response) {
                handler.obtainMessage(31).sendToTarget();
            }
        });
    }

    /**
     * True only when the adapter exists and holds at least one gallery, so a failed or empty
     * request leaves it false.
     */
    public final boolean hasItems() {
        return galleryAdapter != null && galleryAdapter.getCount() != 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case 32:
                dismissLoadingView();
                // If every element failed to parse, the list is empty: the loading view goes away,
                // but the adapter keeps its content and nothing is reported.
                galleryItems = (List<GalleryItem>) msg.obj;
                if (galleryItems != null && galleryItems.size() > 0) {
                    galleryAdapter.setItems(galleryItems);
                    // Each key is prefixed with "headline_" and the results are joined with
                    // commas, so keys a and b give "headline_a,headline_b". The trailing comma is
                    // removed before the report, which also carries the current gallery id.
                    StringBuilder builderCodes = new StringBuilder();
                    for (GalleryItem item : galleryItems) {
                        String code = "headline_" + item.getOnlyKey();
                        builderCodes.append(code).append(",");
                    }

                    if (builderCodes.length() > 0) {
                        builderCodes.deleteCharAt(builderCodes.length() - 1);
                    }
                    String code = builderCodes.toString();
                    if (!TextUtils.isEmpty(code)) {
                        StatisticsTracker.reportHeadShow("separatepage", "gallery",
                                null, code, "" + galleryId);
                    }
                }

                break;
            case 31:
                dismissLoadingView();
                showNetErroView(R.string.tips_net_date_error, R.drawable.ic_net_error);
                break;
            // An empty result reuses the network error view with the empty-content text and icon,
            // so tapping it also retries.
            case 33:
                dismissLoadingView();
                showNetErroView(R.string.tips_content_empty, R.drawable.ic_content_empty);
                break;
        }
    }

    /**
     * The same DTClickParaItem used for the click report is passed to GalleryActivity.start. A
     * null item does nothing.
     */
    @Override
    public final void onGalleryClick(GalleryItem item) {
        if (item != null) {
            DTClickParaItem params = new DTClickParaItem("separatepage",
                    "gallery", "gallery", "" + item.getId(), "" + galleryId);
            StatisticsTracker.reportClickItem(getActivity(), params);
            GalleryActivity.start(getActivity(), item, null, params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_net_error_subTree:
                // The loading view is shown before the error view is dismissed, and requestRelated
                // repeats with the stored galleryId without checking the network first.
                showLoadingView();
                dismissNetErroView();
                requestRelated();
                break;
        }

    }
}
