// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (no artifact can be had).
// It stands for the device's position: the city named by the system property xq.location.city. When the
// property is set, start() and requestLocation() each deliver a BDLocation with that city to the
// registered listeners on the main looper, while the client is started; when it is unset, nothing is
// delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String CITY_PROPERTY = "xq.location.city";

    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The option is ignored here, unlike Baidu's client, which takes its scan span and location
     * mode from it.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public synchronized void start() {
        mStarted = true;
        requestLocation();
    }

    public synchronized void stop() {
        mStarted = false;
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    public void requestLocation() {
        final String city = System.getProperty(CITY_PROPERTY);
        if (TextUtils.isEmpty(city)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<BDLocationListener> listeners;
                synchronized (LocationClient.this) {
                    if (!mStarted) {
                        return;
                    }
                    listeners = new ArrayList<>(mListeners);
                }
                for (BDLocationListener listener : listeners) {
                    BDLocation location = new BDLocation();
                    location.city = city;
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
