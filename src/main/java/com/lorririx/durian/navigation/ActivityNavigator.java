/*
 * Builds an explicit intent for a screen class, copies an optional bundle into its extras and
 * starts the screen from the given activity. When asked, it finishes that activity afterwards. A
 * null activity or target does nothing.
 */
package com.lorririx.durian.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opens a screen of the app with its arguments. */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    /**
     * Starts target with args as its extras (none when null); with finish, the current screen
     * closes behind it.
     */
    public static void startActivity(Activity activity, Class<? extends Activity> target, Bundle args, boolean finish) {
        if (activity == null || target == null) {
            return;
        }
        Intent intent = new Intent(activity, target);
        if (args != null) {
            intent.putExtras(args);
        }
        activity.startActivity(intent);
        // finish runs only after startActivity, so the current screen closes behind the one just
        // started.
        if (finish) {
            activity.finish();
        }
    }
}
