/*
 * Carries one boolean flag with a conference-over event; the constructor sets it and the setter
 * can replace it.
 */
package com.jm.gzb.conf.event;

public class ConfOverEvent {

    boolean hasParameter;

    public ConfOverEvent(boolean hasParameter) {
        this.hasParameter = hasParameter;
    }

    public boolean isHasParameter() {
        return hasParameter;
    }

    public void setHasParameter(boolean hasParameter) {
        this.hasParameter = hasParameter;
    }
}
