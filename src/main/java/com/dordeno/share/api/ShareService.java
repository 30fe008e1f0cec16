package com.dordeno.share.api;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.share.api.config.ShareParamsConfig;
import com.dordeno.vivashow.router.IBaseKeepProguardService;

import listener.ShareSnsListener;

/**
 * Shares text and files to one social network (by the config's SNS type).
 */
public interface ShareService extends IBaseKeepProguardService {
    void share(FragmentActivity activity, ShareParamsConfig config, ShareSnsListener listener);
}
