package com.selterel.garvotia.module.tool.editor.misc.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dordeno.vivashow.eventbus.ValmeVikResultEvent

/**
 * State of the home page's cloud-compose tip: the latest compose result and the tip step the studio
 * asked for (0 = just shown on home).
 */
class HomeValmeVikViewModel : ViewModel() {
    val resultEvent = MutableLiveData<ValmeVikResultEvent>()

    val showHomeTipStep = MutableLiveData<Int>()
}
