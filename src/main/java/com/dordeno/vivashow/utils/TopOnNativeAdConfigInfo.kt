/*
 * Bundles one TopOn native ad position: its config, its item, atomic load and show flags, the
 * ATNative loader and the request start time. Results are exposed through read-only LiveData and
 * StateFlow views.
 */
package com.dordeno.vivashow.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.anythink.nativead.api.ATNative
import com.dordeno.vivashow.eventbus.ConsumableEvent
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

data class TopOnNativeAdConfigInfo(
    val adConfig: BaseChannelAdConfig,
    val adItem: AdItem,
    val loadStatus: AtomicInteger,
    val curIsShowAd: AtomicBoolean,
    var atNativeAd: ATNative,
    val adPositionKey: String,
    var logAdRequestStartTime: Long
) {
    /**
     * Properties declared in the body are left out of data-class equals, hashCode and copy, so a
     * copy gets its own fresh LiveData and StateFlow.
     */
    val mutableResult = MutableLiveData<ConsumableEvent<Boolean>>()
    val result: LiveData<ConsumableEvent<Boolean>> = mutableResult

    val mutableAdState = MutableStateFlow<Boolean?>(null)
    val adState: StateFlow<Boolean?> = mutableAdState
}
