package com.selterel.garvotia.module.service;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

/**
 * Records the page the user is on (no caller reaches it through the router yet).
 */
public interface IAppPageRecorderService extends IBaseKeepProguardService {
}
