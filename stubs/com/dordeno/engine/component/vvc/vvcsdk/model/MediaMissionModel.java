// Stand-in for the VVC engine SDK's media item (com.dordeno.engine.component.vvc.vvcsdk.model, not
// rebuilt): one media file of a project.
package com.dordeno.engine.component.vvc.vvcsdk.model;

public class MediaMissionModel {
    public String filePath;
}
