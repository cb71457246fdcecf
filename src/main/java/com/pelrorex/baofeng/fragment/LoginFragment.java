/*
 * Signs the user in through a social platform in two steps. First ThirdLoginUtil authorises with
 * the chosen platform and calls back here. Then UserLoginHelper logs in to the app's server, with
 * this fragment as its listener. A platform passed in the arguments starts authorisation as soon
 * as the view exists; otherwise a button picks the platform. The loggingIn flag lets only one
 * attempt run at a time. On success a LoginEvent goes out on EventBus and the page leaves.
 */
package com.pelrorex.baofeng.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.activity.GuideActivity;
import com.pelrorex.baofeng.activity.MainActivity;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.thread.LoginTask;
import com.pelrorex.baofeng.utils.ThirdLoginUtil;
import com.pelrorex.baofeng.utils.UserLoginHelper;
import com.lorririx.durian.common.utils.ToastUtils;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import de.greenrobot.event.EventBus;

/**
 * The login page: sign in with QQ, Weibo or WeChat. The platform's authorisation gives the
 * account, which is then exchanged with the server for the app's token. In the first-run guide
 * the page also lets the user go on to the main screen without signing in.
 */
public class LoginFragment extends BaseFragment implements ThirdLoginUtil.LoginCallback, LoginTask.LoginListener {

    private static final String ARG_PLATFORM = "platform";

    /**
     * Set when authorisation starts. It is cleared by onAuthorFail, onAuthorCancel and both server
     * results, so repeated taps never start a second attempt while one is running.
     */
    private boolean loggingIn;

    public static LoginFragment newInstance() {
        // A null platform means no automatic authorisation, because onViewCreated skips an empty
        // value.
        return newInstance(null);
    }

    public static LoginFragment newInstance(String platform) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PLATFORM, platform);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        view.findViewById(R.id.btn_login_qq).setOnClickListener(this);
        view.findViewById(R.id.btn_login_weibo).setOnClickListener(this);
        view.findViewById(R.id.btn_login_wechat).setOnClickListener(this);
        View skip = view.findViewById(R.id.btn_login_skip);
        skip.setVisibility(getActivity() instanceof GuideActivity ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String platform = getArguments() != null ? getArguments().getString(ARG_PLATFORM) : null;
        // This is skipped while state is being restored, so re-creating the page, for example on
        // rotation, does not start a second authorisation.
        if (savedInstanceState == null && !TextUtils.isEmpty(platform)) {
            authorize(platform);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_qq:
                authorize(QQ.NAME);
                break;
            case R.id.btn_login_weibo:
                authorize(SinaWeibo.NAME);
                break;
            case R.id.btn_login_wechat:
                authorize(Wechat.NAME);
                break;
            case R.id.btn_login_skip:
                leave();
                break;
        }
    }

    private void authorize(String platform) {
        if (loggingIn) {
            return;
        }
        loggingIn = true;
        // The shared instance is initialised again with the current activity and given this
        // fragment as its callback on every attempt.
        ThirdLoginUtil login = ThirdLoginUtil.getInstance();
        login.init(getActivity());
        login.setLoginCallback(this);
        login.authorize2(platform);
    }

    @Override
    public void onAuthorSuccess() {
        // The server login receives the application context rather than the activity. loggingIn
        // stays set until onLoginSuccess or onLoginFailed arrives.
        UserLoginHelper.login(getActivity().getApplicationContext(), this, false);
    }

    @Override
    public void onAuthorFail(ThirdLoginUtil.AuthorizeResultType authorizeResultType) {
        loggingIn = false;
        if (isAdded()) {
            // WECHAT_NOT has its own message; every other failure type shows the generic login
            // failure.
            ToastUtils.show(getActivity(), authorizeResultType == ThirdLoginUtil.AuthorizeResultType.WECHAT_NOT
                    ? R.string.wechat_not_installed : R.string.login_fail);
        }
    }

    @Override
    public void onAuthorCancel() {
        loggingIn = false;
    }

    @Override
    public void onLoginSuccess(String avatar) {
        loggingIn = false;
        // The event is posted even when the fragment is detached, so listeners on other screens
        // still hear of the login. Only the toast and leave() need the activity.
        EventBus.getDefault().post(new OnEventBusInterface.LoginEvent(true));
        if (isAdded()) {
            ToastUtils.show(getActivity(), R.string.login_succ);
            leave();
        }
    }

    @Override
    public void onLoginFailed(String errorCode) {
        loggingIn = false;
        if (isAdded()) {
            ToastUtils.show(getActivity(), R.string.login_fail);
        }
    }

    /** Closes the login page; from the guide it goes on to the main screen. */
    private void leave() {
        Activity activity = getActivity();
        // leave() needs an attached activity. Both callers provide one: the button through its
        // click, and onLoginSuccess through isAdded().
        if (activity instanceof GuideActivity) {
            MainActivity.start(activity);
        }
        activity.finish();
    }
}
