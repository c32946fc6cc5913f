/*
 * Mutable holder for launch state: whether the account channel and global info are complete, and
 * an int code for where the launch came from. The fields are package-private, so code in this
 * package can read them directly.
 */
package com.velreren.gzbx.base;

public class LaunchBean {
    /**
     * 账号通道+全局信息是否完成
     */
    boolean channelComplete;
    /**
     * 启动来源
     */
    int launchFrom;

    /**
     * Leaves channelComplete false and launchFrom 0.
     */
    public LaunchBean(){

    }
    public LaunchBean(boolean channelComplete, int launchFrom) {
        this.channelComplete = channelComplete;
        this.launchFrom = launchFrom;
    }

    public int getLaunchFrom() {
        return launchFrom;
    }

    public boolean isChannelComplete() {
        return channelComplete;
    }

    public void setChannelComplete(boolean channelComplete) {
        this.channelComplete = channelComplete;
    }

    public void setLaunchFrom(int launchFrom) {
        this.launchFrom = launchFrom;
    }
}
