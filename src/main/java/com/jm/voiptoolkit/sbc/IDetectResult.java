package com.jm.voiptoolkit.sbc;

/**
 * 探测回调（通用）
 */
public interface IDetectResult {

    // 探测成功 返回选中的SBC
    public void onSuccess(SBCServer sbcServer);

    // 探测失败
    public void onFail();


}
