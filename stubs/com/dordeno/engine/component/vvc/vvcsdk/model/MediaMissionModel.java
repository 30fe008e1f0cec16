// Stand-in for the VVC engine SDK's media item (com.dordeno.engine.component.vvc.vvcsdk.model, not
// rebuilt): one media file of a project.
package com.dordeno.engine.component.vvc.vvcsdk.model;

public class MediaMissionModel {
    public String filePath;
    public long rangeStart;

    /** Builds a media item; the int is the media type (0 for a picture or video chosen by path). */
    public static class Builder {
        public String filePath;
        public long rangeStart;

        public Builder(int type) {
        }

        public MediaMissionModel build() {
            MediaMissionModel m = new MediaMissionModel();
            m.filePath = filePath;
            m.rangeStart = rangeStart;
            return m;
        }
    }
}
