/*
 * Builds three full-size surfaces stacked in one FrameLayout and keeps at most one of them
 * visible. A player takes its surface from a getter and passes it to setDisplaySurface;
 * resetDisplayChild hides them all again.
 */
package com.lorririx.smart.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The storm players' video area: one surface per decoder kind (system decoder, soft decoder, and
 * the soft player's system-plus mode), of which only the one in use is shown.
 */
public class StormSurface extends FrameLayout {

    private SurfaceView sysSurface;
    private SurfaceView softSurface;
    private SurfaceView sysPlusSurface;

    public StormSurface(Context context) {
        super(context);
        init(context);
    }

    public StormSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        sysSurface = new SurfaceView(context);
        softSurface = new SurfaceView(context);
        sysPlusSurface = new SurfaceView(context);
        // Each child gets its own LayoutParams copy, so a later change to one child's params does
        // not affect the others.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(sysSurface, lp);
        addView(softSurface, new LayoutParams(lp));
        addView(sysPlusSurface, new LayoutParams(lp));
        // All surfaces start GONE. A GONE SurfaceView has no surface created, so setDisplaySurface
        // must be called before a player can draw on it.
        resetDisplayChild();
    }

    /** The surface the system MediaPlayer draws on. */
    public SurfaceView getSysSurface() {
        return sysSurface;
    }

    /** The surface the soft decoder draws on. */
    public SurfaceView getSoftSurface() {
        return softSurface;
    }

    /** The surface of the soft player's system-decoder mode. */
    public SurfaceView getSysPlushSurface() {
        return sysPlusSurface;
    }

    /** Shows the given surface and hides the others; a surface not held here hides them all. */
    public void setDisplaySurface(SurfaceView surface) {
        // Walks every child, not only the three fields, so any other view added to this layout is
        // hidden as well.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == surface ? View.VISIBLE : View.GONE);
        }
    }

    /** Back to no surface shown, as before any player attached. */
    public void resetDisplayChild() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
    }
}
