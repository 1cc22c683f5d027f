/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the options of a LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean openGps;
    String coorType = "gcj02";
    String addrType = "";

    /** Milliseconds between fixes while started; below 1000 one fix per start/requestLocation. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * Ignored here, unlike the SDK's coordinate conversion.
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** "all" asks for the address with each fix; this stand-in always gives it. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
