// Stand-in for the bf cloud SDK's BFYConst: the decode mode a player starts with.
package bf.cloud.android.base;

import bf.cloud.android.playutils.DecodeMode;

public class BFYConst {

    public static final DecodeMode DEFAULT_DECODE_MODE = DecodeMode.HARD;
}
