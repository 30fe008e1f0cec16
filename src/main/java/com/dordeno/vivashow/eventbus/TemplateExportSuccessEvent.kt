package com.dordeno.vivashow.eventbus

import java.io.Serializable

/**
 * 模板导出成功事件
 */
class TemplateExportSuccessEvent : Serializable
