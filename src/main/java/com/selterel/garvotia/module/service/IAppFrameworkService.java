package com.selterel.garvotia.module.service;

import android.net.Uri;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

/**
 * Install attribution and app links.
 */
public interface IAppFrameworkService extends IBaseKeepProguardService {

    /** Template id the install was referred for, if any. */
    String getInstallReferrerTTid();

    String getInstallReferrerMediaSource();

    String getInstallReferrerCampaign();

    String getInstallReferrerAdset();

    void onReceiveAppLinkData(Uri data);
}
