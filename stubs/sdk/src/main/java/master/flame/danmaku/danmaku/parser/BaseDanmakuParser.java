// Stand-in for DanmakuFlameMaster's BaseDanmakuParser: gives a danmaku view the danmaku it starts with.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {

    protected abstract IDanmakus parse();

    public IDanmakus getDanmakus() {
        // This stub parses again on every call; DanmakuFlameMaster keeps the first result and
        // returns it after that.
        return parse();
    }
}
