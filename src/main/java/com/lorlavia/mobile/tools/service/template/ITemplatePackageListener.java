package com.lorlavia.mobile.tools.service.template;

/**
 * End of a template package (group list) request; data is the package list.
 */
public interface ITemplatePackageListener {
    void onNetSuccess(Object data);

    void onNetFailed();
}
