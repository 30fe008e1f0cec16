package com.dordeno.vivashow.eventbus

import java.io.Serializable

/**
 * 结果页关闭事件
 */
class MagicShareCloseEvent: Serializable {
}
