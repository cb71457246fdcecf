// Stand-in for DanmakuFlameMaster's IDanmakus: a set of danmaku.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {

    List<BaseDanmaku> list();
}
