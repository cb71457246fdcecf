/*
 * Loads the event channel list for one live item and shows it as grouped sections in a list.
 * loadEvents reads a cached JSON file or fetches it with OkHttp on a background thread, parses it
 * with Gson and posts message 1 (failure) or 2 (parsed result) to a WeakHandler. handlerCallback
 * then buckets visible channels into a hot section, one section per server group id and an "other"
 * section, sorts them and hands the list to EventGroupAdapter. The adapter, the handler and
 * channelId must exist before loadEvents runs, which onCreate and onCreateView ensure by their
 * order.
 */
package com.pelrorex.baofeng.fragment.live;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.EventGroupAdapter;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ChannelItem;
import com.pelrorex.baofeng.bean.ChannelLiveItem;
import com.pelrorex.baofeng.bean.EventGroupBean;
import com.pelrorex.baofeng.bean.EventsItem;
import com.pelrorex.baofeng.bean.GroupsItem;
import com.pelrorex.baofeng.fragment.BaseFragment;
import com.pelrorex.baofeng.utils.EventChannels;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.FileUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements IHandlerMessage so that the WeakHandler created in onCreateView delivers the
 * background thread's messages to handlerCallback.
 */
public class SubLiveEventFragment extends BaseFragment implements IHandlerMessage {
    private static final String TAG = SubLiveEventFragment.class.getSimpleName();
    private String channelId;
    private XListView listView;
    private WeakHandler<SubLiveEventFragment> handler;
    private EventGroupAdapter adapter;
    /**
     * Built afresh on each successful load: hot holds channels with a positive selected priority,
     * other holds channels without a group or with group id 0.
     */
    private EventGroupBean hotGroup, otherGroup;
    private List<ChannelItem> channelItems;
    /**
     * Sections keyed by server group id, first in order of first appearance and then reordered by
     * sortGroups.
     */
    private List<EventGroupBean> groupBeans;
    /**
     * Group list from the response, used only for section names and section order.
     */
    private List<GroupsItem> groups;
    private ChannelLiveItem liveItem;
    private String intentFrom;

    /**
     * The keys "item" and "intent_from" must match the ones read back in onCreate.
     */
    public static SubLiveEventFragment newInstance(ChannelLiveItem item, String intentFrom) {

        SubLiveEventFragment fragment = new SubLiveEventFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        args.putString("intent_from", intentFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // channelId comes from the item's numeric id and is passed to the adapter in onCreateView,
        // so the arguments are read here before any view exists.
        if (getArguments() != null) {
            liveItem = (ChannelLiveItem) getArguments().getSerializable("item");
            intentFrom = getArguments().getString("intent_from");
            channelId = String.valueOf(liveItem.getId());
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_live_event, container, false);
        listView = (XListView) view.findViewById(R.id.swipe_target);
        // Created before loadEvents, because the background runnable posts to this handler.
        handler = new WeakHandler<SubLiveEventFragment>(this);
        adapter = new EventGroupAdapter(getContext(), channelId);
        // Pull-to-refresh and load-more are both off, so the only way to reload is the retry click
        // in onClick.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setAdapter(adapter);
        loadEvents();
        return view;
    }


    private void loadEvents() {
        // The loading view is dismissed in handlerCallback, which every outcome of the runnable
        // reaches through message 1 or 2.
        showLoadingView();
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final String url = "http://api.sports.baofeng.com/api/v4/android/events";
                    String result = null;
                    // Use the cached event list if present, otherwise fetch and cache it
                    File file = new File(FileUtils.getCacheFilePath(getActivity()));
                    // When the cache file exists it is used as is and no request is made. Only a
                    // fresh response with errno 10000 and events is written to the cache and passed
                    // to EventChannels. A cached copy without them is deleted.
                    boolean fresh = false;
                    if (file.exists()) {
                        result = FileUtils.readFile(file);
                    } else {
                        OkHttpClient client = new OkHttpClient();
                        HttpUrl httpUrl = HttpUrl.parse(url).newBuilder().build();
                        Request request = new Request.Builder().get().url(httpUrl).build();
                        // execute() blocks until the response arrives, which is why this code must
                        // stay inside runOnBackground.
                        Response response = client.newCall(request).execute();
                        if (response != null && response.isSuccessful()) {
                            // The body is either read or closed on each path where a response
                            // exists, so the connection is released.
                            result = response.body().string();
                        } else if (response != null) {
                            response.body().close();
                        }
                        // Only a non-empty network result counts as fresh; a result read from the
                        // cache stays not fresh and is not rewritten.
                        fresh = !TextUtils.isEmpty(result);
                    }
                    // A null result means the request returned an unsuccessful status, so the
                    // failure message is sent.
                    if (result == null) {
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        Gson gson = new Gson();
                        BaseNet<EventsItem> net = gson.fromJson(result, new TypeToken<BaseNet<EventsItem>>() {
                        }.getType());
                        // The same checks are repeated in handlerCallback, so an invalid response
                        // still reaches the UI as an empty-content tip.
                        boolean valid = net != null && net.getErrno() == Net.ErrorNo.SUCCESS && net.getData() != null
                                && net.getData().getEvents() != null;
                        if (!valid) {
                            // Deleting a bad cache file makes the next loadEvents go to the
                            // network instead of reading it again.
                            file.delete();
                        } else if (fresh) {
                            FileUtils.writeFile(new File(FileUtils.getCacheFilePath(getActivity())), result);
                            EventChannels.loadEvents(result);
                        }
                        // Sent for valid and invalid results alike; handlerCallback decides
                        // between the list and the empty tip.
                        handler.obtainMessage(2, net).sendToTarget();
                    }
                } catch (Exception e) {
                    // Network, file and JSON parsing exceptions all end here and show as a load
                    // failure.
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        });
    }

    /**
     * Shows a full-page error view while the adapter has no rows and a toast otherwise. For
     * example, the -4 from handlerCallback falls through to the default net-error view when the
     * list is empty; when rows exist it matches no toast case and, with an empty errMsg, shows the
     * error_no toast.
     */
    private void showErrorTip(int errorCode, String errMsg) {
        if (adapter.getCount() == 0) {
            if (errorCode == -1) {
                showNetErroView(R.string.tips_content_empty,
                        R.drawable.ic_content_empty);
            } else if (errorCode == -2) {
                showNetErroView(R.string.tips_net_error,
                        R.drawable.ic_net_error);
            } else if (errorCode == -3) {
                showNetErroView(R.string.no_net_error,
                        R.drawable.ic_no_net);
            } else if (errorCode == 10001) {
                showNetErroView(R.string.tips_net_date_error,
                        R.drawable.ic_no_net);
            } else {
                showNetErroView(R.string.tips_net_error,
                        R.drawable.ic_net_error);
            }
        } else {
            if (errorCode == -1 || errorCode == -2) {
                ToastUtils.showToast(getContext(), R.string.date_json_error);
            } else if (errorCode == -3) {
                ToastUtils.showToast(getContext(), R.string.no_net);
            } else if (errorCode == -6) {
                ToastUtils.showToast(getContext(), R.string.tips_content_empty);
            } else {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.showToast(getContext(), errMsg);
                } else {
                    ToastUtils.showToast(getContext(), R.string.error_no);
                }
            }
        }
    }

    /**
     * Linear search over the response's groups. A missing id gives null, so a section can end up
     * with a null name.
     */
    private String getGroupName(int id) {
        if (groups == null || groups.size() == 0) {
            return null;
        }
        for (GroupsItem group : groups) {
            if (group.getId() == id) {
                return group.getName();
            }
        }
        return null;
    }

    /**
     * Reorders groupBeans to follow the order of the groups list, dropping sections whose id is
     * not in it. For example, groups [B, A] and sections [A, B, C] give [B, A]. If no id matches,
     * the original order is kept, and a duplicate id in groups would add the same section twice.
     */
    private void sortGroups() {
        if (groupBeans != null && groupBeans.size() != 0) {
            if (groups != null && groups.size() != 0) {
                List<EventGroupBean> temp = new ArrayList<>();
                for (GroupsItem groupsItem : groups) {
                    EventGroupBean groupBean = findGroupBean(groupsItem.getId());
                    if (groupBean != null) {
                        temp.add(groupBean);
                    }
                }
                if (temp.size() != 0) {
                    groupBeans = temp;
                }
            }
            for (EventGroupBean groupBean : groupBeans) {
                // Within each section, channels are sorted by their group priority, highest first.
                // For example, priorities 3 and 5 give 5 - 3 = 2, which puts the 5 first.
                Collections.sort(groupBean.getData(), new Comparator() {
                    @Override
                    public int compare(Object o, Object t1) {
                        ChannelItem first = (ChannelItem) o;
                        ChannelItem second = (ChannelItem) t1;
                        return second.getGroup().getPriority() - first.getGroup().getPriority();
                    }
                });
            }
        }
    }

    /**
     * Returns the first section with the given id, or null when groupBeans has not been created
     * yet.
     */
    private EventGroupBean findGroupBean(int id) {
        if (groupBeans != null) {
            for (EventGroupBean groupBean : groupBeans) {
                if (groupBean.getId() == id) {
                    return groupBean;
                }
            }
        }
        return null;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Retry from the error view clears it and runs the whole cache-or-network load again.
            case R.id.fragment_net_error_subTree:
                dismissNetErroView();
                loadEvents();
                break;
        }
    }

    @Override
    public void handlerCallback(Message message) {
        // Runs for both message kinds, so the loading view never outlives a load.
        dismissLoadingView();
        switch (message.what) {
            case 1:
                dismissContentEmptyView();
                // Any failure in the background load, including an exception, is reported with -4.
                showErrorTip(-4, "");
                break;
            case 2:
                dismissContentEmptyView();
                BaseNet net = (BaseNet) message.obj;
                // Repeats the validity check from loadEvents, because message 2 is also sent for
                // invalid results.
                if (net == null || net.getErrno() != Net.ErrorNo.SUCCESS || net.getData() == null || ((EventsItem) net.getData()).getEvents() == null) {
                    showErrorTip(-6, "");
                    break;
                }
                channelItems = ((EventsItem) net.getData()).getEvents();
                groups = ((EventsItem) net.getData()).getGroups();
                // A reload starts the sections afresh, so no row is listed twice.
                hotGroup = null;
                otherGroup = null;
                groupBeans = null;
                if (channelItems == null || channelItems.size() == 0) {
                    showErrorTip(-6, "");
                    break;
                }
                if (channelItems != null && channelItems.size() != 0) {
                    for (ChannelItem item : channelItems) {
                        // Only channels whose visible flag is 1 are listed; others are skipped
                        // entirely.
                        if (item.getVisible() == 1) {
                            ChannelItem.GroupData group = item.getGroup();
                            // A channel with a positive selected priority is added to the hot
                            // section and also to its group or "other" section, so it can appear
                            // in two sections.
                            if (item.getSelected_priority() > 0) {
                                if (hotGroup == null) {
                                    hotGroup = new EventGroupBean();
                                    hotGroup.setName(getString(R.string.tab_live_hot_event));
                                    List<ChannelItem> list = new ArrayList<>();
                                    hotGroup.setData(list);
                                }
                                hotGroup.getData().add(item);
                            }
                            if (group == null || group.getId() == 0) {
                                if (otherGroup == null) {
                                    otherGroup = new EventGroupBean();
                                    otherGroup.setName(getString(R.string.tab_live_other_event));
                                    List<ChannelItem> list = new ArrayList<>();
                                    otherGroup.setData(list);
                                }
                                otherGroup.getData().add(item);
                            } else {
                                if (groupBeans == null) {
                                    groupBeans = new ArrayList<>();
                                }
                                ChannelItem.GroupData groupData = item.getGroup();
                                // Channels are bucketed by group id. The section's name comes from
                                // getGroupName and its priority from the first channel seen with
                                // that id.
                                EventGroupBean groupBean = findGroupBean(groupData.getId());
                                if (groupBean == null) {
                                    groupBean = new EventGroupBean();
                                    groupBean.setName(getGroupName(groupData.getId()));
                                    groupBean.setId(groupData.getId());
                                    groupBean.setPriority(groupData.getPriority());
                                    List<ChannelItem> list = new ArrayList<>();
                                    list.add(item);
                                    groupBean.setData(list);
                                    groupBeans.add(groupBean);
                                } else {
                                    groupBean.getData().add(item);
                                }
                            }
                        }
                    }
                    // The final order is the hot section, then the server-group sections, then
                    // "other"; each is added only if some channel created it.
                    List<EventGroupBean> beans = new ArrayList<>();
                    if (hotGroup != null) {
                        if (hotGroup != null) {
                            Collections.sort(hotGroup.getData(), new Comparator() {
                                @Override
                                public int compare(Object o, Object t1) {
                                    ChannelItem first = (ChannelItem) o;
                                    ChannelItem second = (ChannelItem) t1;
                                    // Hot channels are ordered by selected priority, highest
                                    // first.
                                    return second.getSelected_priority() - first.getSelected_priority();
                                }
                            });
                        }
                        beans.add(hotGroup);
                    }
                    if (groupBeans != null) {
                        sortGroups();
                        beans.addAll(groupBeans);
                    }
                    if (otherGroup != null) {
                        Collections.sort(otherGroup.getData(), new Comparator() {
                            @Override
                            public int compare(Object o, Object t1) {
                                ChannelItem first = (ChannelItem) o;
                                ChannelItem second = (ChannelItem) t1;
                                // Channels in "other" mostly have no group, and the comparator
                                // returns 0 when either group is null, so such pairs keep their
                                // order under the stable Collections.sort.
                                if (first.getGroup() != null && second.getGroup() != null) {
                                    return second.getGroup().getPriority() - first.getGroup().getPriority();
                                } else {
                                    return 0;
                                }
                            }
                        });
                        beans.add(otherGroup);
                    }
                    // The adapter receives a newly built list on each successful load.
                    adapter.setGroups(beans);
                }
                break;
        }
    }

}
