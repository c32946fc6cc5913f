package com.jm.voiptoolkit.sbc;

/**
 * 探测回调（主要给调度管理用）
 */
public interface IDetectManagerListener extends IDetectResult {

    // 探测下一个
    public void next();
}
