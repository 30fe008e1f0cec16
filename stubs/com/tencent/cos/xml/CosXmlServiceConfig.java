// Stand-in for Tencent COS's service configuration (com.qcloud.cos:cos-android, not served):
// the region and transfer flags a service is built with.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;

    CosXmlServiceConfig(Builder builder) {
        region = builder.region;
    }

    public String getRegion() {
        return region;
    }

    public static class Builder {
        String region;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            return this;
        }

        public Builder setAccelerate(boolean accelerate) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
