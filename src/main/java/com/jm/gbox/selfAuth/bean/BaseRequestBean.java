package com.jm.gbox.selfAuth.bean;

/**
 * One JSON-RPC request of the selfAuth.device service: method name, request id and the params
 * object, serialized by fastjson as {"method":..,"id":..,"params":{..}}.
 */
public class BaseRequestBean {
    public String method;
    public String id;
    public Object params;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }
}
