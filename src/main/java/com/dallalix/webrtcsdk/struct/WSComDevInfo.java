/*
 * Describes one device as plain Serializable data: id, name, IP address and port, a textual
 * address, model, manufacturer, status, coordinates and a PTZ type number. The class only stores
 * values and checks nothing.
 */
package com.dallalix.webrtcsdk.struct;

import java.io.Serializable;

public class WSComDevInfo implements Serializable {
    private String sDeviceId;
    private String sName;
    private String sIpAddress;
    /**
     * An int with no range check, defaulting to 0 if never set.
     */
    private int nPort;
    private String sAddress;
    private String sModel;
    private String sManufacturer;
    private String sStatus;
    /**
     * Coordinates default to 0.0 when unset, so an unset position can't be told apart from a real
     * point at 0,0.
     */
    private double dLongitude;
    private double dLatitude;
    private int nPtzType;

    public String getsDeviceId() {
        return sDeviceId;
    }

    public void setsDeviceId(String sDeviceId) {
        this.sDeviceId = sDeviceId;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsIpAddress() {
        return sIpAddress;
    }

    public void setsIpAddress(String sIpAddress) {
        this.sIpAddress = sIpAddress;
    }

    public int getnPort() {
        return nPort;
    }

    public void setnPort(int nPort) {
        this.nPort = nPort;
    }

    public String getsAddress() {
        return sAddress;
    }

    public void setsAddress(String sAddress) {
        this.sAddress = sAddress;
    }

    public String getsModel() {
        return sModel;
    }

    public void setsModel(String sModel) {
        this.sModel = sModel;
    }

    public String getsManufacturer() {
        return sManufacturer;
    }

    public void setsManufacturer(String sManufacturer) {
        this.sManufacturer = sManufacturer;
    }

    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }

    public double getdLongitude() {
        return dLongitude;
    }

    public void setdLongitude(double dLongitude) {
        this.dLongitude = dLongitude;
    }

    public double getdLatitude() {
        return dLatitude;
    }

    public void setdLatitude(double dLatitude) {
        this.dLatitude = dLatitude;
    }

    public int getnPtzType() {
        return nPtzType;
    }

    public void setnPtzType(int nPtzType) {
        this.nPtzType = nPtzType;
    }

    /**
     * Prints all eleven fields, strings quoted and numbers bare.
     */
    @Override
    public String toString() {
        return "WSComDevInfo{" +
                "sDeviceId='" + sDeviceId + '\'' +
                ", sName='" + sName + '\'' +
                ", sIpAddress='" + sIpAddress + '\'' +
                ", nPort=" + nPort +
                ", sAddress='" + sAddress + '\'' +
                ", sModel='" + sModel + '\'' +
                ", sManufacturer='" + sManufacturer + '\'' +
                ", sStatus='" + sStatus + '\'' +
                ", dLongitude=" + dLongitude +
                ", dLatitude=" + dLatitude +
                ", nPtzType=" + nPtzType +
                '}';
    }
}
