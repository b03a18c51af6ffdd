/*
 * Starts Baidu location updates through one shared static LocationClient. locate replaces any
 * running client with a new one set up for high-accuracy scans every 60 seconds, with addresses
 * and bd09ll coordinates, and sends fixes to the given listener. getLocationClient creates a
 * client lazily, so stop can be called before any locate. stop unregisters one listener and halts
 * whichever client the field holds.
 */
package com.xq.main.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.xq.main.Global;

/**
 * 定位工具类，百度地图定位
 *
 */
public class LocationUtils {
    private static final String tag = "LoationUtils";

    private final Context mContext;
    private static LocationUtils mInstance;
    double curLongitude = 0, curLatitude = 0;

    private static LocationClient mLocationClient;

    /**
     * 百度地图APIKEY
     */
    private static final String SHUBABY_AK = "YOUR_BAIDU_API_KEY";
    private String key = "YOUR_KEY";

    private LocationUtils(Context cxt) {
        mContext = cxt;
    }

    /**
     * 定位
     *
     * @param mBDlistener 定位结果监听
     */
    public static void locate(BDLocationListener mBDlistener) {
        // A running client is stopped before the field is overwritten, so the old one is not left
        // started once nothing refers to it.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        // Only the listener passed in is registered on the new client; listeners from earlier
        // calls stay with the replaced client.
        mLocationClient = new LocationClient(Global.getContext());
        mLocationClient.registerLocationListener(mBDlistener);
        LocationClientOption partOption = new LocationClientOption();
        // 60 * 1000 = 60000 milliseconds, so a new fix is delivered about once a minute while the
        // client runs.
        partOption.setScanSpan(60 * 1000);
        partOption.setIsNeedAddress(true);
        partOption
                .setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        partOption.setCoorType("bd09ll");
        partOption.setAddrType("all");
        mLocationClient.setLocOption(partOption);
        mLocationClient.start();
        Log.d(tag, "locate");

        // requestLocation asks for a fix now instead of waiting out the first scan period; it is
        // sent only if start has left the client in the started state.
        if (mLocationClient != null && mLocationClient.isStarted()) {

            mLocationClient.requestLocation();

        }
    }

    /**
     * The client made here has no options and no listener; it only gives callers such as stop a
     * non-null client to work with.
     */
    public static LocationClient getLocationClient() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(Global.getContext());

        }
        return mLocationClient;
    }

    /**
     * Only the first listener passed is unregistered and any others are ignored; with no
     * arguments, or a null first one, the client is just stopped.
     */
    public static void stop(BDLocationListener... locationListener) {
        if (locationListener.length > 0 && locationListener[0] != null) {
            getLocationClient().unRegisterLocationListener(locationListener[0]);
        }

        getLocationClient().stop();
    }
}
