package com.dordeno.vivashow.router;

/**
 * Base of every service handed out by ModuleServiceMgr. A service lives as long as the process;
 * onRelease is its hook for dropping what it holds.
 */
public interface IBaseKeepProguardService {
    void onRelease();
}
