package com.dordeno.vivashow.personal

import android.app.Activity
import android.content.Intent
import com.selterel.garvotia.module.service.personal.IModulePersonalService

/** The personal-page service the home header's avatar calls: opens PersonalActivity. */
class PersonalServiceImpl : IModulePersonalService {

    override fun startPersonalActivity(activity: Activity?) {
        activity ?: return
        activity.startActivity(Intent(activity, PersonalActivity::class.java))
    }

    override fun onRelease() {
    }
}
