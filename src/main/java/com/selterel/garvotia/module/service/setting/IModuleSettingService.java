package com.selterel.garvotia.module.service.setting;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

/**
 * Settings and the feedback red dot.
 */
public interface IModuleSettingService extends IBaseKeepProguardService {

    /** Asks the server whether feedback has a new answer; the result is posted as an event. */
    void checkFeedbackHasNewState();

    boolean checkNeedShowRedByStep(int index);

    void setLastFeedbackShowNewFlag(Boolean show);
}
