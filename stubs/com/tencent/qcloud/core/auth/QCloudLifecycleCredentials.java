// Stand-in for Tencent Cloud's time-limited credentials (qcloud-foundation, not served).
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials extends QCloudCredentials {
    boolean isValid();
}
