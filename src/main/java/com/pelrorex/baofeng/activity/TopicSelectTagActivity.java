/*
 * Lets the user pick communities from a list fetched from the server and grouped by category,
 * either toggling several as tags or tapping one picture. start passes the mode and the current
 * tags as extras, and onCreate fills selectedTeams and selectedNames from them, builds the adapter
 * and starts the load. The network callback only posts a message, and handlerCallback then either
 * fills and expands every group or shows the error view, whose tap loads again. Taps come back
 * through onCategorySelected, which ends the screen at once in image mode or toggles the selection
 * until done is pressed.
 */
package com.pelrorex.baofeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.CategoryListAdapter;
import com.pelrorex.baofeng.bean.CategoryList;
import com.pelrorex.baofeng.bean.TeamItem;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.net.HttpClient2;
import com.lorririx.durian.common.domain.Net;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks from the communities grouped by category. In tag mode ("ACTIVITY_SHOW_TAGS") the user
 * ticks communities as a topic's tags and done returns them as "selectTags"; in image mode
 * ("ACTIVITY_SHOW_IMAGES") a tap on a community picture returns its address as "selectTagsStr".
 * Both come back in the "tags" bundle of the result.
 */
public class TopicSelectTagActivity extends BaseActivity implements CategoryListAdapter.CategorySelectedCallback,
        IHandlerMessage {

    private static final String MODE_IMAGES = "ACTIVITY_SHOW_IMAGES";

    /**
     * Read once from the intent; any value other than MODE_IMAGES, null included, behaves as tag
     * mode.
     */
    private String mode;
    /**
     * The chosen communities in tap order, kept in step with selectedNames; done returns this
     * list.
     */
    private ArrayList<TeamItem> selectedTeams = new ArrayList<>();
    /**
     * Ids of the selected communities, as strings, which the grid marks as selected.
     */
    private ArrayList<String> selectedNames = new ArrayList<>();
    private CategoryListAdapter adapter;
    private ExpandableListView listView;
    private WeakHandler<TopicSelectTagActivity> handler;

    /**
     * The result reaches the caller's onActivityResult under requestCode; selected may be null,
     * which onCreate treats as no selection.
     */
    public static void start(BaseActivity activity, String mode, int requestCode, ArrayList<TeamItem> selected) {
        Intent intent = new Intent(activity, TopicSelectTagActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("selectTags", selected);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(BaseActivity activity, String mode, int requestCode, ArrayList<TeamItem> selected) {
        start(activity, mode, requestCode, selected);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_select_tag);
        handler = new WeakHandler<>(this);
        mode = getIntent().getStringExtra("mode");
        ArrayList<TeamItem> selected = (ArrayList<TeamItem>) getIntent().getSerializableExtra("selectTags");
        // Both lists are filled from the same items, so they start in step, one id string per
        // team.
        if (selected != null) {
            for (TeamItem item : selected) {
                selectedTeams.add(item);
                selectedNames.add(String.valueOf(item.getId()));
            }
        }
        setImmerseLayout(findViewById(R.id.common_back));
        initBackButton();
        setTitleBar(R.string.topic_select_tags_title);
        // Only tag mode gets the done button, because in image mode a single tap already returns
        // the result.
        if (!MODE_IMAGES.equals(mode)) {
            TextView doneView = (TextView) findViewById(R.id.tv_bar_right_title);
            doneView.setText(R.string.select_topic_category_done);
            doneView.setVisibility(View.VISIBLE);
            doneView.setOnClickListener(this);
        }
        listView = (ExpandableListView) findViewById(R.id.content_listview);
        listView.setGroupIndicator(null);
        // Passes the selectedNames list itself, which onCategorySelected later edits before
        // calling notifyDataSetChanged.
        adapter = new CategoryListAdapter(this, MODE_IMAGES.equals(mode) ? 3 : 2, this, selectedNames);
        listView.setAdapter(adapter);
        showLoadingView();
        loadCommunityList();
    }

    private void loadCommunityList() {
        HttpClient2.sendRequest(this, "http://api.board.sports.example/api/v1/android/board/community/list",
                new HashMap<String, Object>(), new HttpClient2.HttpCallback() {
            @Override
            public void call(String result) {
                // A non-success errno, empty data or any exception while parsing all fall through
                // to message 0 and the error view, so a success errno with empty data still shows
                // the error.
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("errno") == Net.ErrorNo.SUCCESS && !TextUtils.isEmpty(json.optString("data"))) {
                        CategoryList list = new Gson().fromJson(json.getString("data"), CategoryList.class);
                        // Message 1 carries the parsed list to handlerCallback; the return keeps
                        // the failure message below from also being sent.
                        handler.obtainMessage(1, list).sendToTarget();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(0).sendToTarget();
            }

            @Override
            public void fail(String result) {
                handler.obtainMessage(0).sendToTarget();
            }
        });
    }

    @Override
    public void handlerCallback(Message msg) {
        // Runs for both outcomes, so the loading view is always dismissed first.
        dismissLoadingView();
        if (msg.what == 1 && msg.obj != null) {
            adapter.setData((CategoryList) msg.obj);
            // Expands every group so all communities show without further taps.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        } else {
            showNetErroView(R.string.tips_net_error, R.drawable.ic_net_error);
        }
    }

    @Override
    public void onCategorySelected(TeamItem item, int position) {
        if (MODE_IMAGES.equals(mode)) {
            Bundle bundle = new Bundle();
            bundle.putString("selectTagsStr", item.getIcon());
            setResult(RESULT_OK, new Intent().putExtra("tags", bundle));
            finish();
            return;
        }
        // Selection is matched by id string, so two item objects with the same id count as one
        // community.
        String id = String.valueOf(item.getId());
        if (selectedNames.contains(id)) {
            selectedNames.remove(id);
            // Walks backwards so removing at i does not shift an entry not yet checked; every
            // entry with that id is dropped, duplicates included.
            for (int i = selectedTeams.size() - 1; i >= 0; i--) {
                if (selectedTeams.get(i).getId() == item.getId()) {
                    selectedTeams.remove(i);
                }
            }
        } else {
            selectedNames.add(id);
            selectedTeams.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_bar_right_title:
                Bundle bundle = new Bundle();
                bundle.putSerializable("selectTags", selectedTeams);
                setResult(RESULT_OK, new Intent().putExtra("tags", bundle));
                finish();
                break;
            // Retry from the error view: hide it, show loading and send the same request again.
            case R.id.activity_net_error_subTree:
                dismissNetErroView();
                showLoadingView();
                loadCommunityList();
                break;
        }
    }
}
