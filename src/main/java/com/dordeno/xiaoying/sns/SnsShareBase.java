/*
 * Base for share handlers. It holds the fragment, the config and the result listener, and
 * subclasses process activity results.
 */
package com.dordeno.xiaoying.sns;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.dordeno.share.api.config.ShareParamsConfig;

import listener.ShareSnsListener;

import java.security.InvalidParameterException;

public abstract class SnsShareBase {
    public ShareSnsListener listener;
    public ShareParamsConfig config;
    public DialogFragment fragment;

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent intent);

    public SnsShareBase(DialogFragment fragment) {
        this.fragment = fragment;
    }

    public void release() {
        // Clearing the fields drops references to the fragment and the caller once sharing is
        // done.
        listener = null;
        config = null;
        fragment = null;
    }

    public void configure(ShareParamsConfig config, ShareSnsListener listener) {

        // A null listener is accepted; only the config is required.
        if (config == null) {
            throw new InvalidParameterException("config is null!!");
        }
        this.listener = listener;
        this.config = config;
    }
}
