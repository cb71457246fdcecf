// Stand-in for Crosswalk's XWalkPreferences: switches that XWalkViews made afterwards apply to their WebView
// (enable-javascript, javascript-can-open-window, support-multiple-windows, allow-universal-access-from-file; the
// others, such as animatable-xwalk-view, have no WebView counterpart and are only kept).
package org.xwalk.core;

import java.util.HashMap;

public class XWalkPreferences {

    private static final HashMap<String, Boolean> values = new HashMap<String, Boolean>();

    static {
        values.put("enable-javascript", true);
    }

    public static synchronized void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }

    static synchronized boolean getValue(String key) {
        Boolean value = values.get(key);
        return value != null && value;
    }
}
