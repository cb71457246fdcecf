/*
 * Shows the user's program subscriptions on tab 0 and the full program list on the other tabs, on
 * top of the list and tab handling of MySubscribeFragment. requestData asks for the subscribed
 * programs with the login token and passes them to onSubscribeLoaded. onLoadResult fetches the
 * full program list and passes it to onColumnsLoaded. onTabClick enables the subscription replies
 * and reloads only for tab 0; any other tab disables them and calls onLoadResult directly.
 * Subscription changes posted on the event bus reach the adapter.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.SubscribeAdapter;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.ColumnItem;
import com.pelrorex.baofeng.database.SubscribeDao;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.json.JsonItemParser;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.Net;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class SubscribeProgramFragment extends MySubscribeFragment {

    private SubscribeAdapter subscribeAdapter;
    /**
     * True while tab 0 is shown; it gates subscription replies and edit mode.
     */
    private boolean isCallbackEnabled = true;

    public static SubscribeProgramFragment newInstance() {
        return new SubscribeProgramFragment();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime so onEventMainThread receives events;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected final SubscribeAdapter createAdapter() {
        subscribeAdapter = new SubscribeAdapter(getActivity());
        // The fragment is the adapter's selection listener, and the adapter is kept so events can
        // update its selection.
        subscribeAdapter.setSelectionListener(this);
        subscribeAdapter.setStatKeys("program", "program");
        return subscribeAdapter;
    }

    @Override
    protected final void requestData() {
        String url = "https://fort.sportsapp.example/wapi.sportsapp.example/v1/content/mylist";
        HashMap<String, String> params = new HashMap<>();
        params.put("content_type", "program");
        try {
            // The token is URL-encoded as UTF-8; Java always supports that charset, so the catch
            // only satisfies the checked exception.
            String userToken = LoginUtils.getLoginString(getActivity(), "login_user_token");
            params.put("usertoken", URLEncoder.encode(userToken, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpClient3.request(url, params, new HttpClient3.HttpCallback() {
            @Override
            public final void onSuccess(Object result) {
                BaseNet baseNet = (BaseNet) result;
                // Replies that arrive after detaching or after leaving tab 0 are dropped.
                if (!isAdded() || !isCallbackEnabled) {
                    return;
                }
                onSubscribeLoaded(true, (ArrayList<ColumnItem>) baseNet.getData());
            }

            @Override
            public final Object parse(String response) {
                BaseNet<ArrayList<ColumnItem>> baseNet = new BaseNet<>();
                // An empty body is NO_DATA; otherwise SUCCESS is set even when the parser returns
                // null, in which case no data is set.
                if (TextUtils.isEmpty(response)) {
                    baseNet.setErrno(Net.ErrorNo.NO_DATA);
                } else {
                    baseNet.setErrno(Net.ErrorNo.SUCCESS);
                    JsonItemParser parser = new JsonItemParser();
                    ArrayList<ColumnItem> colleciotns = parser.parseColumnsByType(response, "program");
                    if (colleciotns != null) {
                        baseNet.setData(colleciotns);
                    }
                }

                return baseNet;
            }

            @Override
            public final void onFailure(String message) {
                if (!isAdded() || !isCallbackEnabled) {
                    return;
                }
                onSubscribeLoaded(false, null);
            }
        });
    }

    /**
     * Fetches the full program list; result is passed through unchanged to onColumnsLoaded on
     * success and on failure.
     */
    @Override
    public final void onLoadResult(final boolean result, String message) {
        String url = "http://api.sportsapp.example/api/v3/android/program/list";
        final View view = new View(getActivity());
        // A throwaway View holds the tab index at request time; both callbacks compare it with the
        // current tabIndex, so a reply for a tab the user has left is ignored.
        view.setTag(tabIndex);
        HttpClient3.request(url, null, new HttpClient3.HttpCallback() {

            @Override
            public final void onSuccess(Object object) {
                BaseNet<List> baseNet = (BaseNet<List>) object;
                if (!isAdded() || tabIndex != (int) view.getTag()) {
                    return;
                }
                onColumnsLoaded(baseNet.getData(), true, result);
            }

            @Override
            public final Object parse(String response) {
                BaseNet<ArrayList<ColumnItem>> baseNet = new BaseNet<>();
                if (TextUtils.isEmpty(response)) {
                    baseNet.setErrno(Net.ErrorNo.NO_DATA);
                } else {
                    baseNet.setErrno(Net.ErrorNo.SUCCESS);
                    JsonItemParser parser = new JsonItemParser();
                    ArrayList<ColumnItem> colleciotns = parser.parsePrograms(response);
                    if (colleciotns != null) {
                        baseNet.setData(colleciotns);
                    }
                }

                return baseNet;
            }

            @Override
            public final void onFailure(String message) {
                if (!isAdded() || tabIndex != (int) view.getTag()) {
                    return;
                }
                onColumnsLoaded(null, false, result);
            }
        });

    }

    @Override
    protected final List<String> getTabTitles() {
        String[] array = getActivity().getResources().getStringArray(R.array.subscribe_common_array);
        return Arrays.asList(array);
    }

    /**
     * Called on the main thread by the event bus; only events with a non-zero id and subscribe
     * type 1 are passed to the adapter's selectById with the list view.
     */
    public final void onEventMainThread(OnEventBusInterface.updateSubscribeEvent cancelSubscribeEvent) {
        long id = cancelSubscribeEvent.getSubscribeId();
        if (id != 0 && 1 == cancelSubscribeEvent.getSubscribeType()) {
            subscribeAdapter.selectById(id, listView);
        }
    }

    @Override
    protected final boolean isEditable() {
        return isCallbackEnabled;
    }

    @Override
    public final void onTabClick(String name, int index) {
        super.onTabClick(name, index);
        showLoadingView();
        // Tab 0 re-enables subscription replies and reloads; any other tab disables them and loads
        // the program list at once with result false.
        if (index == 0) {
            isCallbackEnabled = true;
            loadData();
        } else {
            isCallbackEnabled = false;
            onLoadResult(false, null);
        }
    }

    @Override
    protected final ArrayList<ColumnItem> fetchColumns() {
        // Local subscriptions come from SubscribeDao with type 1, the same type the event handler
        // accepts.
        return SubscribeDao.getInstance(getActivity()).loadSubscriptionsByType(1);
    }

    /**
     * Neither list is paged, so load-more is always off.
     */
    @Override
    protected final boolean canLoadMore() {
        return false;
    }

}
