package com.dordeno.vivashow.eventbus

import java.io.Serializable

/**
 * 跳转至首页指定的模板列表页
 */
class EventBusTab(val tabIndex: Int) : Serializable
