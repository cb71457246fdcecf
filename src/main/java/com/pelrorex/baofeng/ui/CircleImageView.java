/*
 * Clips the image to a circle centered in the view and strokes a ring on top of it. The ring is 1
 * dp wide and white unless setBorderColorResource changes it; both setters redraw at once.
 */
package com.pelrorex.baofeng.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image shown inside a circle with a thin ring around it. The ring is drawn inside the circle's
 * edge, over the image when border overlay is on and around a smaller image otherwise.
 */
public class CircleImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private float borderWidth;
    private boolean borderOverlay = true;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderColorResource(int colorRes) {
        borderPaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    public void setBorderOverlay(boolean borderOverlay) {
        this.borderOverlay = borderOverlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a view 100 by 80 px at density 2 gives cx 50, cy 40 and radius 40; with overlay
        // off the image is clipped to radius 38, and the ring is stroked at radius 39 with width
        // 2, covering 38 to 40, so it never leaves the view.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float imageRadius = borderOverlay ? radius : radius - borderWidth;
        clipPath.reset();
        clipPath.addCircle(cx, cy, imageRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
    }
}
