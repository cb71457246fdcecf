/*
 * Fetches the guessing subjects of one match with a GET carrying match_id, then parses the body
 * through SubjectParser in the HttpCallback's parse step. The parsed list goes to onSuccess and
 * then on to onLoaded, while a transport failure goes to onFail. Each load call sends a new
 * request; nothing is kept between calls.
 */
package com.pelrorex.baofeng.match.loader;

import com.pelrorex.baofeng.bean.SubjectItem;
import com.pelrorex.baofeng.match.callback.MatchDataCallback;
import com.pelrorex.baofeng.utils.SubjectParser;
import com.lorririx.durian.common.net.HttpClient3;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the guessing subjects of a match. No subject at all is an empty list, not a failure.
 */
public class MatchSubjectLoader {

    static final String URL = "https://api.quiz.example/api/v1/android/quiz/subject/list";

    private final String matchId;
    private final MatchDataCallback<SubjectItem> callback;

    public MatchSubjectLoader(String matchId, MatchDataCallback<SubjectItem> callback) {
        this.matchId = matchId;
        this.callback = callback;
    }

    public void load() {
        HashMap<String, String> params = new HashMap<>();
        params.put("match_id", matchId);
        HttpClient3.get(URL, params, new HttpClient3.HttpCallback<ArrayList<SubjectItem>>() {
            @Override
            public ArrayList<SubjectItem> parse(String response) {
                try {
                    ArrayList<SubjectItem> subjects = SubjectParser.parseSubjects(response);
                    // A null from the parser becomes an empty list, so onLoaded never gets null
                    // from this path.
                    return subjects == null ? new ArrayList<SubjectItem>() : subjects;
                } catch (JSONException e) {
                    // Malformed JSON yields null instead of a list.
                    return null;
                }
            }

            @Override
            public void onSuccess(ArrayList<SubjectItem> subjects) {
                callback.onLoaded(subjects);
            }

            @Override
            public void onFailure(String message) {
                // The message is dropped, so callers learn only that the load failed.
                callback.onFail();
            }
        });
    }
}
