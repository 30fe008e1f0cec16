// Stand-in for Tencent Cloud's credential provider (qcloud-foundation, not served).
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
    QCloudCredentials getCredentials();
}
