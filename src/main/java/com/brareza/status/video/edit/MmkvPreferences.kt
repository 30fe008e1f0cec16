/*
 * Gives out SharedPreferences backed by MMKV, so code written against the Android preferences
 * interface reads and writes MMKV storage instead. getSharedPreferences adds a prefix to the
 * requested name and keeps one MmkvSharedPreferences per prefixed name in a concurrent map. The
 * MMKV store is opened only when a name is first requested. A logging flag in the companion is
 * shared by every wrapper and is set through init or setLogEnabled. init also returns the single
 * factory instance, so all callers share one cache.
 */
package com.brareza.status.video.edit

import android.app.Application
import android.content.SharedPreferences
import android.os.Build
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap

class MmkvPreferences {

    // 用于缓存 SharedPreferences
    private val prefsCache = ConcurrentHashMap<String, SharedPreferences>()

    /**
     * The mode argument matters only on the first call for a name. Later calls with the same name
     * return the cached wrapper, whatever mode they pass. For example, the name "settings" is
     * looked up, cached and opened in MMKV as "mmkv_settings", so it is a separate store from one
     * opened directly under "settings".
     */
    fun getSharedPreferences(name: String, mode: Int): SharedPreferences? {
        val realName = PREFIX + name

        if (!prefsCache.containsKey(realName)) {
            val prefs = MmkvSharedPreferences(realName, mode)
            prefsCache[realName] = prefs
            return prefs
        }
        return prefsCache[realName]
    }

    companion object MmkvFactory {
        const val PREFIX = "mmkv_"

        /**
         * Every MmkvSharedPreferences reads this through the companion, so changing it also
         * affects wrappers that already exist.
         */
        private var logEnabled = false

        /**
         * init hands back this one object, so every caller of init works with the same prefsCache.
         */
        private val INSTANCE = MmkvPreferences()

        /**
         * 初始化函数，用于设置是否开启日志
         */
        @JvmStatic
        fun init(enableLog: Boolean): MmkvPreferences {
            logEnabled = enableLog
            return INSTANCE
        }

        val isLogEnabled get() = logEnabled

        fun setLogEnabled(enable: Boolean) {
            logEnabled = enable
        }

        /**
         * Below Android P no process-name API is called and the result is an empty string.
         */
        fun getProcessName(): String {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Application.getProcessName()
            } else {
                ""
            }
        }
    }

    class MmkvSharedPreferences(name: String, mode: Int) : SharedPreferences {

        /**
         * Opened as soon as the wrapper is constructed, using the prefixed ID and the mode that
         * getSharedPreferences received for the first request.
         */
        var mmkv: MMKV? = MMKV.mmkvWithID(name, mode)

        companion object {
            const val TAG = "MMKV#SharedPreferences"
        }


        override fun getAll(): Map<String, *> {
            // 开启日志时只读取进程、线程与 mmapID 信息，不做输出
            if (logEnabled) {
                getProcessName()
                Thread.currentThread().name
                mmkv?.mmapID()
            }

            val allKeys = emptyMap<String, Any?>()

            return allKeys
        }

        override fun getString(key: String, defValue: String?): String? {
            return mmkv?.getString(key, defValue).also {
                if (logEnabled) {
                    mmkv?.mmapID()
                    Thread.currentThread().name
                }
            }
        }

        override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? {
            return mmkv?.getStringSet(key, defValues)
        }

        override fun getInt(key: String, defValue: Int): Int {
            return mmkv?.getInt(key, defValue).also {
                if (logEnabled) {
                    mmkv?.mmapID()
                    Thread.currentThread().name
                }
            } ?: 0
        }

        override fun getLong(key: String, defValue: Long): Long {
            return mmkv?.getLong(key, defValue).also {
                if (logEnabled) {
                    mmkv?.mmapID()
                    Thread.currentThread().name
                }
            } ?: 0L

        }

        override fun getFloat(key: String, defValue: Float): Float {
            return mmkv?.getFloat(key, defValue) ?: 0.0f
        }

        override fun getBoolean(key: String, defValue: Boolean): Boolean {
            return mmkv?.getBoolean(key, defValue).also {
                if (logEnabled) {
                    getProcessName()
                    Thread.currentThread().name
                }
            } ?: false
        }

        override fun contains(key: String?): Boolean {
            // A null or empty key answers false at once, without the store being queried.
            if (key.isNullOrEmpty()) {
                return false
            }
            val contains = mmkv?.contains(key)
            if (logEnabled) {
                getProcessName()
                Thread.currentThread().name
            }
            return contains ?: false
        }

        override fun edit(): SharedPreferences.Editor {
            // The editor is the one MMKV's own edit() returns, so writes made through it go
            // straight into the same MMKV store that the getters read.
            return mmkv?.edit()!!
        }

        override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
            if (logEnabled) {
                getProcessName()
                Thread.currentThread().name
            }
        }

        override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
            if (logEnabled) {
                getProcessName()
                Thread.currentThread().name
            }
        }
    }
}
