package com.lorlavia.mobile.tools.service.template;

import java.util.List;

/**
 * End of a page request of a group's templates.
 */
public interface HomeTemplateRefreshListener {
    /** isCache tells whether the templates came from the cache instead of the server. */
    void onNetSuccess(long groupCode, List<VidTemplate> templates, boolean isCache);

    void onNetFailed(int errorCode, String errorMsg);
}
