/*
 * Converts a VidTemplate to and from its Gson JSON for Room's template column.
 */
package templatedb

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.lorlavia.mobile.tools.service.template.VidTemplate

/**
 * Stores a VidTemplate column as its JSON.
 */
class TemplateConverters {
    private val gson = Gson()

    @TypeConverter
    fun fromTemplate(template: VidTemplate?): String? = template?.let { gson.toJson(it) }

    /**
     * An empty string counts as no template, so only non-empty JSON reaches Gson.
     */
    @TypeConverter
    fun toTemplate(json: String?): VidTemplate? =
        if (json.isNullOrEmpty()) null else gson.fromJson(json, VidTemplate::class.java)
}
