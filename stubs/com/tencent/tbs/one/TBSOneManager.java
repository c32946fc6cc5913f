// Stand-in for the Tencent TBS One SDK (vendor library), which can't be had here.
package com.tencent.tbs.one;

public class TBSOneManager {
    /** Where components may be loaded from. */
    public enum Policy {
        AUTO,
        LOCAL_ONLY,
        BUILTIN_ONLY
    }
}
