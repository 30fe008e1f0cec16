package com.dordeno.mobile.platform.mediasource.model

import androidx.annotation.Keep

/**
 * Where an attribution result came from: the Play install referrer, a Facebook deferred app link,
 * TikTok, Google UAC, the server's third-party attribution or Huawei; Null before any source.
 */
@Keep
enum class From {
    Null,
    GPRefer,
    FB,
    Tiktok,
    UAC,
    Third,
    HUAWEI
}
