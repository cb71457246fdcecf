/*
 * Overrides ImageSpan drawing so the drawable is centred between the line's top and bottom instead
 * of resting on the baseline. The size still comes from ImageSpan.
 */
package com.pelrorex.baofeng.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in a line of text (the "top" tag before a title, a picture in a tweet), centred on
 * the line rather than sitting on its baseline.
 */
public class TopTagSpan extends ImageSpan {

    public TopTagSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public TopTagSpan(Drawable drawable, String source) {
        super(drawable, source);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // Saving and restoring keeps the translation from affecting text drawn after the span.
        canvas.save();
        // For a line from top 0 to bottom 60 and a drawable 40 high, drawing starts at y 10,
        // leaving 10 above and 10 below.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
