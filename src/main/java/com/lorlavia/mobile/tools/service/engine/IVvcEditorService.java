package com.lorlavia.mobile.tools.service.engine;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

/**
 * The editor of vvc templates.
 */
public interface IVvcEditorService extends IBaseKeepProguardService {
    /** Id of the template being edited. */
    String getTtid();
}
