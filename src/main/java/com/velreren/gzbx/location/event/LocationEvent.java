/*
 * Wraps one NativeLocation in an event object tagged with a name that defaults to gzbLocation, so
 * a location update travels as a single value. The no-argument constructor leaves the location
 * null until setLocation is called.
 */
package com.velreren.gzbx.location.event;

import com.velreren.gzbx.location.data.NativeLocation;

public class LocationEvent {

    public LocationEvent(NativeLocation location) {
        this.location = location;
    }

    public LocationEvent() {
    }

    String event = "gzbLocation";
    NativeLocation location;

    @Override
    public String toString() {
        return "LocationEvent{" +
                "event='" + event + '\'' +
                ", data=" + location +
                '}';
    }

    public String getEvent() {
        return event;
    }

    public NativeLocation getLocation() {
        return location;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setLocation(NativeLocation location) {
        this.location = location;
    }
}
