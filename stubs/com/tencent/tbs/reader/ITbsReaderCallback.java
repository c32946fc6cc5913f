// Stand-in for the Tencent TBS file reader SDK (vendor library), which can't be had here. Its engine is not on this device.
package com.tencent.tbs.reader;

public interface ITbsReaderCallback {
    void onCallBackAction(Integer actionType, Object args, Object result);
}
