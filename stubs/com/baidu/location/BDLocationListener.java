// Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (no artifact can be had).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
