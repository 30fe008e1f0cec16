package com.selterel.garvotia.template.net

import androidx.annotation.Keep

/** Answer of /api/rest/tc/searchTemplate: the templates matching the keyword, and their total. */
@Keep
class SearchTemplateRespExt {
    var count: Int = 0
    var data: List<TemplateProxy.SpecificTemplateGroupResponseExt.Data>? = null
}
