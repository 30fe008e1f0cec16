package com.lorlavia.mobile.common.service.logupload;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

import java.util.Date;

/**
 * Uploads the app's log files.
 */
public interface ILogUploadService extends IBaseKeepProguardService {
    /** Uploads the logs of the days before date (at most days of them), tagged with tag. */
    void upload(Date date, String tag, int days);
}
