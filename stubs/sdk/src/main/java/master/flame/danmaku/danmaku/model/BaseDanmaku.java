// Stand-in for DanmakuFlameMaster's BaseDanmaku: one comment flying over the video, with its text, look and timing.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    public final int type;
    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    /** When it appears, on the danmaku clock. */
    public long time;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public Duration duration;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }
}
