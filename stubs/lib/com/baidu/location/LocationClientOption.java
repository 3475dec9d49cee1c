// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): the settings the app makes.
package com.baidu.location;

/**
 * Only mode, coordinate type and scan span are kept; the SDK's other settings, such as address or
 * GPS flags, are absent here.
 */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private int scanSpan = 0;

    public LocationClientOption() {
    }

    public LocationClientOption(LocationClientOption o) {
        locationMode = o.locationMode;
        coorType = o.coorType;
        scanSpan = o.scanSpan;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setScanSpan(int ms) {
        scanSpan = ms;
    }
}
