/*
 * Shows one topic's clock-in posts in a pull-to-refresh list and lets the user clock in from a
 * button. After the view is created, loadClockinList requests the posts with HttpClient.get. Its
 * callback parses the reply and sends, through handler, message 10001 with the parsed item or
 * 10002 with a reason string. handlerCallback then fills the adapter or shows the error or empty
 * view. The clock-in button posts to the same address and, on success, shows a toast and calls
 * loadClockinList again. topicId comes only from newInstance, while clockinPosts and loading are
 * shared between the requests and handlerCallback.
 */
package com.pelrorex.baofeng.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.ClockinPostAdapter;
import com.pelrorex.baofeng.bean.Post.ClockinPost;
import com.pelrorex.baofeng.bean.TopicItem.ClockinTopicItem;
import com.lorririx.durian.common.utils.JsonUtils;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.view.XlistView.XListView;
import com.lorririx.durian.common.net.HttpClient;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.domain.Net;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicClockinContentFragment extends BaseFragment implements ViewPager.OnPageChangeListener, IHandlerMessage {

    static final String logTag = TopicClockinContentFragment.class.getSimpleName();

    /**
     * Created in onAttach, so it exists before onViewCreated starts the first request. The request
     * callbacks send their result codes through it instead of touching views themselves.
     */
    WeakHandler<TopicClockinContentFragment> handler;

    @Bind(R.id.team_icon)
    ImageView teamIcon;
    @Bind(R.id.clockin_detail_icon)
    ImageView clockinDetailIcon;
    @Bind(R.id.team_icon_tip)
    TextView teamIconTip;
    @Bind(R.id.content_header_area)
    RelativeLayout contentHeaderArea;
    @Bind(R.id.clockin_list)
    XListView clockinList;
    @Bind(R.id.btn_clockin)
    RelativeLayout btnClockin;

    private View rootView;

    /**
     * Set only by newInstance and sent as the "id" parameter of both requests. A fragment made
     * without newInstance asks for id 0.
     */
    private long topicId = 0;

    private ClockinPostAdapter clockinAdapter;

    /**
     * The posts the adapter is given. loadClockinList replaces the list, and each 10001 message
     * appends a page to it.
     */
    private ArrayList<ClockinPost> clockinPosts;

    // The list request is only started while this is false; request callbacks reset it.
    boolean loading = false;

    /**
     * Creates the fragment with its title and the topic whose posts it lists.
     */
    public static TopicClockinContentFragment newInstance(long topicId) {
        TopicClockinContentFragment fragment = new TopicClockinContentFragment();
        fragment.setTitle("打卡");
        fragment.topicId = topicId;

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        handler = new WeakHandler<>(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the view is created again, so the
        // layout is inflated once per fragment instance. Binding still runs every time, because
        // unbinding in onDestroyView nulls the fields.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_topic_clockin_content, container, false);
        }

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showLoadingView(rootView);

        // The adapter is set before the request starts, so handlerCallback can give it posts as
        // soon as 10001 arrives.
        clockinAdapter = new ClockinPostAdapter(getActivity());
        clockinList.setAdapter(clockinAdapter);
        loadClockinList();
    }

    /**
     * Asks for the topic's clock-in posts; they replace the ones shown.
     */
    private void loadClockinList() {
        // Starts with an empty list each time the list is loaded. Posts are appended on success,
        // so reusing the old list would show them twice.
        clockinPosts = new ArrayList<>();

        if (!loading) {

            showLoadingView();

            HashMap<String, String> map = new HashMap<String, String>();

            // The list is requested with a page size of 20 and the stored id of the logged-in
            // user.
            map.put("id", String.valueOf(topicId));
            map.put("limit", "20");
            map.put("user_id", LoginUtils.getString(getActivity(), "login_user_user_id"));
            HttpClient.get(getActivity(),
                    "http://api.clockin.example/api/v1/android/topic/thread/card/list",
                    map,
                    new HttpClient.Callback() {
                        public final void call(String data) {
                            // A null or empty reply sends 10002 with "DataError", which shows the
                            // empty-content view.
                            if (data != null && data.length() > 0) {
                                try {
                                    LogUtils.i(logTag, data);
                                    JSONObject object = new JSONObject(data);
                                    // Only errno equal to Net.ErrorNo.SUCCESS is parsed further.
                                    // Any other errno sends "ErrorNo", which is shown as the
                                    // network error view.
                                    if (object.getInt("errno") == Net.ErrorNo.SUCCESS) {

                                        // The "data" field is turned into a ClockinTopicItem; a
                                        // null result is reported as "DataError".
                                        ClockinTopicItem topicClockinBean = JsonUtils.fromJson(object.getString("data"),
                                                ClockinTopicItem.class);
                                        if (topicClockinBean == null) {
                                            LogUtils.d(logTag, "topicClockinBean is null");
                                            handler.obtainMessage(10002, "DataError").sendToTarget();
                                        } else {
                                            // Reading getList().getPosts() for the log throws when
                                            // either is missing. The catch below then reports
                                            // "DataError" instead of sending 10001.
                                            LogUtils.d(logTag, "topicClockinBean.getPosts().size() is " + topicClockinBean
                                                    .getList().getPosts().size());
                                            handler.obtainMessage(10001, topicClockinBean).sendToTarget();
                                        }
                                    } else {
                                        handler.obtainMessage(10002, "ErrorNo").sendToTarget();
                                    }
                                } catch (Exception e) {
                                    // Any JSON or parse error ends as "DataError", so the user
                                    // sees the empty-content view rather than the network error
                                    // view.
                                    LogUtils.e(logTag, "E", e);
                                    handler.obtainMessage(10002, "DataError").sendToTarget();
                                }
                                loading = false;
                            } else {
                                handler.obtainMessage(10002, "DataError").sendToTarget();
                            }
                        }

                        // A failed request sends 10002 with "ErrorNo", so handlerCallback shows the
                        // network error view.
                        public final void fail(String err) {
                            loading = false;
                            handler.obtainMessage(10002, "ErrorNo").sendToTarget();
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Page changes of the enclosing ViewPager need no action here; the three listener methods are
     * empty.
     */
    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {

    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void handlerCallback(Message msg) {
        // Returns once the views are unbound, because unbind has set clockinList to null. A reply
        // that arrives after onDestroyView therefore changes no view.
        if (clockinList == null) {
            return;
        }
        switch (msg.what) {
            // A page was parsed. The loading view and both the refresh and load-more indicators
            // are stopped before the posts are appended.
            case 10001:
                ClockinTopicItem topicClockinBean = (ClockinTopicItem) msg.obj;
                if (clockinPosts == null) {
                    clockinPosts = new ArrayList<>();
                }
                dismissLoadingView();

                clockinList.stopRefresh();
                clockinList.stopLoadMore();

                if (topicClockinBean.getList() != null && topicClockinBean.getList().getPosts() != null) {
                    LogUtils.d(logTag, "initPlayer data");
                    // Posts are appended to clockinPosts, which loadClockinList emptied before the
                    // request, and the whole list is handed to the adapter again. A reply with no
                    // list or no posts leaves the shown list as it was.
                    clockinPosts.addAll(topicClockinBean.getList().getPosts());
                    clockinAdapter.setData(clockinPosts);
                }

                break;

            // Every failure shows the data_get_failed toast, and the reason string then picks the
            // view. "ErrorNo" shows the network error view, "DataError" shows the empty-content
            // view, and any other object shows neither.
            case 10002:
                dismissLoadingView();

                ToastUtils.show(getActivity(), R.string.data_get_failed);
                clockinList.stopRefresh();
                clockinList.stopLoadMore();
                if ("ErrorNo".equals((String) msg.obj)) {
                    showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
                } else if ("DataError".equals((String) msg.obj)) {
                    showContentEmptyView(R.string.reply_topic_is_empty, R.drawable.ic_content_empty);
                }
                break;
        }
    }

    /**
     * Bound to three views, but only the clock-in button has a case in the switch, so clicks on
     * the team icon or the header area do nothing here.
     */
    @Override
    @OnClick({R.id.team_icon, R.id.content_header_area, R.id.btn_clockin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clockin:
                HashMap<String, String> map = new HashMap<String, String>();

                // A POST to the list records today's clock-in of the user in this topic.
                map.put("id", String.valueOf(topicId));
                map.put("user_id", LoginUtils.getString(getActivity(), "login_user_user_id"));
                HttpClient.post(getActivity(),
                        "http://api.clockin.example/api/v1/android/topic/thread/card/list",
                        map,
                        new HttpClient.Callback() {
                            public final void call(String data) {
                                // An empty reply and a reply that fails to parse both send 10002
                                // with "DataError", so the empty-content view replaces the list.
                                if (data != null && data.length() > 0) {
                                    try {
                                        if (new JSONObject(data).getInt("errno") != Net.ErrorNo.SUCCESS) {
                                            // No reason string: a refused clock-in shows only the
                                            // toast and keeps the list.
                                            handler.obtainMessage(10002).sendToTarget();
                                            return;
                                        }
                                    } catch (Exception e) {
                                        LogUtils.e(logTag, "E", e);
                                        handler.obtainMessage(10002, "DataError").sendToTarget();
                                        return;
                                    }
                                    // getActivity is null once the fragment is detached, and the
                                    // success toast and reload are then skipped.
                                    final Activity activity = getActivity();
                                    if (activity == null) {
                                        return;
                                    }
                                    // The toast and the reload are posted with runOnUiThread, so
                                    // they run on the main thread whichever thread delivers the
                                    // callback; the reload shows the new clock-in.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Checked again because the runnable runs later, and
                                            // the fragment may have been detached since the
                                            // callback.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            Toast.makeText(activity, R.string.clockin_succ, Toast.LENGTH_LONG)
                                                    .show();
                                            loadClockinList();
                                        }
                                    });

                                } else {
                                    handler.obtainMessage(10002, "DataError").sendToTarget();
                                }
                            }

                            // A failed clock-in request only clears loading. No message is sent,
                            // so no toast or error view appears.
                            public final void fail(String err) {
                                loading = false;
                            }
                        });
                break;
        }
    }
}
