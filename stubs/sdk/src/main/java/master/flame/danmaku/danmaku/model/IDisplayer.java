// Stand-in for DanmakuFlameMaster's IDisplayer: the text styles a danmaku can be drawn in.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

    int DANMAKU_STYLE_SHADOW = 1;
    int DANMAKU_STYLE_STROKEN = 2;
}
