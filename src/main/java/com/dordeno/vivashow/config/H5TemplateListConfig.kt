package com.dordeno.vivashow.config

/**
 * Remote config of the H5 template list, read by app/template/H5TemplateConfigHolder: todoFrom is
 * the activity code that TurntableApi sends when no entrance is recorded.
 */
class H5TemplateListConfig {
    var todoFrom: String? = null
}
