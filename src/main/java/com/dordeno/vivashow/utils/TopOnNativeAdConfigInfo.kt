package com.dordeno.vivashow.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.anythink.nativead.api.ATNative
import com.dordeno.vivashow.eventbus.ConsumableEvent
import com.dordeno.vivashow.lib.ad.AdItem
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Equality, hashCode and copy() use only the constructor values, so two copies share the same
 * atomics. copy() gets fresh result and adState holders.
 */
data class TopOnNativeAdConfigInfo(
    val adConfig: BaseChannelAdConfig?, val adItem: AdItem?, val loadStatus: AtomicInteger,
    val curIsShowAd: AtomicBoolean, var atNativeAd: ATNative, val adPositionKey: String,
    var logAdRequestStartTime: Long,
) {
    /**
     * Write through the mutable holders; hand observers result and adState, which are read-only
     * views of the same data.
     */
    val mutableResult: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val result: LiveData<ConsumableEvent<Boolean>> = mutableResult

    /**
     * Starts at null, before any Boolean is emitted.
     */
    val mutableAdState: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    val adState: StateFlow<Boolean?> = mutableAdState.asStateFlow()
}
