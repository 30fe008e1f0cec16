// Stand-in for Tencent COS's request result (com.qcloud.cos:cos-android, not served).
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
}
