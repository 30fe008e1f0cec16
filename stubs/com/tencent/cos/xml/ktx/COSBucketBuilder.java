// Stand-in for Tencent COS's Kotlin bucket builder (com.qcloud.cos:cos-ktx, not served).
package com.tencent.cos.xml.ktx;

import com.tencent.cos.xml.CosXmlService;

public class COSBucketBuilder {
    private CosXmlService service;
    private String name;

    public CosXmlService getService() {
        return service;
    }

    public void setService(CosXmlService service) {
        this.service = service;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
