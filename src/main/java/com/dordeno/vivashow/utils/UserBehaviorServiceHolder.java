/*
 * Keeps a static reference to the XYUserBehaviorService obtained from ModuleServiceMgr so that
 * later calls reuse it.
 */
package com.dordeno.vivashow.utils;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.lorlavia.mobile.common.service.userbehavior.XYUserBehaviorService;

public class UserBehaviorServiceHolder {

    public static XYUserBehaviorService userBehaviorService;

    public static XYUserBehaviorService getUserBehaviorService() {
        // The lookup runs only while the field is null, under the class lock; a null result leaves
        // the field null, so the next call looks up again.
        if (userBehaviorService == null) {
            synchronized (UserBehaviorServiceHolder.class) {
                userBehaviorService = ModuleServiceMgr.getService(XYUserBehaviorService.class);
            }
        }
        return userBehaviorService;
    }

}
