/*
 * Event object that carries a PlusTabConfigContainer result. It holds no logic, and the container
 * stays null until setContainer is called.
 */
package com.jm.toolkit.manager.privacy.event;

import com.jm.toolkit.manager.privacy.entity.PlusTabConfigContainer;

public class UpdatePlusTabsEvent {

    // 配置结果
    private PlusTabConfigContainer container;

    public PlusTabConfigContainer getContainer() {
        return container;
    }

    public void setContainer(PlusTabConfigContainer container) {
        this.container = container;
    }
}
