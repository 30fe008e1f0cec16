package com.lorlavia.mobile.tools.service.template;

/**
 * End of a template list refresh; the list is then read with getVidTemplateList(groupCode).
 */
public interface TemplateRefreshListener {
    void onNetSuccess(long groupCode);

    void onNetFailed();
}
