/*
 * Lists program groups for a channel tab: it builds the list request, turns the JSON reply into
 * view rows through ProgramViewItemBuilder and feeds them to one ChannelVideoAdapter. isEmpty,
 * setData, addData and buildRequest all use that adapter, so createAdapter must have run first.
 */
package com.pelrorex.baofeng.fragment;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.adapter.BaseHeadlineAdapter;
import com.pelrorex.baofeng.adapter.ChannelVideoAdapter;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ChannelVideoItem;
import com.pelrorex.baofeng.bean.ProgramGroupItem;
import com.pelrorex.baofeng.bean.ProgramsItem;
import com.pelrorex.baofeng.bean.Request;
import com.pelrorex.baofeng.bean.ViewItem;
import com.pelrorex.baofeng.utils.json.ProgramViewItemBuilder;
import com.lorririx.durian.common.domain.Net;

import java.util.List;

import org.json.JSONException;

public class ProgramListFragment extends ListTemplateFragment {

    private static final String TAG = ProgramListFragment.class.getSimpleName();

    private ChannelVideoAdapter adapter;
    private List<ProgramGroupItem> programGroups;
    private ChannelVideoItem channelItem;

    /**
     * The channel is stored on the base fragment; no Bundle arguments are used.
     */
    public static ListTemplateFragment newInstance(ChannelVideoItem channelItem) {
        ProgramListFragment fragment = new ProgramListFragment();
        fragment.setChannel(channelItem);
        return fragment;
    }

    @Override
    public final BaseHeadlineAdapter createAdapter(Context context, ChannelVideoItem channelItem) {
        this.channelItem = channelItem;
        // The adapter is built once; later calls return it and only update the stored channel.
        if (adapter == null) {
            adapter = new ChannelVideoAdapter(context, channelItem);
        }
        return adapter;
    }

    @Override
    public final boolean isEmpty() {
        return (adapter.getCount() == 0);
    }

    @Override
    public final void setData(List items) {
        adapter.setItems(items);
    }

    @Override
    public final void addData(List items) {
        adapter.appendItems(items);
    }

    @Override
    public final Request buildRequest(int requestType) {
        Request.Builder builder = new Request.Builder();
        builder.withUrl("http://api.sportsapp.example/api/v3/android/tmpl/program/list");
        // Request type 2 loads the next page: the key of the last adapter row goes in the after
        // header with a limit of 4; other types send no paging headers.
        if (requestType == 2) {
            builder.addHeader("after", adapter.getItemAt(adapter.getCount() - 1).getKey());
            builder.addHeader("limit", "4");
        }
        return builder.build();
    }

    @Override
    public final BaseNet<List> parseResponse(String response) throws JSONException {
        BaseNet<List> baseNet = new BaseNet<List>();
        Gson gson = new Gson();
        BaseNet<ProgramsItem> result = gson.fromJson(response, new TypeToken<BaseNet<ProgramsItem>>() {
        }.getType());
        // A null parse and a success with no groups both become NO_DATA; other error codes and the
        // message pass through with no data.
        if (result == null) {
            baseNet.setErrno(Net.ErrorNo.NO_DATA);
        } else {
            baseNet.setErrno(result.getErrno());
            baseNet.setMessage(result.getMessage());
            if (result.getErrno() == Net.ErrorNo.SUCCESS) {
                List<ProgramGroupItem> groups = result.getData().getProgram();
                if (groups == null || groups.size() == 0) {
                    baseNet.setErrno(Net.ErrorNo.NO_DATA);
                } else {
                    // The groups are kept on the fragment before being flattened into rows.
                    this.programGroups = groups;
                    List<ViewItem> items = new ProgramViewItemBuilder().buildViewItems(this.programGroups);
                    baseNet.setData(items);
                }
            }
        }
        return baseNet;
    }

}
