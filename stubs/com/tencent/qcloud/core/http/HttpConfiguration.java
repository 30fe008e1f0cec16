// Stand-in for Tencent Cloud's HTTP configuration (qcloud-foundation, not served): the device
// clock in seconds.
package com.tencent.qcloud.core.http;

public class HttpConfiguration {
    public static long getDeviceTimeWithOffset() {
        return System.currentTimeMillis() / 1000;
    }
}
