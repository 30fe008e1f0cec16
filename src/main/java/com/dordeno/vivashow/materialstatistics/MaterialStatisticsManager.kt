package com.dordeno.vivashow.materialstatistics

import appcontext.AppContextHolder
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder

/**
 * Reports which material (template, music, ...) a user picked, with its business type, music
 * subtype and the page it was picked from.
 */
class MaterialStatisticsManager private constructor() {

    enum class MusicSubtype { none }

    enum class From { gallery_edit, capture_edit, unknow, search_page }

    fun report(materialId: Long, businessType: String, musicSubtype: MusicSubtype, from: From) {
        val params = HashMap<String, String>()
        params["material_id"] = materialId.toString()
        params["business_type"] = businessType
        params["music_subtype"] = musicSubtype.name
        params["from"] = from.name
        UserBehaviorServiceHolder.getUserBehaviorService()
            .onKVEvent(AppContextHolder.getContext(), "Material_Statistics", params)
    }

    companion object {
        private val instance = MaterialStatisticsManager()

        @JvmStatic
        fun getInstance(): MaterialStatisticsManager = instance

        /**
         * The business type of a template: its subtype when it has one, else "template".
         */
        @JvmStatic
        fun getType(ttid: String?, subtype: String?): String =
            if (subtype.isNullOrEmpty()) "template" else subtype
    }
}
