package com.selterel.garvotia.module.service;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

/**
 * Switches the API hosts by remote config (no caller reaches it through the router yet).
 */
public interface IRemoteConfigURLService extends IBaseKeepProguardService {
}
