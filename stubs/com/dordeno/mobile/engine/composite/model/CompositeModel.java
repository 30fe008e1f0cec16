// Stand-in for the composite SDK's request model (com.dordeno.mobile.engine.composite.model, not
// rebuilt): the media a composite is made from.
package com.dordeno.mobile.engine.composite.model;

import java.util.List;

public class CompositeModel {

    public enum MediaType {
        IMAGE, VIDEO
    }

    public static class Media {
        public final MediaType mediaType;
        public final String path;
        public final String remoteUrl;
        public final List<?> facePoints;

        public Media(MediaType mediaType, String path, String remoteUrl, List<?> facePoints) {
            this.mediaType = mediaType;
            this.path = path;
            this.remoteUrl = remoteUrl;
            this.facePoints = facePoints;
        }

        /** A picture from the device. */
        public Media(String path) {
            this(MediaType.IMAGE, path, null, null);
        }
    }

    public String templateCode;
    public String templateExtend;
    public String templateRule;
    public List<Media> mediaList;
    public String productId;
    public String downloadUrl;
    public String lang;
    public String countryCode;
    public int queryPeriod;
    public int maxQueryCount;
    public Object aiPoint;
    public boolean openLocalCloud;
    public boolean openSimpleComposite;
    public boolean simpleCompositeSync;

    /** Collects a local composite request; build copies it into a model. */
    public static class Builder {
        public String templateCode;
        public String templateExtend;
        public String templateRule;
        public List<Media> mediaList;
        public String productId;
        public String downloadUrl;
        public String lang;
        public String countryCode;
        public int queryPeriod;
        public int maxQueryCount;
        public Object aiPoint;
        public boolean openLocalCloud;
        public boolean openSimpleComposite;
        public boolean simpleCompositeSync;

        public CompositeModel build() {
            CompositeModel m = new CompositeModel();
            m.templateCode = templateCode;
            m.templateExtend = templateExtend;
            m.templateRule = templateRule;
            m.mediaList = mediaList;
            m.productId = productId;
            m.downloadUrl = downloadUrl;
            m.lang = lang;
            m.countryCode = countryCode;
            m.queryPeriod = queryPeriod;
            m.maxQueryCount = maxQueryCount;
            m.aiPoint = aiPoint;
            m.openLocalCloud = openLocalCloud;
            m.openSimpleComposite = openSimpleComposite;
            m.simpleCompositeSync = simpleCompositeSync;
            return m;
        }
    }
}
