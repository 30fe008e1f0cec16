// Stand-in for Tencent COS's transfer states (com.qcloud.cos:cos-android, not served).
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, FAILED
}
