// Stand-in for the VVC engine SDK's source edits (not rebuilt): lists, adds, removes and replaces the
// sources of a project and places them on the stream.
package com.dordeno.engine.component.vvc.vvcsdk.api;

import com.dordeno.engine.component.vvc.vvcsdk.model.VVCSourceModel;
import com.dordeno.engine.component.vvc.vvcsdk.model.editor.VVCPosInfo;
import com.dordeno.engine.component.vvc.vvcsdk.model.type.VVCSdkType;

import java.util.List;

public interface IVVCSourceOperateAPI {
    List<VVCSourceModel> getAllListData();

    /** The sources as the template first had them. */
    List<VVCSourceModel> getOriginListData();

    void editSource(VVCSdkType.VVCOperateType type, List<VVCSourceModel> sources);

    void editSourceByType(VVCSdkType.VVCOperateType type, VVCSourceModel source);

    void replaceList(List<VVCSourceModel> sources);

    VVCPosInfo getSourcePosInfoByTime(VVCSourceModel source, int time);

    void updateSourcePosInfoByTime(VVCSourceModel source, VVCPosInfo from, VVCPosInfo to);
}
