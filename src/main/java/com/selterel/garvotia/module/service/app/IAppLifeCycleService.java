package com.selterel.garvotia.module.service.app;

import android.app.Activity;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

import java.util.List;

/**
 * The activities of the app.
 */
public interface IAppLifeCycleService extends IBaseKeepProguardService {
    /** The activities alive now, oldest first. */
    List<Activity> getAllActivities();
}
