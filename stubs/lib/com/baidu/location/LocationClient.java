// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): hands on to Android's LocationManager
// (network provider, else GPS) and passes each fix to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final CopyOnWriteArrayList<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            BDLocation l = new BDLocation(location);
            for (BDAbstractLocationListener x : listeners) x.onReceiveLocation(l);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started) return;
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (lm == null) return;
                String provider = lm.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)
                        ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
                try {
                    // Only the scan span is read from the option, and a span under 1000 ms,
                    // including the default 0, gives updates repeating every 1000 ms, whereas the
                    // Baidu SDK takes 0 as a single fix; the mode and coordinate type set on the
                    // option are never read here.
                    lm.requestLocationUpdates(provider, Math.max(option.getScanSpan(), 1000), 0, androidListener, Looper.getMainLooper());
                    started = true;
                    Location last = lm.getLastKnownLocation(provider);
                    if (last != null) androidListener.onLocationChanged(last);
                } catch (SecurityException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void stop() {
        main.post(new Runnable() {
            @Override
            public void run() {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (lm != null) lm.removeUpdates(androidListener);
                started = false;
            }
        });
    }
}
