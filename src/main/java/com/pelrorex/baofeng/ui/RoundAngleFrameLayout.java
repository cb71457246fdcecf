/*
 * Gives a FrameLayout rounded corners by erasing them after the children are drawn. dispatchDraw
 * draws the children into an offscreen layer, then for each corner with a positive radius fills
 * the area between the square corner and a quarter circle using a DST_OUT paint, which makes that
 * area transparent before restore composites the layer onto the canvas. Radii come from styled
 * attributes read once in the constructor; with no attribute set every radius stays zero and
 * nothing is cut.
 */
package com.pelrorex.baofeng.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelrorex.baofeng.R;

public class RoundAngleFrameLayout extends FrameLayout {

	private Paint cornerPaint;
    private float topLeftRadius;

    private float topRightRadius;

    private float bottomLeftRadius;

    private float bottomRightRadius;
    
    private Paint layerPaint;
    
    public RoundAngleFrameLayout(Context context) {
        this(context, null);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            // Index 0 is a shared radius defaulting to 0, and indices 1 to 4 feed the top left,
            // top right, bottom left and bottom right radii, each defaulting to the shared one;
            // with a shared 8 dp and only index 1 set to 4 dp, the other three corners get 8 dp.
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleFrameLayout);
            float allRadius = attributes.getDimension(0, 0);
            topLeftRadius = attributes.getDimension(1, allRadius);
            topRightRadius = attributes.getDimension(2, allRadius);
            bottomLeftRadius = attributes.getDimension(3, allRadius);
            bottomRightRadius = attributes.getDimension(4, allRadius);
            attributes.recycle();
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes destination pixels wherever this paint fills, so the white colour
        // matters only through its full alpha.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }
    
	@Override
	protected void dispatchDraw(Canvas canvas) {
		int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The offscreen layer limits the erasing to this view's own drawing rather than what lies
        // beneath it; the restore at the end merges it back.
        canvas.saveLayer(new RectF(0, 0, width, height), layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);

        if (topLeftRadius > 0F) {
            // The outline goes from (0, r) to the corner, along the top to (r, 0), then along the
            // circle back; for r = 10 this removes about 100 - 78.5 = 21.5 square pixels.
            Path path = new Path();
            path.moveTo(0F, topLeftRadius);
            path.lineTo(0F, 0F);
            path.lineTo(topLeftRadius, 0F);
            path.arcTo(new RectF(0F, 0F, topLeftRadius * 2, topLeftRadius * 2), -90F, -90F);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }

        if (topRightRadius > 0F) {
            width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0F);
            path.lineTo(width, 0F);
            path.lineTo(width, topRightRadius);
            // The arc runs from (width, r) back to (width - r, 0) on the circle centred at (width
            // - r, r), closing the top right notch.
            path.arcTo(new RectF(width - topRightRadius * 2, 0F, width, topRightRadius * 2), 0F, -90F);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }

        if (bottomLeftRadius > 0F) {
            height = getHeight();
            Path path = new Path();
            path.moveTo(0F, height - bottomLeftRadius);
            path.lineTo(0F, height);
            path.lineTo(bottomLeftRadius, height);
            // On the circle centred at (r, height - r), the arc goes from the bottom point (r,
            // height) to the left point (0, height - r).
            path.arcTo(new RectF(0F, height - bottomLeftRadius * 2,
                    bottomLeftRadius * 2, height), 90F, 90F);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }

        if (bottomRightRadius > 0F) {
            height = getHeight();
            width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            // The arc starts at (width, height - r), where the last line ended, and sweeps to
            // (width - r, height) on the circle centred at (width - r, height - r).
            path.arcTo(
                    new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0F,
                    90F);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
        canvas.restore();
	}
}
