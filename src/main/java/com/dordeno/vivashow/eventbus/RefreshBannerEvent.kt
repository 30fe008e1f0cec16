package com.dordeno.vivashow.eventbus

import java.io.Serializable

/**
 * banner 刷新
 */
class RefreshBannerEvent : Serializable {

}
