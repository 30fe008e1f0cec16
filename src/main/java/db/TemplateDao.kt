/*
 * Each call reads the whole list from JSON in preferences, changes it and writes it back inside
 * one lock shared by all instances, so concurrent calls cannot lose each other's rows.
 */
package db

import app.util.PreferenceUtils
import com.dordeno.vivashow.db.entity.TemplateEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The store of the user's make records (TemplateEntity): one row per made or making template
 * video, kept as a list in the app's preferences. A row gets its id on first insert.
 */
class TemplateDao @JvmOverloads constructor(@Suppress("UNUSED_PARAMETER") flags: Int = 0) {

    /** Every record, newest make first. */
    fun queryAll(): List<TemplateEntity> = synchronized(LOCK) { read().sortedByDescending { it.makeTime } }

    fun queryById(id: Long): TemplateEntity? = synchronized(LOCK) { read().firstOrNull { it.id == id } }

    fun insertOrUpdate(entity: TemplateEntity) = synchronized(LOCK) {
        val rows = read()
        if (entity.id == null) {
            // The new id is one above the largest stored id, with a row that has no id counting as
            // 0: ids 3 and 7 give 8, and an empty store gives 1.
            entity.id = (rows.maxOfOrNull { it.id ?: 0L } ?: 0L) + 1
        }
        // Dropping any row with this id first makes this a replace, not a duplicate; the row moves
        // to the list's end, which queryAll's sort hides.
        rows.removeAll { it.id == entity.id }
        rows.add(entity)
        write(rows)
    }

    fun update(entity: TemplateEntity) = synchronized(LOCK) {
        val rows = read()
        val index = rows.indexOfFirst { it.id == entity.id }
        // Unlike insertOrUpdate, an id that is not stored changes nothing.
        if (index >= 0) {
            rows[index] = entity
            write(rows)
        }
    }

    fun delete(entity: TemplateEntity) {
        entity.id?.let { deleteById(it) }
    }

    fun deleteById(id: Long) = synchronized(LOCK) {
        val rows = read()
        if (rows.removeAll { it.id == id }) write(rows)
    }

    fun deleteByTtid(ttid: String?) = synchronized(LOCK) {
        val rows = read()
        if (rows.removeAll { it.templateId == ttid }) write(rows)
    }

    private fun read(): MutableList<TemplateEntity> {
        val json = PreferenceUtils.getString(KEY, "")
        // No stored list, or JSON that Gson cannot read, gives an empty list, which the next write
        // saves over.
        if (json.isNullOrEmpty()) return ArrayList()
        return try {
            Gson().fromJson(json, object : TypeToken<ArrayList<TemplateEntity>>() {}.type)
        } catch (e: Exception) {
            ArrayList()
        }
    }

    private fun write(rows: List<TemplateEntity>) {
        PreferenceUtils.putString(KEY, Gson().toJson(rows))
    }

    companion object {
        private const val KEY = "template_make_records"
        private val LOCK = Any()
    }
}
