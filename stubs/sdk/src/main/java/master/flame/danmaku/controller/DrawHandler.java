// Stand-in for DanmakuFlameMaster's DrawHandler: the callback of a danmaku view.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        /** The view has its danmaku and may be started. */
        void prepared();

        /** Each frame, with the clock it is drawn at. */
        void updateTimer(DanmakuTimer timer);

        /** A danmaku came on screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** The last danmaku on screen left it. */
        void drawingFinished();
    }
}
