// Stand-in for DanmakuFlameMaster's IDanmakuView: a view that shows danmaku over a video (see ui.widget.DanmakuView).
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    void setCallback(DrawHandler.Callback callback);

    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    boolean isPrepared();

    void start();

    long getCurrentTime();

    void addDanmaku(BaseDanmaku danmaku);

    void clearDanmakusOnScreen();

    void setVisibility(int visibility);
}
