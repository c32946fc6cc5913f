package com.jm.gbox.selfAuth.bean;

/**
 * One JSON-RPC reply. result and error hold the raw JSON text of those members, which callers
 * parse again; a non-empty error means the request failed.
 */
public class BaseResultBean {
    public String id;
    public String result;
    public String error;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "BaseResultBean{" +
                "id='" + id + '\'' +
                ", result='" + result + '\'' +
                ", error='" + error + '\'' +
                '}';
    }
}
