package com.selterel.garvotia.template.net

import androidx.annotation.Keep

/** A creator found by a creator search (/api/rest/tc/searchExistTemplateCreator). */
@Keep
class SearchTemplateCreator {
    var creatorId: String? = null
    var creatorName: String? = null
    var creatorAvatarUrl: String? = null
}
