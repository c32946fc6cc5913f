/*
 * Carries one VCard in a mutable bean; the field stays null until setVCard is called.
 */
package com.jm.toolkit.manager.organization.event;

import com.jm.toolkit.manager.organization.entity.VCard;

public class UpdateVCardEvent {

    private VCard vCard;

    public VCard getVCard() {
        return vCard;
    }

    public void setVCard(VCard vCard) {
        this.vCard = vCard;
    }
}
