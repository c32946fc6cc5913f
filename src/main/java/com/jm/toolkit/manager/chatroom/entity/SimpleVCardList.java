package com.jm.toolkit.manager.chatroom.entity;

import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import java.util.List;

public class SimpleVCardList {
    private List<SimpleVCard> members;

    public List<SimpleVCard> getMembers() {
        return members;
    }

    public void setMembers(List<SimpleVCard> members) {
        this.members = members;
    }
}
