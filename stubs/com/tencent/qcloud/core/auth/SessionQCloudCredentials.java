// Stand-in for Tencent Cloud's temporary session credentials (qcloud-foundation, not served):
// a key pair and token valid from startTime to expiredTime (seconds).
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.http.HttpConfiguration;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    private final String secretId;
    private final long startTime;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    @Override
    public boolean isValid() {
        long now = HttpConfiguration.getDeviceTimeWithOffset();
        return secretId != null && !secretId.isEmpty() && now >= startTime - 60 && now < expiredTime;
    }
}
