// Stand-in for the VVC engine SDK's source model (com.dordeno.engine.component.vvc.vvcsdk.model, not
// rebuilt): one source of a VVC project (a clip, a picture-in-picture or another kind), with the file it
// shows and the template that made it.
package com.dordeno.engine.component.vvc.vvcsdk.model;

public class VVCSourceModel {
    public static class TemplateInfo {
        /** The template's rule (JSON), empty when the template has none. */
        public String rule;
    }

    public boolean isClipOrPip;
    public String templateCode = "";
    public TemplateInfo templateInfo;
    public MediaMissionModel mediaMissionModel;
    public String path;
}
