package cn.norvavio.moffice.sdk.api.bean;

/**
 * Outcome of an SDK call: code 0 is success, any other code an error described by msg; data
 * carries the value a call returns (such as a selected file's Uri).
 */
public class Result<T> {
    public int code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "Result{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
