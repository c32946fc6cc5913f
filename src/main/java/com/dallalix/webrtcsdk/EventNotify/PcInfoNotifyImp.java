/*
 * Relays peer connection information events. A stats request is passed, with its peer ID, flag and
 * period unchanged, to the shared peer connection client. A status change is written into the
 * given PcEvents object. Both methods only log a warning when their target is null.
 */
package com.dallalix.webrtcsdk.EventNotify;

import com.dallalix.webrtc.log.Log4jUtils;
import com.dallalix.webrtc.utils.ObjJudge;
import com.dallalix.webrtcsdk.MediaInstance;
import com.dallalix.webrtcsdk.events.PcEvents;

public class PcInfoNotifyImp implements PcEvents.PCInfoNotify {

    public PcInfoNotifyImp(){

    }

    @Override
    public void onEnableStatsEvents(String peerid,boolean enable, int periond) {
        if (!ObjJudge.isNull(MediaInstance.getMediaManager().getPeerConnectionClient())){
            MediaInstance.getMediaManager().getPeerConnectionClient().enableStatsEvents(peerid,enable,periond);
        }else{
            Log4jUtils.getInstance().warn(" peer connection is null.");
        }
    }

    @Override
    public void onPcStatsEvents(PcEvents pcEvents,int pcStatus) {
        // The status is stored on the PcEvents object itself, so any holder of that object reads
        // the new value; nothing else is notified.
        if(!ObjJudge.isNull(pcEvents)){
            pcEvents.setPcStatus(pcStatus);
            Log4jUtils.getInstance().debug(" requstid:"+pcEvents.reqId+" pcStatus:"+pcStatus);
        }else {
            Log4jUtils.getInstance().warn("pcEvents is null");
        }
    }
}
