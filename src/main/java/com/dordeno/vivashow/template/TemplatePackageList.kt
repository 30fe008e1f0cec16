/*
 * Serializable list of template groups. Each group carries display text, time strings, codes and
 * an optional Extend holding second-level tabs. Both classes pin their serialization version
 * through a companion constant, so Java serialization does not derive one from the class shape.
 */
package com.dordeno.vivashow.template

import java.io.Serializable

class TemplatePackageList : Serializable {
    
    var templateGroupListBeanList: List<TemplateGroupListBean>? = null
    
    class TemplateGroupListBean : Serializable {
        var size = 0
        var orderno = 0
        var groupcode: String? = null
        var icon: String? = null
        var title: String? = null
        var intro: String? = null
        var newcount = 0
        var isNew = false
        var publishtime: String? = null
        var testExtraInfo: String? = null
        var banner: String? = null
        var sceneCode: String? = null
        var lang: String? = null
        var expiretime: String? = null
        var event: String? = null
        var extend: Extend? = null

        constructor() {}
        /**
         * Arguments arrive as title, icon, groupcode, publishtime. All four are nullable Strings,
         * so a call that swaps two of them still compiles.
         */
        constructor(title: String?, icon: String?, groupcode: String?, publishtime: String?) {
            this.icon = icon
            this.title = title
            this.groupcode = groupcode
            this.publishtime = publishtime
        }
        companion object {
            const val serialVersionUID = 2478663643115972835L
        }
    }
    
    companion object {
        private const val serialVersionUID = 6855543380933250183L
    }
}
