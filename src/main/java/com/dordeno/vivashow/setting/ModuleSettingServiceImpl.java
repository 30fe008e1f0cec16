/*
 * Implements the settings module service. It opens the settings and about screens, reads language
 * values through LanguageHelper, and tracks whether a feedback reply is new.
 * checkFeedbackHasNewState asks FeedbackManager on an IO thread and delivers the answer on the
 * main thread. The answer is stored in AppConfigProxy as a 1 or 0 flag, and red-tip step 1 is
 * cleared. The subscription handle from that request is the only shared state, and onRelease
 * disposes it if it is still active.
 */
package com.dordeno.vivashow.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dordeno.moblie.component.feedback.FeedbackManager;
import com.dordeno.vivashow.setting.page.AboutUsActivity;
import com.dordeno.vivashow.setting.page.SettingActivity;
import com.lorlavia.lib.annotation.LeafType;
import com.selterel.garvotia.module.service.setting.IModuleSettingService;

import config.AppConfigProxy;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import language.LanguageHelper;

import router.Branch;
import router.Leaf;


@Leaf(
    branch = @Branch(
    name = "com.dordeno.vivashow.setting.RouterMapSetting"
),
    leafType = LeafType.SERVICE
)
public class ModuleSettingServiceImpl implements IModuleSettingService {

    /**
     * Holds the handle of the latest feedback check. A second check overwrites it, so onRelease
     * reaches only the most recent one.
     */
    private Disposable feedbackDisposable;

    public String getCommunityLanguage(Context context) {
        return LanguageHelper.getCommunityLanguage(context);
    }

    public String getTag(Context context) {
        return LanguageHelper.getAppLangTag(context);
    }

    @Override
    public void setLastFeedbackShowNewFlag(Boolean aBoolean) {
        // The Boolean is unboxed here, so a null argument throws NullPointerException.
        AppConfigProxy.INSTANCE.setFeedbackNewFlag(aBoolean ? 1 : 0);
        // Red-tip step 1 is cleared on every call, whether the flag is set to 1 or 0.
        removeRedTipByStep(1);
    }

    public void startAboutUSActivity(Activity activity) {
        Intent intent = new Intent(activity, AboutUsActivity.class);
        activity.startActivity(intent);
    }

    public void startSettingActivity(Activity activity, boolean showCancelTip) {
        Intent intent = new Intent(activity, SettingActivity.class);
        // The flag travels under the key intent_bundle, and SettingActivity has to read that key
        // to see it.
        intent.putExtra("intent_bundle", showCancelTip);
        activity.startActivity(intent);
    }

    @Override
    public void onRelease() {
        if (feedbackDisposable != null && !feedbackDisposable.isDisposed()) {
            feedbackDisposable.dispose();
        }
    }

    @Override
    public void checkFeedbackHasNewState() {
        // When AppConfigProxy reports no check is needed, nothing is requested and the stored flag
        // stays as it is.
        if (AppConfigProxy.INSTANCE.needCheckFeedback()) {
            FeedbackManager.INSTANCE.checkNewMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean requestResult) {
                        setLastFeedbackShowNewFlag(requestResult);
                        if (requestResult) {
                            // A true result sets the flag to 1 and also marks feedback as having
                            // new content. A false result only sets the flag to 0.
                            AppConfigProxy.INSTANCE.markFeedbackHasNew();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed request is treated as no new feedback, so the flag is set to 0
                        // and step 1 is cleared.
                        setLastFeedbackShowNewFlag(false);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // This runs when the subscription starts, which lets onRelease cancel a
                        // request that is still running.
                        feedbackDisposable = d;
                    }
                });
        }
    }

    public void removeRedTipByStep(int step) {
        AppConfigProxy.INSTANCE.removeRedTipByStep(step);
    }

    @Override
    public boolean checkNeedShowRedByStep(int index) {
        return AppConfigProxy.INSTANCE.checkNeedShowRedByStep(index);
    }
}
