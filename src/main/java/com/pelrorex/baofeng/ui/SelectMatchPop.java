/*
 * Popup that lists matches through MatchListAdapter and stores the chosen one in a home layout
 * item's MatchInfo record. Handler message 1 delivers the list and hides the loading subtree, and
 * message 2 dismisses the popup. A selection either copies one team into a record that lacks the
 * other team, or, through selectMatch, replaces the record and runs FollowMatchTask on a worker
 * thread unless the match is already followed. The popup is dismissed after every selection.
 */
package com.pelrorex.baofeng.ui;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.adapter.MatchListAdapter;
import com.pelrorex.baofeng.bean.HomeItem.HomeLayoutItem;
import com.pelrorex.baofeng.bean.MatchInfo;
import com.pelrorex.baofeng.listener.OnMatchActionListener;
import com.pelrorex.baofeng.db.FollowManager;
import com.pelrorex.baofeng.task.FollowMatchTask;
import com.pelrorex.baofeng.view.LoadingView;
import com.lorririx.durian.common.handler.IHandlerMessage;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.ThreadUtils;
import com.lorririx.durian.common.utils.ToastUtils;

import java.util.List;

public class SelectMatchPop extends PopupWindow implements View.OnClickListener, MatchListAdapter.MatchSelectListener,
        IHandlerMessage {

    HomeLayoutItem matchLayoutItem;

    private Context context;

    private OnMatchActionListener listener;

    private MatchListAdapter adapter;

    private long matchId;

    /**
     * 赛事列表类型
     */
    private int type;


    @Override
    public void handlerCallback(Message msg) {

        switch (msg.what){
            case 1:{
                // The cast is unchecked, so obj must be a List of MatchInfo; the list is passed
                // together with the current type.
                List<MatchInfo> list = (List<MatchInfo>) msg.obj;
                adapter.setData(list,type);
                // With no loadingParent, only the adapter is updated.
                if (loadingParent != null){//隐藏Loading页面
                    View loadingView = loadingParent.findViewById(R.id.fragment_loading_subTree);
                    if (loadingView != null){
                        loadingView.setVisibility(View.GONE);
                        LoadingView loadingView1 = (LoadingView) loadingView.findViewById(R.id.loading_view);
                        if (loadingView1 != null){
                            loadingView1.stopLoading();
                        }
                    }
                }
            }
            break;
            case 2:{
                dismiss();
            }
            break;
            default:
                break;
        }
    }


    private View loadingParent ;


    @Override
    public void onClick(View v) {
        // Both the centre area and the cancel button simply dismiss.
        switch (v.getId()){
            case R.id.v_center:
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }


    @Override
    public final void onMatchSelected(MatchInfo matchInfo) {

        // The record is created empty when missing, so the getTeam checks below never see a null
        // record.
        MatchInfo matchInRecord = (MatchInfo) matchLayoutItem.getOther();
        if (matchInRecord == null) {
            matchInRecord = new MatchInfo(); //如果没有配置一场阵容超级赛程，new MatchInfo，设置进去
            matchLayoutItem.setOther(matchInRecord);
        }
        // For type 2, a record without team2 only receives the chosen match's team1; every other
        // type mirrors this, filling team2 when team1 is absent.
        if (type == 2) {
            if (matchInRecord.getTeam2() == null) {//如果没有配置二场阵容超级赛程，只把一场match设置进去即可
                matchInRecord.setTeam1(matchInfo.getTeam1());
                if (listener != null) {
                }
            } else {
                selectMatch(matchInfo);
            }
        } else {
            if (matchInRecord.getTeam1() == null) {//如果没有配置二场阵容超级赛程，只把二场match设置进去即可
                matchInRecord.setTeam2(matchInfo.getTeam2());
                if (listener != null) {
                }
            } else {
                selectMatch(matchInfo);
            }
        }

        dismiss();
    }

    private void selectMatch(MatchInfo matchInfo) {
        // An already-followed match shows a toast and leaves the record unchanged, though the
        // caller still dismisses the popup.
        boolean isHasFollowed = FollowManager.getInstance(context).hasFollowed(matchInfo.getId());
        if (isHasFollowed) {
            ToastUtils.show(context, context.getString(R.string.match_has_followed));// 该赛事已被关注
            return;
        }
        LogUtils.log("mvq","setCompleteMatch() called ");
        matchLayoutItem.setOther(matchInfo);
        // The follow task receives the chosen match together with the matchId field and runs
        // through ThreadUtils, off the calling thread.
        ThreadUtils.execute(new FollowMatchTask(context, matchInfo, matchId, new OnMatchActionListener() {
        }));
    }

}
