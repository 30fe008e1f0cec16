package com.selterel.garvotia.module.service;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

/**
 * Reports user actions on templates to the recommender.
 */
public interface RecommendService extends IBaseKeepProguardService {
    void postActionReport(String action, String ttid, String categoryId, String traceId);
}
