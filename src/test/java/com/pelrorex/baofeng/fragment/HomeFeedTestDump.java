package com.pelrorex.baofeng.fragment;
import android.view.View;
class HomeFeedTestDump {
    static void dump(View v, String in) {
        if (in.length() > 40) return;
        String s = in + v.getClass().getSimpleName();
        if (v.getId() > 0) try { s += " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        if (v instanceof android.widget.TextView) s += " '" + ((android.widget.TextView) v).getText() + "'";
        if (v instanceof android.webkit.WebView) s += " url=" + ((android.webkit.WebView) v).getUrl() + " " + org.robolectric.Shadows.shadowOf((android.webkit.WebView) v).getLastLoadedUrl();
        if (v.getVisibility() != View.VISIBLE) { s += " [vis=" + v.getVisibility() + "]"; System.out.println(s); return; }
        System.out.println(s);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), in + "  ");
    }
}
