/*
 * Groups three ordered maps of extra attributes for a SimpleVCard: positions, extension telephones
 * and org units, with each value type carrying a tenementId. The maps are reachable both as public
 * fields and through getters and setters, which store and return the same instances.
 */
package com.jm.toolkit.manager.organization.entity;

import java.util.LinkedHashMap;

public class SimpleVCardExAttrs {
    /**
     * LinkedHashMap keeps insertion order, so iterating these maps follows the order in which
     * entries were put.
     */
    public LinkedHashMap<String, SimpleVcardPostion> positions;
    public LinkedHashMap<String, SimpleVcardExtTel> extTels;
    public LinkedHashMap<String, SimpleVcardOrgUnit> orgUnits;

    public LinkedHashMap<String, SimpleVcardPostion> getPositions() {
        return positions;
    }

    public void setPositions(LinkedHashMap<String, SimpleVcardPostion> positions) {
        this.positions = positions;
    }

    public LinkedHashMap<String, SimpleVcardExtTel> getExtTels() {
        return extTels;
    }

    public void setExtTels(LinkedHashMap<String, SimpleVcardExtTel> extTels) {
        this.extTels = extTels;
    }

    public LinkedHashMap<String, SimpleVcardOrgUnit> getOrgUnits() {
        return orgUnits;
    }

    public void setOrgUnits(LinkedHashMap<String, SimpleVcardOrgUnit> orgUnits) {
        this.orgUnits = orgUnits;
    }

    @Override
    public String toString() {
        return "SimpleVCardExAttrs{" +
                "positions=" + positions +
                ", extTels=" + extTels +
                ", orgUnits=" + orgUnits +
                '}';
    }
}
