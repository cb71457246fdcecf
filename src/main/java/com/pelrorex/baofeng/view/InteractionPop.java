/*
 * Shows a match's interaction summary in a pop over an anchor view, and loads it from a stats
 * endpoint each time show runs. The PopupWindow and its child views are built on the first show
 * and kept, so later shows reuse them and only load changes the texts. The parse step keeps the
 * data object only when errno equals Net.ErrorNo.SUCCESS. onSuccess then fills the count and the
 * top fan, or blanks the top fan when there is none.
 */
package com.pelrorex.baofeng.view;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.InteractionChartsActivity;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.domain.Net;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The interaction summary of a match over the player: how many fans took part and the top one,
 * with a link to the full charts. Reloaded on every show.
 */
public class InteractionPop {

    /**
     * Used only to check that an activity is attached and as the inflation context.
     */
    private final Fragment fragment;
    private final View anchor;
    private final String matchId;
    private PopupWindow popupWindow;
    /**
     * These views are null until the first show builds the pop.
     */
    private TextView countView;
    private TextView nameView;
    private TextView scoreView;
    private ImageView avatarView;

    public InteractionPop(Fragment fragment, View anchor, String matchId) {
        this.fragment = fragment;
        this.anchor = anchor;
        this.matchId = matchId;
    }

    public void show() {
        // Without an activity the fragment is detached, so nothing is built or loaded.
        if (fragment.getActivity() == null) {
            return;
        }
        // Built once. Later shows skip this block and keep the same views and listeners.
        if (popupWindow == null) {
            View content = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.pop_interaction, null);
            countView = (TextView) content.findViewById(R.id.tv_count);
            nameView = (TextView) content.findViewById(R.id.tv_name);
            scoreView = (TextView) content.findViewById(R.id.tv_score);
            avatarView = (ImageView) content.findViewById(R.id.iv_avatar);
            content.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            content.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the charts for the same match id; the pop itself stays open.
                    InteractionChartsActivity.start(v.getContext(), matchId);
                }
            });
            // The pop takes the anchor's size and is focusable, so it receives touches while
            // shown.
            popupWindow = new PopupWindow(content, anchor.getWidth(), anchor.getHeight(), true);
            // A background drawable is set so that the outside-touch setting below can close the
            // pop.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
        }
        // The negative offset raises the pop by the anchor's height so it covers the anchor
        // instead of hanging below it. A 200-pixel anchor gives an offset of -200.
        popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
        // Loading starts after showing, so on a later show the previous numbers stay visible until
        // the reply replaces them.
        load();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void load() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", matchId);
        HttpClient3.get("http://r.rt.live-sports.example/api/stats/v1/event/result", params, new HttpClient3.HttpCallback<JSONObject>() {
            @Override
            public JSONObject parse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Any other errno, or a reply that is not JSON, gives null instead of a data
                    // object.
                    return json.optInt("errno") == Net.ErrorNo.SUCCESS ? json.optJSONObject("data") : null;
                } catch (JSONException e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                // A missing "number" shows as 0.
                countView.setText(String.valueOf(data.optInt("number")));
                JSONObject top = data.optJSONObject("topfinger");
                // A top fan counts only when it has a name. Otherwise the name and score are
                // blanked, and the avatar keeps its last image.
                if (top != null && top.has("name")) {
                    nameView.setText(top.optString("name"));
                    scoreView.setText(String.valueOf(top.optLong("score")));
                    ImageLoader.getInstance().displayImage(top.optString("avatar"), avatarView);
                } else {
                    nameView.setText("");
                    scoreView.setText("");
                }
            }
        });
    }
}
