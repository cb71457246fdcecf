// Stand-in for DanmakuFlameMaster's DanmakuTimer: the danmaku clock a view draws at, in milliseconds.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;
}
