package com.dordeno.vivashow.entity

import androidx.annotation.Keep
import com.selterel.garvotia.template.net.TemplateProxy

/** Templates related to a template (/api/rest/tc/getRelationTemplatePost), under "data". */
@Keep
class SpecificTemplateGroupResponseExt {
    var data: List<TemplateProxy.SpecificTemplateGroupResponseExt.Data>? = null
}
