/*
 * Volume sampling event: a serial number, a sampling interval kept as a string, a version, and a
 * SamplingInfo for each participant with its sample values. Both lists are created lazily, so
 * their getters never return null.
 */
package com.jm.toolkit.manager.conference.event;

import java.util.ArrayList;
import java.util.List;

public class UpdateVolumeEvent {

    private String serialNumber;
    private String interval;
    private int version;
    private List<SamplingInfo> participators;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Parses the stored string and returns 0 when it is null or not a number; for example "500"
     * gives 500 and "abc" gives 0.
     */
    public int getInterval() {
        int nInterval = 0;
        try{
            nInterval = Integer.parseInt(interval);
        }catch (Exception e){

        }
        return nInterval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<SamplingInfo> getParticipators() {
        if(participators == null )
            participators = new ArrayList<>();
        return participators;
    }

    public void setParticipators(List<SamplingInfo> participators) {
        this.participators = participators;
    }

    /**
     * Volume samples for one participant id, kept in the order they were set or added.
     */
    public static class SamplingInfo {
        private String participatorID;
        private List<Integer> sampling;

        public String getParticipatorID() {
            return participatorID;
        }

        public void setParticipatorID(String participatorID) {
            this.participatorID = participatorID;
        }

        public List<Integer> getSampling() {
            // An empty list is created and stored on first read, so callers can append samples
            // without setting a list.
            if(sampling == null){
                sampling = new ArrayList<>();
            }
            return sampling;
        }

        public void setSampling(List<Integer> sampling) {
            this.sampling = sampling;
        }
    }
}
