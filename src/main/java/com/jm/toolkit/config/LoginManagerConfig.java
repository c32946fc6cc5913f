/*
 * Holds the login server address and port and serializes them with fastjson to nested JSON under
 * the keys "login", "inner.addr" and "inner.port". setServerAddr and setServerPort each create the
 * inner LoginConfig on first use, so either one can be called first.
 */
package com.jm.toolkit.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class LoginManagerConfig {

    @JSONField(name = "login")
    LoginConfig loginConfig;

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    public void setServerAddr(String ip){
        if (loginConfig==null)
            loginConfig = new LoginConfig();

        loginConfig.setInner_addr(ip);
    }

    public void setServerPort(int port){
        if (loginConfig==null)
            loginConfig = new LoginConfig();

        loginConfig.setInner_port(port);
    }

    /**
     * Calling only setServerPort(5000) yields {"login":{"inner.port":5000}}, because fastjson
     * omits null fields by default. With nothing set, loginConfig is null and the result is {}.
     */
    public String toJSONString(){
        return JSON.toJSONString(this);
    }

    public static class LoginConfig{
        @JSONField(name = "inner.addr")
        String inner_addr;

        @JSONField(name = "inner.port")
        int inner_port;

        public String getInner_addr() {
            return inner_addr;
        }

        public void setInner_addr(String inner_addr) {
            this.inner_addr = inner_addr;
        }

        public int getInner_port() {
            return inner_port;
        }

        public void setInner_port(int inner_port) {
            this.inner_port = inner_port;
        }
    }

}
