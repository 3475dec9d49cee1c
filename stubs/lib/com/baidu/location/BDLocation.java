// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one fix, made from an Android Location.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * This stub keeps only the fix type, latitude and longitude, and it parcels just those three,
 * while the SDK's BDLocation also carries radius, time, address and more.
 */
public class BDLocation implements Parcelable {
    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private int locType;
    private double latitude;
    private double longitude;

    public BDLocation() {
    }

    /** GPS fixes are TypeGpsLocation, all others (network, passive) TypeNetWorkLocation. */
    public BDLocation(Location l) {
        locType = LocationManager.GPS_PROVIDER.equals(l.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        latitude = l.getLatitude();
        longitude = l.getLongitude();
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(locType);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            BDLocation l = new BDLocation();
            l.locType = in.readInt();
            l.latitude = in.readDouble();
            l.longitude = in.readDouble();
            return l;
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };
}
