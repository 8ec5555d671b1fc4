// Stand-in for the Baidu Location SDK's LocationClient, a device: it reads Android's LocationManager (GPS provider,
// updates on the main looper) and hands each fix to the registered listeners as a BDLocation, converted to Baidu
// coordinates when the option asks for "bd09ll" (otherwise WGS-84 as read). Without GPS in the option, or without
// location permission, no fix arrives.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // Only the GPS provider is read. The Baidu SDK also locates by network without GPS, which
        // this stub never does.
        if (option.openGps) {
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                // No location permission: like a device without a fix, nothing is delivered.
            }
        }
    }

    public void stop() {
        if (started) {
            started = false;
            locationManager.removeUpdates(gpsListener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for a fix now: the last known GPS fix, if any, is delivered on the main thread. 0 = asked, 1 = not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        if (option.openGps) {
            try {
                final Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (last != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (started) {
                                deliver(last);
                            }
                        }
                    });
                }
            } catch (SecurityException e) {
                // No location permission: nothing to deliver.
            }
        }
        return 0;
    }

    private void deliver(Location fix) {
        LatLng position = new LatLng(fix.getLatitude(), fix.getLongitude());
        if ("bd09ll".equals(option.coorType)) {
            position = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(position).convert();
        }
        // Address and city stay null even when addrType asks for them, unlike the Baidu SDK.
        BDLocation location = new BDLocation();
        location.latitude = position.latitude;
        location.longitude = position.longitude;
        location.radius = fix.getAccuracy();
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
