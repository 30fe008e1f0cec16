// Stand-in for the video engine SDK's template component (com.dordeno.engine.component.template,
// native, not rebuilt): told when a template install ends.
package com.dordeno.engine.component.template;

public interface XytInstallListener {
    void onSuccess();

    void onFailed(int errorCode, String errorMsg);
}
