/*
 * Carries one SimpleVCard in a mutable bean; it can be built empty and filled later through the
 * setter, or built with the card in hand. The field stays null until one of those two paths sets
 * it.
 */
package com.jm.toolkit.manager.organization.event;

import com.jm.toolkit.manager.organization.entity.SimpleVCard;

public class UpdateSimpleVCardEvent {

    public UpdateSimpleVCardEvent() {
    }

    public UpdateSimpleVCardEvent(SimpleVCard simpleVCard) {
        this.simpleVCard = simpleVCard;
    }

    private SimpleVCard simpleVCard;

    public SimpleVCard getSimpleVCard() {
        return simpleVCard;
    }

    public void setSimpleVCard(SimpleVCard simpleVCard) {
        this.simpleVCard = simpleVCard;
    }
}
