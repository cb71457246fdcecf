/*
 * Shows a support popup over an anchor and fills it in two network steps. loadSides reads the
 * match's two teams and stores their ids, then loadSupport reads support counts keyed by those
 * ids. Tapping a side calls loadSupport with that side's id, which adds one support and returns
 * the new counts. leftId and rightId are the state the steps share: loadSupport does nothing until
 * loadSides has set them. Every reply goes through data, which keeps only the data object of a
 * successful reply.
 */
package com.pelrorex.baofeng.view;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.domain.Net;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Support a side of a match over the player: the two sides with their support counts; a tap on a
 * side adds one support for it and shows the new counts.
 */
public class SupportPop {

    private final Fragment fragment;
    private final View anchor;
    private final String matchId;
    private PopupWindow popupWindow;
    private TextView leftName;
    private TextView rightName;
    private TextView leftCount;
    private TextView rightCount;
    private String leftId;
    private String rightId;

    public SupportPop(Fragment fragment, View anchor, String matchId) {
        this.fragment = fragment;
        this.anchor = anchor;
        this.matchId = matchId;
    }

    public void show() {
        if (fragment.getActivity() == null) {
            return;
        }
        // Each show inflates new views and builds a new popup, then replaces the stored text views
        // with the new ones.
        View content = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.pop_support, null);
        leftName = (TextView) content.findViewById(R.id.tv_left_name);
        rightName = (TextView) content.findViewById(R.id.tv_right_name);
        leftCount = (TextView) content.findViewById(R.id.tv_left_score);
        rightCount = (TextView) content.findViewById(R.id.tv_right_score);
        content.findViewById(R.id.rl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the sides have loaded, leftId is null and loadSupport ignores the tap.
                loadSupport(leftId);
            }
        });
        content.findViewById(R.id.rl_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSupport(rightId);
            }
        });
        content.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Sized to the anchor and then moved up by its height, the popup covers the anchor
        // exactly; the following lines let a touch outside the popup dismiss it.
        popupWindow = new PopupWindow(content, anchor.getWidth(), anchor.getHeight(), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
        // Loading starts only after the window is shown, so the popup appears before any reply
        // arrives.
        loadSides();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Reads the match's two sides, then their counts. */
    private void loadSides() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", matchId);
        HttpClient3.get("http://api.example/api/v1/android/event/match", params, new HttpClient3.HttpCallback<JSONObject>() {
            @Override
            public JSONObject parse(String response) {
                // Reduces the reply to its match object, or to null when data finds no successful
                // data object.
                JSONObject data = data(response);
                return data == null ? null : data.optJSONObject("match");
            }

            @Override
            public void onSuccess(JSONObject match) {
                JSONObject team1 = match.optJSONObject("team1");
                JSONObject team2 = match.optJSONObject("team2");
                // Both teams are needed; if either is missing, the ids stay unset and taps on the
                // sides stay ignored.
                if (team1 != null && team2 != null) {
                    leftId = team1.optString("id");
                    rightId = team2.optString("id");
                    leftName.setText(team1.optString("name"));
                    rightName.setText(team2.optString("name"));
                    // A null team id only reads the counts and adds no support.
                    loadSupport(null);
                }
            }
        });
    }

    /**
     * Reads the counts; with a side id it first adds one support for that side.
     */
    private void loadSupport(String teamId) {
        // leftId is set only in loadSides, so this check stops calls made before the sides arrive.
        if (leftId == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", matchId);
        if (teamId != null) {
            // Only a request with team_id adds a support; onSuccess reads the reply the same way
            // either way.
            params.put("team_id", teamId);
        }
        HttpClient3.get("http://r.rt.livestats.example/api/stats/v1/party/support", params, new HttpClient3.HttpCallback<JSONObject>() {
            @Override
            public JSONObject parse(String response) {
                return data(response);
            }

            @Override
            public void onSuccess(JSONObject counts) {
                // Counts are keyed by team id, and optInt gives 0 for a missing key: e.g. a reply
                // of {"7": 12} with leftId "7" and rightId "8" shows 12 and 0.
                leftCount.setText(String.valueOf(counts.optInt(leftId)));
                rightCount.setText(String.valueOf(counts.optInt(rightId)));
            }
        });
    }

    /**
     * Returns the data object only when errno equals Net.ErrorNo.SUCCESS; a missing errno reads as
     * 0 through optInt, and text that is not JSON gives null instead of throwing.
     */
    static JSONObject data(String response) {
        try {
            JSONObject json = new JSONObject(response);
            return json.optInt("errno") == Net.ErrorNo.SUCCESS ? json.optJSONObject("data") : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
