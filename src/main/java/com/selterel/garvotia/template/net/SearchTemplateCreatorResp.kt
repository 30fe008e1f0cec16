package com.selterel.garvotia.template.net

import androidx.annotation.Keep

/** Answer of /api/rest/tc/searchExistTemplateCreator: one page of creators. */
@Keep
class SearchTemplateCreatorResp {
    var data: List<SearchTemplateCreator>? = null
}
