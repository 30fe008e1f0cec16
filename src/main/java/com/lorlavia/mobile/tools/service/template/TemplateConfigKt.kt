@file:JvmName("TemplateConfigKt")

package com.lorlavia.mobile.tools.service.template

/**
 * 是否需要强制服务端合成
 */
const val ForceCloudCompound="ForceCloudCompound"
