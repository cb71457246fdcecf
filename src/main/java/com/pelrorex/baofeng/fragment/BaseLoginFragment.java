/*
 * Base for fragments that react to app-wide EventBus events. It registers with the default bus in
 * onCreate and unregisters in onDestroy. Each onEventMainThread method is called by the bus on the
 * main thread for its event type and forwards to an empty hook that a subclass overrides. It
 * creates a WeakHandler once the view exists and routes its messages to dispatchHandlerMsg.
 * showReLogin logs out, clears the ShareSDK accounts and asks the user to log in again.
 */
package com.pelrorex.baofeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.listener.OnEventBusInterface;
import com.pelrorex.baofeng.utils.AppHelper;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.handler.WeakHandler;
import com.lorririx.durian.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class BaseLoginFragment extends BaseFragment implements OnEventBusInterface.OnAppointmentStateListener, OnEventBusInterface.OnAttendTeamLiveRefreshListener, OnEventBusInterface.OnLoginListener, OnEventBusInterface.OnNoAttendTeamDataListener, OnEventBusInterface.OnTopicRefreshListener, IHandlerMessage {
    /**
     * Null until onViewCreated, so messages can be posted only after the view exists.
     */
    protected Handler handler;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new WeakHandler<>(this);
    }

    protected void onAppointmentStateChanged(final String matchId) {

    }

    protected void onRefreshAttendTeam() {

    }

    protected void onNoAttendTeamData() {

    }

    protected void onRefreshTabHome() {

    }

    protected void showLoginWindow(){
        AppHelper.requireLogin(getActivity());
    }

    public void onEventMainThread(OnEventBusInterface.LoginEvent event) {
        // Any login event that is not a success is handled as a logout.
        if (event.hasLoginSucc()) {
            onLoginSuccess();
        } else {
            onLoginOut();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bus delivers events from onCreate to onDestroy, including times when the fragment
        // has no view, so hooks that touch views must check that one exists.
        EventBus.getDefault().register(BaseLoginFragment.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(BaseLoginFragment.this);
    }

    protected void onLoginSuccess() {

    }

    protected void onLoginOut() {
    }

    @Override
    public void handlerCallback(Message msg) {
        dispatchHandlerMsg(msg);
    }

    protected void dispatchHandlerMsg(Message msg) {
    }

    protected void onFollowStatusChanged() {

    }

    protected void showReLogin() {
        ToastUtils.show(getActivity(), R.string.token_timeout_relogin_please);
        // A logout failure is only printed; the account cache is still cleared and the login
        // prompt is still shown.
        try {
            LoginUtils.logout(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearAuthorCache();
        showLoginWindow();
    }

    public void onEventMainThread(OnEventBusInterface.FollowTopicRefreshEvent event) {
        onFollowStatusChanged();
    }

    public void onEventMainThread(OnEventBusInterface.AppointmentStateEvent event) {
        onAppointmentStateChanged(event.getMatchId());
    }

    public void onEventMainThread(OnEventBusInterface.TabHomeRefreshEvent event) {
        onRefreshTabHome();
    }

    /**
     * Removes the cached accounts of all ShareSDK platforms.
     */
    private void clearAuthorCache() {
        Platform[] plat = ShareSDK.getPlatformList();
        if (plat != null) {
            for (Platform platform : plat) {
                PlatformDb db = platform.getDb();
                // A local account record is removed only when the platform's store says it is
                // valid; removeAccount on the platform itself runs for every platform.
                if (db.isValid()) {
                    db.removeAccount();
                }
                platform.removeAccount(true);
            }
        }
    }

    public void onEventMainThread(OnEventBusInterface.AttendTeamLiveRefreshEvent event) {
        onRefreshAttendTeam();
    }

    public void onEventMainThread(OnEventBusInterface.NoAttendTeamDataEvent event) {
        onNoAttendTeamData();
    }

    protected void onUpdateFeedBack() {

    }

    public void onEventMainThread(OnEventBusInterface.UpdateFeedBackEvent event) {
        onUpdateFeedBack();
    }
}
