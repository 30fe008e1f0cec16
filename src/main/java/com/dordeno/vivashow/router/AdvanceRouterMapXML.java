package com.dordeno.vivashow.router;

/**
 * A router branch. ModuleServiceMgr creates each branch once and runs its onCreate before the
 * first service of that branch is handed out.
 */
public abstract class AdvanceRouterMapXML {
    public abstract void onCreate();
}
