/*
 * Fetches the full score list over HTTP once per run and hands it to an INetCallback as a map from
 * match id to ScoreItem. PollingStateMachine creates a new instance for each poll, passes itself
 * as the callback and runs it through ThreadUtils, which matters because run blocks on the
 * network. The callback fires only after a successful response whose data.score array is
 * non-empty. Every other outcome ends with no callback, at most with a log line.
 */
package com.pelrorex.baofeng.utils.polling;

import com.pelrorex.baofeng.bean.ScoreItem;
import com.lorririx.durian.common.domain.CurrentPhase;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollRunnable implements Runnable {
	
	private static final String TAG = PollRunnable.class.getSimpleName();
	private INetCallback callback;
	private OkHttpClient client;

	/**
	 * Each instance builds its own OkHttpClient, so polls share no connection pool with each
	 * other.
	 */
	public PollRunnable(INetCallback callback) {
		this.callback = callback;
		client = new OkHttpClient();
	}

	/**
	 * execute() waits for the whole response on the calling thread, so run must not be called on
	 * the Android main thread.
	 */
	@Override
	public void run() {
			LogUtils.log("ScorePolling", "PollRunnable >>> run");
			HttpUrl url = HttpUrl.parse("http://score-feed.example/api/v1/match/score/list").newBuilder().build();
			Request request = new Request.Builder().get().url(url).build();
            Call call = client.newCall(request);
            Response response;

            try {
            	response = call.execute();

                // string() reads the whole body and closes it, so only the failure branch below
                // has to close the body itself.
                if (response != null && response.isSuccessful()) {
                	String str = response.body().string();
                    // The expected shape is {"data": {"score": [...]}}. A missing data object or
                    // an empty score array returns without calling the callback, so no receiver is
                    // told anything for this poll.
                    JSONObject jsonObject = JsonUtils.getJSONObject(new JSONObject(str), "data");
                    if(jsonObject == null) {
                    	return;
                    }
                    JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "score");
                    if (jsonArray == null || jsonArray.length() == 0) {
                        return;
                    }
                    // Keyed by match id: if the array lists the same id twice, the later element
                    // replaces the earlier one.
                    Map<Long, ScoreItem> scoreItems = new HashMap<Long, ScoreItem>();
                    for (int i = 0; i < jsonArray.length(); i ++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        ScoreItem scoreItem = new ScoreItem();
                        long matchId = JsonUtils.getLong(jo, "id");
                        String status = JsonUtils.getString(jo, "status");
                        long score_tm = JsonUtils.getLong(jo, "score_tm");
                        // current_phase is optional; without it the item gets no CurrentPhase at
                        // all rather than an empty one.
                        JSONObject cpObject = JsonUtils.getJSONObject(jo, "current_phase");
                        if (cpObject != null) {
                            CurrentPhase mCurrentPhase = new CurrentPhase();
                            int stopwatch = JsonUtils.getInt(cpObject, "stopwatch");;
                            mCurrentPhase.setName(JsonUtils.getString(cpObject, "name"));
                            mCurrentPhase.setStopwatch(stopwatch);
                            mCurrentPhase.setAlias(JsonUtils.getString(cpObject, "alias"));
                            mCurrentPhase.setAbsoluteTm(JsonUtils.getLong(cpObject, "absolute_tm"));
                            mCurrentPhase.setAlreadySpent(JsonUtils.getLong(cpObject, "already_spent"));
                            scoreItem.setCurrentPhase(mCurrentPhase);
                        }
                        scoreItem.setId(matchId);
                        scoreItem.setStatus(status);
                        scoreItem.setScore_tm(score_tm);

                        // score
                        JSONObject scoresjo = JsonUtils.getJSONObject(jo, "score");
                        // Every key of these sub-objects is parsed as a long. A non-numeric key
                        // throws NumberFormatException, which the outer catch logs, discarding the
                        // whole poll and not just this match.
                        if (scoresjo != null) {
                            Iterator<String> keys = scoresjo.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                int score = JsonUtils.getInt(scoresjo, key);
                                scoreItem.putScore(Long.parseLong(key), score);
                            }
                        }
                        
                        // penalty_score
                        JSONObject penaltyScorejo = JsonUtils.getJSONObject(jo, "penalty_score");
                        if (penaltyScorejo != null) {
                            Iterator<String> keys = penaltyScorejo.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                int score = JsonUtils.getInt(penaltyScorejo, key);
                                scoreItem.putPenaltyScore(Long.parseLong(key), score);
                            }
                        }

                        // set_score
                        JSONObject setScorejo = JsonUtils.getJSONObject(jo, "set_score");
                        // Unlike score and penalty_score, which are read as ints, set and game
                        // scores are kept as strings, one per key.
                        if (setScorejo != null) {
                            Iterator<String> keys = setScorejo.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String score = JsonUtils.getString(setScorejo, key);
                                scoreItem.setSet_score(Long.parseLong(key), score);
                            }
                        }
                        // game_score
                        JSONObject gameScorejo = JsonUtils.getJSONObject(jo, "game_score");
                        if (gameScorejo != null) {
                            Iterator<String> keys = gameScorejo.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String score = JsonUtils.getString(gameScorejo, key);
                                scoreItem.setGame_score(Long.parseLong(key), score);
                            }
                        }
                        
                        scoreItems.put(matchId, scoreItem);
                    }
                    
                    // The callback runs on this worker thread, so the receiver must do its own
                    // locking and hand-off to the UI thread, as PollingStateMachine.onNetCallback
                    // does.
                    this.callback.onNetCallback(scoreItems);
                } else if (response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                // Catching Exception covers network, JSON and number-parse failures alike, so no
                // exception escapes run and the callback is simply skipped.
                LogUtils.log("ScorePolling", TAG + " --- run()" + e);
            }
	}
	
}
