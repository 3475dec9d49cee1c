package com.evlerex.mobile.common.base;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one location client, made at start by BaseApplication; screens set its option, register a
 * listener and start/stop it.
 */
public class LocationService {
    private final Object lock = new Object();
    private final LocationClient client;
    private LocationClientOption defaultOption;

    public LocationService(Context context) {
        synchronized (lock) {
            client = new LocationClient(context);
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) return false;
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) client.unRegisterLocationListener(listener);
    }

    /** Sets the option for the next start; false when none given. */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) return false;
        client.setLocOption(option);
        return true;
    }

    public LocationClientOption getLocationOption() {
        return client.getLocOption();
    }

    /** The default option: high-accuracy mode, Baidu coordinates (bd09ll), a fix every 3 s. */
    public LocationClientOption getDefaultLocationClientOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType("bd09ll");
            defaultOption.setScanSpan(3000);
        }
        return defaultOption;
    }

    public void start() {
        synchronized (lock) {
            if (!client.isStarted()) client.start();
        }
    }

    public void stop() {
        synchronized (lock) {
            client.stop();
        }
    }
}
