package com.jm.pushtoolkit.entity;

/**
 * fastjson bean for the JSON-RPC 2.0 answer of utils.client.getServerAddrConfig.
 */
public class JsonRpcResponse {
    private String jsonrpc;
    private String id;
    private ServerAddrConfigResult result;

    public String getJsonrpc() {
        return jsonrpc;
    }

    public void setJsonrpc(String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ServerAddrConfigResult getResult() {
        return result;
    }

    public void setResult(ServerAddrConfigResult result) {
        this.result = result;
    }
}
