package com.dordeno.vivashow.ad

import com.google.gson.reflect.TypeToken
import com.dordeno.vivashow.lib.ad.MixKeyMatrixEntityFromVcm

/**
 * <p>混合模式，备用的类型</p>
 */
internal class MixKeyMatrixTypeTokenAlt :
    TypeToken<List<MixKeyMatrixEntityFromVcm>>()
