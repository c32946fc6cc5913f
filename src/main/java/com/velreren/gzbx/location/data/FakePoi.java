/*
 * Stores one place entry built from address text, with a fixed default rank of 0.99 and empty
 * tags.
 */
package com.velreren.gzbx.location.data;

public class FakePoi {
    public double rank = 0.99d;
    public String tags = "";
    /**
     * The id is the construction time in milliseconds as text, so entries created within the same
     * millisecond share an id.
     */
    public String id = "" + System.currentTimeMillis();
    public String addr;
    public String name;

    public FakePoi(String addr, String name) {
        this.addr = addr;
        this.name = name;
    }

    @Override
    public String toString() {
        return "FakePoi{" +
                "id='" + id + '\'' +
                ", addr='" + addr + '\'' +
                ", name='" + name + '\'' +
                ", rank=" + rank +
                ", tags='" + tags + '\'' +
                '}';
    }
}
