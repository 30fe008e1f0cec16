/*
 * Hosts one share operation as a dialog fragment. onAttach reads a ShareParamsConfig from the
 * arguments, picks a handler by its share type, and gives it a listener that forwards results to
 * the caller's ShareSnsListener and then dismisses. Activity results are routed to that handler.
 * onDestroyView releases the handler and drops the caller's listener and config. Missing
 * arguments, a missing config or an unknown type dismisses the fragment at once.
 */
package com.dordeno.xiaoying.sns;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dordeno.share.api.config.ShareParamsConfig;
import com.brareza.vivashow.library.commonutils.ToastUtils;
import com.brareza.vivashow.library.commonutils.dialogfragment.DialogFragmentExt;

import app.share.WhatsAppShareHandler;
import app.share.facebook.FacebookShareHandler;

import listener.ShareSnsListener;
import log.LogUtils;

public class ShareFragment extends DialogFragmentExt {

    private static final String TAG = "ShareFragment";
    public final static String EXTRA_SHARE_PARAMS_CONFIG = "extra_key_share_params_config";

    public static final int SHARE_RESULT_SUCCESS = 0;
    public static final int SHARE_RESULT_FAILED = 1;
    public static final int SHARE_RESULT_CANCELED = 2;

    private ShareParamsConfig config;
    private SnsShareBase snsBase;
    /**
     * Held only in a field rather than in the arguments, so it must be set before results arrive,
     * and it is cleared in onDestroyView.
     */
    private ShareSnsListener shareSNSListener;

    /**
     * Maps the type code to a handler built around this fragment with a second argument of 0;
     * codes other than 28, 32 and 47 give null.
     */
    private SnsShareBase shareFactory(int type) {
        SnsShareBase base;
        switch (type) {
            case 28:
                base = new FacebookShareHandler(this, 0);
                break;
            case 32:
                base = new WhatsAppShareHandler(this, 0);
                break;
            case 47:
                base = new snstype47.ShareHandler(this, 0);
                break;
            default:
                base = null;
                break;
        }
        return base;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the handler for processing and then closes the dialog.
        snsBase.handleActivityResult(requestCode, resultCode, data);
        dismissAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (null == getArguments()) {
            dismissAllowingStateLoss();
            return;
        }
        config = (ShareParamsConfig) getArguments().getSerializable(EXTRA_SHARE_PARAMS_CONFIG);
        if (null == config) {
            dismissAllowingStateLoss();
            return;
        }
        snsBase = shareFactory(config.getmShareSnsType());
        if (null != snsBase) {
            snsBase.configure(config, new ShareSnsListener() {

                // Maps the result kind to one caller method. Any kind other than success or
                // canceled is reported as a failure with its code and message, and nothing is sent
                // if no caller listener is set.
                private void callback(int resultType, int type, int code, String msg) {

                    if (null != shareSNSListener) {
                        if (resultType == SHARE_RESULT_SUCCESS) {
                            shareSNSListener.onShareSuccess(type);
                        } else if (resultType == SHARE_RESULT_CANCELED) {
                            shareSNSListener.onShareCanceled(type);
                        } else {
                            shareSNSListener.onShareFailed(type, code, msg);
                        }
                    }
                }

                @Override
                public void onShareSuccess(int type) {
                    callback(SHARE_RESULT_SUCCESS, type, 0, "");
                    dismissAllowingStateLoss();
                }

                @Override
                public void onShareFailed(int type, int errorCode, String msg) {
                    callback(SHARE_RESULT_FAILED, type, errorCode, msg);
                    dismissAllowingStateLoss();
                }

                @Override
                public void onShareCanceled(int type) {
                    callback(SHARE_RESULT_CANCELED, type, 0, "");
                    dismissAllowingStateLoss();
                }

                // Finish is only forwarded and does not dismiss, unlike the three outcome
                // callbacks.
                @Override
                public void onShareFinish(int type) {
                    if (null != shareSNSListener) {
                        shareSNSListener.onShareFinish(type);
                    }
                }
            });
        } else {
            // An unknown type is shown to the user as a short toast before the dialog closes.
            ToastUtils.show(context, "Unsupport sns type:" + config.getmShareSnsType(), Toast.LENGTH_SHORT);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.log(TAG, "onDestroyView");
        shareSNSListener = null;
        config = null;
        if (null != snsBase) {
            // Release clears the handler's fragment reference so it does not outlive the view.
            snsBase.release();
        }
        snsBase = null;
    }

    public void setmShareSNSListener(ShareSnsListener shareSNSListener) {
        this.shareSNSListener = shareSNSListener;
    }

}
