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
    }
}
