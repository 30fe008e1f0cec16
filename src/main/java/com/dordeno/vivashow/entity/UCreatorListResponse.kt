package com.dordeno.vivashow.entity

import androidx.annotation.Keep

/** Answer of /api/rest/ucenter/v2/infoList: the creators asked for. */
@Keep
class UCreatorListResponse {
    var data: List<UCreator>? = null
}
