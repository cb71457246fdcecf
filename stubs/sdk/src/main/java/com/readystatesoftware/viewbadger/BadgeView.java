// Stand-in for viewbadger's BadgeView: a text badge laid over the top-right corner of a target view once shown.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    private final View target;
    private boolean applied;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        // In this stub the constructor only hides the badge, and show() attaches it; viewbadger's
        // BadgeView wraps the target as soon as it is constructed. No default rounded coloured
        // background is drawn here either, unlike the library.
        setVisibility(View.GONE);
    }

    /**
     * Puts the badge over the target: into the target's FrameLayout parent, or into a FrameLayout that takes the
     * target's place in any other parent. A target with no parent yet keeps the badge unattached.
     */
    public void show() {
        if (!applied && target != null && target.getParent() instanceof ViewGroup) {
            ViewParent parent = target.getParent();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
            if (parent instanceof FrameLayout) {
                ((FrameLayout) parent).addView(this, lp);
            } else {
                ViewGroup group = (ViewGroup) parent;
                int index = group.indexOfChild(target);
                ViewGroup.LayoutParams targetLp = target.getLayoutParams();
                group.removeView(target);
                FrameLayout container = new FrameLayout(getContext());
                group.addView(container, index, targetLp);
                container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                container.addView(this, lp);
            }
            applied = true;
        }
        setVisibility(View.VISIBLE);
    }
}
