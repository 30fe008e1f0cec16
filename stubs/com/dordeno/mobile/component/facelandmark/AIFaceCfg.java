// Stand-in for the face-landmark SDK's detector settings (com.dordeno.mobile.component.facelandmark,
// native, not rebuilt): the callers only make one with its defaults.
package com.dordeno.mobile.component.facelandmark;

public class AIFaceCfg {
}
