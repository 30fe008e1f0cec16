/*
 * Room database of liked templates stored in "mastTemplate"; getDatabase lazily builds one shared
 * instance from the application context.
 */
package com.selterel.garvotia.module.tool.editor.misc.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import appcontext.AppContextHolder
import templatedb.LikedTemplate
import templatedb.LikedTemplateDao
import templatedb.TemplateConverters

@Database(entities = [LikedTemplate::class], version = 2, exportSchema = false)
@TypeConverters(TemplateConverters::class)
abstract class TemplateDatabase : RoomDatabase() {

    abstract val templateDao: LikedTemplateDao

    companion object {
        @Volatile private var instance: TemplateDatabase? = null

        /**
         * The volatile read skips the lock once an instance exists, and the second check inside
         * the lock stops two threads from each building one.
         */
        fun getDatabase(): TemplateDatabase = instance ?: synchronized(this) { instance ?: buildDatabase().also { instance = it } }

        private fun buildDatabase(): TemplateDatabase =
            Room.databaseBuilder(AppContextHolder.getContext(), TemplateDatabase::class.java, "mastTemplate").build()
    }
}
