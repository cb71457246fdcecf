/*
 * Base for a view's subscription to one match. PollingStateMachine keeps it as the view's tag,
 * feeds it through refresh or onScoreChanged, and calls onPoll periodically when it is realtime.
 */
package com.pelrorex.baofeng.utils.polling;

import android.view.View;

import com.lorririx.durian.common.utils.LogUtils;

import java.util.Map;

/**
 * 比分订阅者
 * @param <VALUE> 比分对象
 * @param <VIEW>  显示该比分对象的View
 */
public abstract class ScoreSubscriber<VALUE, VIEW extends View> {
    
    private static final String TAG = ScoreSubscriber.class.getSimpleName();

    private long matchId;
    private boolean realtime;
    
    // 该构造的订阅者会定时收到onPoll()回调，第二个参数不参与逻辑
    public ScoreSubscriber(long matchId, byte realtimeMarker) {
        super();
        this.matchId = matchId;
        this.realtime = true;
    }

    /**
     * realtime stays false here, so the state machine never calls onPoll on this subscriber.
     */
    public ScoreSubscriber(long matchId) {
        super();
        this.matchId = matchId;
    }

    public final boolean isRealtime() {
        return realtime;
    }

    public final long getMatchId() {
        return matchId;
    }
    
    public abstract void onScoreChanged(VALUE score);
    
    public void onPoll() {};
    
    /**
     * Looks up this subscriber's match id in the map. With no entry, nothing is called.
     */
    public final void refresh(Map<Long, VALUE> scores){
        VALUE score = scores.get(matchId);
        if (score != null) {
            onScoreChanged(score);
            LogUtils.log("ScorePolling", "通知比分界面更新" +
                    " --- update() : " + matchId);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        LogUtils.log("ScorePolling", "finalize  key  : " + matchId);
        super.finalize();
    }
    
    
}
