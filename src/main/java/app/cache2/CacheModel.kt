/*
 * Settings for one cached request: key, class for reading files back, subfolder, freshness window
 * in milliseconds, strategy and compression.
 */
package app.cache2

import com.dordeno.mobile.platform.cache.CacheStrategy
import java.util.concurrent.TimeUnit

data class CacheModel<T> @JvmOverloads constructor(
    val cacheKey: String,
    val clazz: Class<T>,
    val cachePath: String = "",
    val cacheTime: Long = TimeUnit.MINUTES.toMillis(30),
    val strategy: CacheStrategy = CacheStrategy.DEFAULT,
    val compress: Boolean = true
)
