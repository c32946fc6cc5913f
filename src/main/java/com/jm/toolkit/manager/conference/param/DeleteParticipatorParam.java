/*
 * Collects a serial number and a list of participator IDs, each wrapped in a small private holder;
 * the list is created lazily so callers can add IDs one by one without setting a list first.
 */
package com.jm.toolkit.manager.conference.param;

import java.util.ArrayList;
import java.util.List;

public class DeleteParticipatorParam {
    private String serialNumber;
    private List<ParticipatorInfo> participators;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Wraps the ID and appends it through getParticipators(), which creates the list on first use;
     * a duplicate ID is appended again, not merged.
     */
    public void addPariticipator(String id) {
        getParticipators().add(new ParticipatorInfo(id));
    }

    public List<ParticipatorInfo> getParticipators() {
        if (participators == null) {
            participators = new ArrayList<ParticipatorInfo>();
        }
        return participators;
    }

    public void setParticipators(List<ParticipatorInfo> participators) {
        this.participators = participators;
    }

    private static class ParticipatorInfo {
        private String participatorID;

        public ParticipatorInfo(String id) {
            participatorID = id;
        }

        public String getParticipatorID() {
            return participatorID;
        }

        public void setParticipatorID(String participatorID) {
            this.participatorID = participatorID;
        }
    }
}
