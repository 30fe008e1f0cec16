package reporter

import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers, per ad position, the recommended house ad last shown there; the next recommend
 * request sends it as its latest visit.
 */
object AdEventReporter {
    private val latestVisits = ConcurrentHashMap<Int, String>()

    fun reportRecommend(adPos: Int, adId: String?) {
        if (adId.isNullOrEmpty()) return
        latestVisits[adPos] = adId
    }

    fun getLatestVisits(adPos: Int): String? = latestVisits[adPos]
}
