package com.dordeno.vivashow.ad

import com.google.gson.reflect.TypeToken
import com.dordeno.vivashow.lib.ad.MixKeyMatrixEntityFromVcm

/**
 * <p>混合模式下的 type</p>
 */
internal class MixKeyMatrixTypeToken :
    TypeToken<List<MixKeyMatrixEntityFromVcm>>()
