package com.lorlavia.mobile.common.service.vidbox;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

/**
 * The debug tool box (no caller reaches it through the router yet).
 */
public interface IVidBoxService extends IBaseKeepProguardService {
}
