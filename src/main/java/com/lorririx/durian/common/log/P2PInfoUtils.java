/*
 * Makes a P2pInfo for a qstp address and uses the same non-negative size both as the available
 * size and in the task path.
 */
package com.lorririx.durian.common.log;

import com.lorririx.durian.common.domain.P2pInfo;

/** Builds the P2P task for a qstp address. */
public final class P2PInfoUtils {
    private P2PInfoUtils() {
    }

    /** The task playing url, with remainBytes (the part not cached yet) as its size parameter. */
    public static P2pInfo createP2PInfo(String url, int remainBytes) {
        P2pInfo info = new P2pInfo();
        info.setQstpUrl(url);
        // Negative sizes are clamped to 0: remainBytes -5 gives availableSize 0 and the path
        // "size=0", while 2048 gives "size=2048".
        info.setAvailableSize(Math.max(remainBytes, 0));
        info.setP2pTaskPath("size=" + Math.max(remainBytes, 0));
        return info;
    }
}
