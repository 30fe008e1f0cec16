// Stand-in for the VVC engine SDK's source model (com.dordeno.engine.component.vvc.vvcsdk.model, not
// rebuilt): one source of a VVC project (a clip, a picture-in-picture, music, text or another kind),
// with the file it shows, its ranges and the template that made it.
package com.dordeno.engine.component.vvc.vvcsdk.model;

import com.dordeno.engine.component.vvc.vvcsdk.model.type.VVCSdkType;

import java.util.ArrayList;
import java.util.List;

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
    public VVCSdkType.VVCSourceType sourceType;
    public VeRange sourceRange = new VeRange(0, 0);
    public VeRange srcRange;
    public VeRange dstRange;
    public VeRange customRange;
    public int volume = 100;
    public List<VVCSourceModel> subOriginModelList = new ArrayList<>();
    public List<VVCTextSource> textSourceList = new ArrayList<>();

    public void setMediaMissionModel(MediaMissionModel model) {
        mediaMissionModel = model;
        if (model != null) path = model.filePath;
    }

    /** Builds a source from the fields set on it. */
    public static class Builder {
        public VVCSdkType.VVCSourceType sourceType;
        public VeRange dstRange;
        public VeRange customRange;
        public VeRange srcRange;
        public String path;
        public int volume = 100;

        public VVCSourceModel build() {
            VVCSourceModel m = new VVCSourceModel();
            m.sourceType = sourceType;
            m.isClipOrPip = sourceType == VVCSdkType.VVCSourceType.CLIP || sourceType == VVCSdkType.VVCSourceType.PIP;
            m.dstRange = dstRange;
            m.customRange = customRange;
            m.srcRange = srcRange;
            if (dstRange != null) m.sourceRange = dstRange;
            m.path = path;
            m.volume = volume;
            return m;
        }
    }
}
