package cn.norvavio.moffice.sdk.api.callback;

import cn.norvavio.moffice.sdk.api.bean.Result;

public interface ResultCallback<T> {
    void onCallback(Result<T> result);
}
