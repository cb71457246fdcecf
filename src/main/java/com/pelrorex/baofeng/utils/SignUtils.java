/*
 * Computes request signatures. The Context form reads the saved salt from PreferenceStore and
 * passes it as "salt=<value>"; the two-argument form takes the secret directly, for example a
 * prize token.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;

import com.lorririx.durian.common.utils.HashUtils;
import com.pelrorex.baofeng.prefs.PreferenceStore;

import java.util.Map;
import java.util.TreeMap;

/**
 * The "s" signature of a request to the account and lottery gateways: the MD5 (lower-case hex)
 * of the parameters sorted by name, "k=v" joined by "&" (any "s" left out), followed by the
 * secret: the user's salt from the login answer, or a prize token.
 */
public final class SignUtils {

    private SignUtils() {
    }

    public static String sign(Context context, Map<String, String> params) {
        // Before any login has saved a salt, the secret is "salt=" with an empty value.
        return sign(params, "salt=" + PreferenceStore.getInstance(context).getStringOrDefault("salt", ""));
    }

    public static String sign(Map<String, String> params, String secret) {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy sorts keys in natural string order, so the result does not depend on
        // the caller's map order. params must not be null.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            // Any incoming signature is left out so that a map can be signed again after "s" has
            // been put into it.
            if ("s".equals(e.getKey())) {
                continue;
            }
            if (text.length() != 0) {
                text.append('&');
            }
            // A null value is signed as "k=". For example {b=2, a=1, s=x} with secret "salt=q"
            // gives the text "a=1&b=2&salt=q".
            text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        // The '&' is always added, so an empty map gives the text "&" followed by the secret.
        text.append('&').append(secret == null ? "" : secret);
        return HashUtils.hash(text.toString()).toLowerCase();
    }
}
