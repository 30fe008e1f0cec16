/*
 * Four public getters return the same user behaviour service; getService, getBehaviorService and
 * get all go through getInstance.
 */
package com.dordeno.vivashow.utils;

import com.lorlavia.mobile.common.service.userbehavior.XYUserBehaviorService;

/**
 * Short access to the user behaviour (analytics) service, as held by UserBehaviorServiceHolder.
 */
public final class AnalyticsHelper {

    /**
     * No instances are made; access is static only.
     */
    private AnalyticsHelper() {
    }

    public static XYUserBehaviorService getInstance() {
        return UserBehaviorServiceHolder.getUserBehaviorService();
    }

    public static XYUserBehaviorService getService() {
        return getInstance();
    }

    public static XYUserBehaviorService getBehaviorService() {
        return getInstance();
    }

    public static XYUserBehaviorService get() {
        return getInstance();
    }
}
