// Stand-in for DanmakuFlameMaster's DanmakuView: draws each danmaku right to left across the view in its duration, on
// the first free line (up to the context's maximum), with the context's text scale, speed and stroke; a fixed-top one
// stays centred on its line.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DanmakuView extends View implements IDanmakuView {

    private static final long DEFAULT_DURATION = 4000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();
    private final List<Integer> lines = new ArrayList<Integer>();
    private DrawHandler.Callback callback;
    private DanmakuContext config = DanmakuContext.create();
    private boolean prepared;
    private long startedAt = -1;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        // This stub only ever calls prepared(); updateTimer, danmakuShown and drawingFinished are
        // never sent, while DanmakuFlameMaster reports each frame, each danmaku shown and the end
        // of drawing.
        this.callback = callback;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        IDanmakus initial = parser.getDanmakus();
        synchronized (items) {
            items.clear();
            lines.clear();
        }
        if (initial != null) {
            for (BaseDanmaku danmaku : initial.list()) {
                addDanmaku(danmaku);
            }
        }
        prepared = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void start() {
        startedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public long getCurrentTime() {
        return startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt;
    }

    /** Takes the first line whose last danmaku has cleared the right edge; with every line busy it is dropped. */
    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        Integer max = config.maximumLines.get(danmaku.type);
        int maxLines = max != null ? max : Math.max(1, getHeight() / (int) Math.max(1, lineHeight(danmaku)));
        synchronized (items) {
            if (!config.duplicateMerging || !isOnScreen(danmaku.text)) {
                for (int line = 0; line < maxLines; line++) {
                    if (isLineFree(line, danmaku.type)) {
                        items.add(danmaku);
                        lines.add(line);
                        break;
                    }
                }
            }
        }
        postInvalidate();
    }

    @Override
    public void clearDanmakusOnScreen() {
        synchronized (items) {
            items.clear();
            lines.clear();
        }
        invalidate();
    }

    private boolean isOnScreen(CharSequence text) {
        for (BaseDanmaku d : items) {
            if (String.valueOf(d.text).equals(String.valueOf(text))) {
                return true;
            }
        }
        return false;
    }

    private boolean isLineFree(int line, int type) {
        Boolean noOverlap = config.preventOverlapping.get(type);
        for (int i = 0; i < items.size(); i++) {
            BaseDanmaku d = items.get(i);
            if (lines.get(i) == line && d.type == type
                    && (type != BaseDanmaku.TYPE_SCROLL_RL || (noOverlap != null && noOverlap && left(d) + width(d) > getWidth()))) {
                return false;
            }
        }
        return true;
    }

    private long duration(BaseDanmaku d) {
        return (long) ((d.duration != null ? d.duration.value : DEFAULT_DURATION) / config.scrollSpeedFactor);
    }

    private float textSize(BaseDanmaku d) {
        return (d.textSize > 0 ? d.textSize : 25) * config.scaleTextSize;
    }

    private float lineHeight(BaseDanmaku d) {
        return textSize(d) + 2 * d.padding;
    }

    private float width(BaseDanmaku d) {
        paint.setTextSize(textSize(d));
        return paint.measureText(String.valueOf(d.text)) + 2 * d.padding;
    }

    private float left(BaseDanmaku d) {
        float w = width(d);
        if (d.type != BaseDanmaku.TYPE_SCROLL_RL) {
            return (getWidth() - w) / 2;
        }
        float progress = (float) (getCurrentTime() - d.time) / duration(d);
        return getWidth() - progress * (getWidth() + w);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startedAt < 0) {
            return;
        }
        long now = getCurrentTime();
        boolean any = false;
        synchronized (items) {
            Iterator<BaseDanmaku> it = items.iterator();
            Iterator<Integer> lineIt = lines.iterator();
            while (it.hasNext()) {
                BaseDanmaku d = it.next();
                int line = lineIt.next();
                if (now > d.time + duration(d)) {
                    it.remove();
                    lineIt.remove();
                    continue;
                }
                any = true;
                if (now < d.time) {
                    continue;
                }
                float y = line * lineHeight(d) + d.padding + textSize(d);
                float x = left(d) + d.padding;
                String text = String.valueOf(d.text);
                // A shadow style is drawn as a stroke styleValue wide, the same as the stroke
                // style, where DanmakuFlameMaster draws a blurred shadow of that radius.
                if (config.style == IDisplayer.DANMAKU_STYLE_STROKEN || config.style == IDisplayer.DANMAKU_STYLE_SHADOW) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(config.styleValue);
                    paint.setColor(d.textShadowColor);
                    canvas.drawText(text, x, y, paint);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(d.textColor);
                canvas.drawText(text, x, y, paint);
            }
        }
        if (any) {
            postInvalidateOnAnimation();
        }
    }
}
