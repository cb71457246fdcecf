/*
 * Small view helpers: converting dip to pixels, finding a view or inflating its ViewStub, and
 * switching immersive fullscreen on an activity's decor view. setFullscreen reads the current
 * system UI flags and treats the sticky immersive bit as the sign of the current state.
 */
package com.pelrorex.baofeng.cloud.player;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;

public final class ViewUtils {

    public static int dipToPx(final Context context, final int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 dip at density
        // 1.5 gives 15.5 and then 15 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static View findOrInflateView(final View root, final int stubResid, final int viewResid) {
        // root must be non-null, and the view's visibility is left unchanged. Null is returned if
        // neither the view nor the stub is found.
        View view = root.findViewById(viewResid);
        if (view == null) {
            final ViewStub controlViewStub = (ViewStub) root.findViewById(stubResid);
            if (controlViewStub != null) {
                view = controlViewStub.inflate();
            }
        }
        return view;
    }

    // 当前沉浸式状态与目标不同时，切换导航栏、状态栏和沉浸式标志
    public static void setFullscreen(final Activity activity, final boolean fullscreen) {
        if (activity != null) {
            final View decorView = activity.getWindow().getDecorView();
            int visibility = decorView.getSystemUiVisibility();
            if (fullscreen != ((visibility | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == visibility)) {
                // XOR flips each flag, so all three move together only when they already agree
                // with the sticky bit. A flag changed elsewhere is inverted rather than set.
                if (Build.VERSION.SDK_INT >= 14) {
                    visibility ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }
                if (Build.VERSION.SDK_INT >= 16) {
                    visibility ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                if (Build.VERSION.SDK_INT >= 18) {
                    visibility ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
                decorView.setSystemUiVisibility(visibility);
            }
        }
    }
}
