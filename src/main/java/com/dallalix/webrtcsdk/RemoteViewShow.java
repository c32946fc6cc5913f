/*
 * Holds one connection's remote video sinks and a map of renderers keyed by string. The sink list
 * starts as an empty LinkedList, while the renderer map stays null until set.
 */
package com.dallalix.webrtcsdk;

import com.dallalix.webrtc.SurfaceViewRenderer;
import com.dallalix.webrtc.pc.sink.ProxyVideoSinkRemote;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RemoteViewShow {

    private List<ProxyVideoSinkRemote> remoteProxySinks = new LinkedList<ProxyVideoSinkRemote>();
    private Map<String, SurfaceViewRenderer> remoteSurViews= null;

    /**
     * Returns the stored list itself, so callers that add or change sinks alter the ones held
     * here.
     */
    public List<ProxyVideoSinkRemote> getRemoteProxySink() {
        return remoteProxySinks;
    }

    public void setRemoteProxySink(List<ProxyVideoSinkRemote> remoteProxySinks) {
        this.remoteProxySinks = remoteProxySinks;
    }

    public Map<String, SurfaceViewRenderer> getRemoteSurView() {
        return remoteSurViews;
    }

    public void setRemoteSurView(Map<String, SurfaceViewRenderer> remoteSurViews) {
        this.remoteSurViews = remoteSurViews;
    }
}
