/*
 * Turns a subjects response into SubjectItem objects, each with its answer options and per-option
 * percentages. parseSubjects returns null unless errno is success and data.body holds at least one
 * entry, and otherwise returns one SubjectItem per entry. parseSubject reads the scalar fields and
 * parses the option string as a JSON array when it looks like one. It then sums the options'
 * answer counts into all_users_count and sets each option's percent from its own count and that
 * total.
 */
package com.pelrorex.baofeng.utils;

import com.pelrorex.baofeng.bean.SubjectItem;
import com.pelrorex.baofeng.bean.SubjectOptionItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.JsonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.domain.Net;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SubjectParser extends JsonUtils {

    /**
     * Callers must handle null both for error responses and for an empty body; a missing body key
     * throws JSONException, because getJSONArray is called directly.
     */
    public static ArrayList<SubjectItem> parseSubjects(String subjectStrings) throws JSONException {
        ArrayList<SubjectItem> subjectLists = null;
        JSONObject root = new JSONObject(subjectStrings);
        int errno = getInt(root, "errno");
        if (errno == Net.ErrorNo.SUCCESS) {
            JSONObject dataObject = getJSONObject(root, "data");
            ArrayList<SubjectItem> sub = new ArrayList<>();
            if (dataObject != null) {
                JSONArray subArray = dataObject.getJSONArray("body");
                if (subArray == null || subArray.length() == 0) {
                    subjectLists = null;
                } else {
                    for (int i = 0; i < subArray.length(); i ++) {
                        // getJSONObject throws for an entry that is not an object, so one bad
                        // entry aborts the whole list.
                        sub.add(parseSubject(subArray.getJSONObject(i)));
                    }

                    subjectLists = sub;
                }
            }
        }

        return subjectLists;
    }

    public static SubjectItem parseSubject(JSONObject subject) throws JSONException {
        if (subject == null) {
            return null;
        }
        SubjectItem item = new SubjectItem();
        int subjectId = getInt(subject, "subject_id");
        String question = getString(subject, "question");
        String status = getString(subject, "status");
        String option = getString(subject, "option");
        int answer = getInt(subject, "answer");
        long end_time = getLong(subject, "deadline");
        int user_answer = getInt(subject, "user_answer");
        int bet_count = getInt(subject, "bet_count");
        int win_count = getInt(subject, "win_count");
        long time_delta = getLong(subject, "time_delta");
        String bonus = getString(subject, "bonus");
        float account = getFloat(subject, "account");
        LogUtils.debug("", "account  " + account);
        int allUsersCount = 0;
        List<SubjectOptionItem> opitons = new ArrayList<>();

        // The option text is parsed only if it starts with '[' and is longer than three
        // characters, so a short string such as [] yields no options.
        if (option != null && option.length() > 3 && option.startsWith("[")) {
            parseOptions(opitons, new JSONArray(option), subjectId);
        }

        if (opitons.size() > 0) {
            for (int i = 0; i < opitons.size(); i ++) {
                // Counts are stored as strings and parsed here; a non-numeric count makes
                // Integer.valueOf throw NumberFormatException, which leaves parseSubject.
                allUsersCount += Integer.valueOf(opitons.get(i).getOptionCount());
            }

            // Percentages use the total from the first loop: counts 3 and 1 give a total of 4, so
            // calcPercent receives 3 of 4 and 1 of 4.
            for (int i = 0; i < opitons.size(); i ++) {
                opitons.get(i).setPercent(
                        DensityUtils.calcPercent(Integer.valueOf(opitons.get(i).getOptionCount()),
                                allUsersCount));
            }
        }

        item.setSubject_id(subjectId);
        item.setQuestion(question);
        item.setStatus(status);
        item.setOption(option);
        item.setAnswer(answer);
        item.setDeadline(end_time);
        item.setUser_answer(user_answer);
        item.setBet_count(bet_count);
        LogUtils.debug("", "time_delta   " + time_delta);
        item.setTime_delta(time_delta);
        item.setWin_count(win_count);
        item.setBonus(bonus);
        item.setOptions(opitons);
        item.setAccount(account);
        // all_users_count stays 0 when there are no options.
        item.setAll_users_count(allUsersCount);

        return item;
    }

    private static void parseOptions(List<SubjectOptionItem> options, JSONArray optionArray,
                                     int subjectId) throws JSONException {
        for (int i = 0; i < optionArray.length(); i ++) {
            // optJSONObject yields null for an entry that is not an object, and that null is
            // passed on to getString.
            JSONObject object = optionArray.optJSONObject(i);
            String name = getString(object, "name");
            String id = getString(object, "");
            String optionCount = getString(object, "answer_count");
            SubjectOptionItem item = new SubjectOptionItem();

            item.setOption(name);
            item.setOptionId(id);
            // Each option carries the id of its parent subject.
            item.setSubjectId(subjectId);
            item.setOptionCount(optionCount);
            options.add(item);
        }
    }

}
