/*
 * Shows the signed-in user's name and avatar, or a sign-in prompt, above a set of entries that
 * each open a screen. onCreateView wires every entry and the header to one click handler and draws
 * the account once. The onLoginSuccess and onLoginOut hooks of BaseLoginFragment redraw it
 * afterwards. The header asks a guest to log in, and the entries start activities, most of them
 * through open().
 */
package com.pelrorex.baofeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.BuyBlueDiamondActivity;
import com.pelrorex.baofeng.activity.FeedBackActivity;
import com.pelrorex.baofeng.activity.FollowMatchActivity;
import com.pelrorex.baofeng.activity.MoreFollowTopicActivity;
import com.pelrorex.baofeng.activity.MoreReplyTopicActivity;
import com.pelrorex.baofeng.activity.MyCollectionActivity;
import com.pelrorex.baofeng.activity.MyGuessActivity;
import com.pelrorex.baofeng.utils.AppHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

/**
 * The "me" tab: the account (or sign in) and the user's own pages: favourites, posts, bets,
 * lottery beans, followed matches and topics, feedback.
 */
public class TabMeFragment extends BaseLoginFragment {

    /**
     * Each id here gets this fragment as its click listener. An id added here also needs a case in
     * onClick, or a tap on it does nothing.
     */
    private static final int[] ENTRY_IDS = {R.id.me_collection, R.id.me_posts, R.id.me_guess, R.id.me_caidou,
            R.id.me_follow_match, R.id.me_follow_topic, R.id.me_feedback};

    private TextView nameView;
    private ImageView avatarView;

    public static TabMeFragment newInstance() {
        return new TabMeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_me, container, false);
        nameView = (TextView) view.findViewById(R.id.tv_user_name);
        avatarView = (ImageView) view.findViewById(R.id.iv_user_image);
        view.findViewById(R.id.top_info_layout).setOnClickListener(this);
        for (int id : ENTRY_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        showAccount();
        return view;
    }

    @Override
    protected void onLoginSuccess() {
        showAccount();
    }

    @Override
    protected void onLoginOut() {
        showAccount();
    }

    /**
     * Reads from LoginUtils on every call, so whichever hook triggers it, the header follows the
     * stored login.
     */
    private void showAccount() {
        if (LoginUtils.isLoggedIn(getActivity())) {
            nameView.setText(LoginUtils.getLoginString(getActivity(), LoginUtils.KEY_NAME));
            ImageLoader.getInstance().displayImage(LoginUtils.getLoginString(getActivity(), LoginUtils.KEY_HEAD_IMG),
                    R.drawable.bf_sport_default_head, avatarView);
        } else {
            nameView.setText(R.string.login_title);
            // When signed out, the default head is set directly, so a previous user's picture does
            // not stay on screen.
            avatarView.setImageResource(R.drawable.bf_sport_default_head);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_info_layout:
                // When already signed in, a tap on the header does nothing.
                if (!LoginUtils.isLoggedIn(getActivity())) {
                    AppHelper.requireLogin(getActivity());
                }
                break;
            case R.id.me_collection:
                // Favourites and the bean purchase use their activities' own start methods, the
                // purchase with the string "tabme"; the other entries go through open().
                MyCollectionActivity.start(getActivity());
                break;
            case R.id.me_posts:
                open(MoreReplyTopicActivity.class);
                break;
            case R.id.me_guess:
                open(MyGuessActivity.class);
                break;
            case R.id.me_caidou:
                BuyBlueDiamondActivity.start(getActivity(), "tabme");
                break;
            case R.id.me_follow_match:
                open(FollowMatchActivity.class);
                break;
            case R.id.me_follow_topic:
                open(MoreFollowTopicActivity.class);
                break;
            case R.id.me_feedback:
                open(FeedBackActivity.class);
                break;
        }
    }

    private void open(Class<?> screen) {
        // Starts the screen with a plain intent that carries no extras.
        startActivity(new Intent(getActivity(), screen));
    }
}
