/*
 * Shared helpers for tests that need a signed-in user or the backend's stored records.
 */
package com.pelrorex.baofeng.utils;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.LoginActivity;
import com.pelrorex.baofeng.backend.TestHooks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** What the account, push and task tests share: signing in from the login page, and the backend's records. */
public final class SignIn {

    private SignIn() {
    }

    /** Taps QQ on the login page and waits until the token service's answer is stored. */
    public static LoginActivity withQQ() {
        // Each call builds a fresh LoginActivity and returns only after LoginUtils reports the
        // user signed in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_qq).performClick();
        TestSupport.waitFor("the app's token", () -> LoginUtils.isLoggedIn(login));
        return login;
    }

    /** The records the backend keeps in one list whose field has the given value. */
    public static List<JSONObject> records(String list, String field, String value) throws JSONException {
        // TestHooks.records gives the list as JSON array text, which is parsed whole on each call.
        JSONArray all = new JSONArray(TestHooks.records(list));
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            // An exact string match on one field; a record that lacks the field never matches a
            // non-empty value.
            if (value.equals(all.getJSONObject(i).optString(field))) {
                found.add(all.getJSONObject(i));
            }
        }
        return found;
    }
}
