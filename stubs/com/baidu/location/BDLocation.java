// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (no artifact can be had).
// A location made with the public constructor has no city.
package com.baidu.location;

public class BDLocation {
    String city;

    public String getCity() {
        return city;
    }
}
