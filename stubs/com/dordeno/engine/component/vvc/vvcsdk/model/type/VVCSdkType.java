// Stand-in for the VVC engine SDK's type constants (not rebuilt): kinds of sources and of edits.
package com.dordeno.engine.component.vvc.vvcsdk.model.type;

public final class VVCSdkType {
    public enum VVCSourceType { CLIP, PIP, BGMMUSIC, TEXT }

    public enum VVCOperateType { ADD, DELETE, UPDATE }
}
