package com.selterel.garvotia.module.service;

import android.net.Uri;

import com.dordeno.vivashow.router.IBaseKeepProguardService;
import com.lorlavia.mobile.common.service.installreferrer.GoogleInstallReferrerDetail;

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

    /** Told the install referrer once it is known. */
    interface GoogleInstallReferrerListener {
        void onReferrerResponse(GoogleInstallReferrerDetail detail);
    }
}
