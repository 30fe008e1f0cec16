/*
 * Pages through recommended templates for a preview screen and publishes results through LiveData.
 * Page 1 posts its list, or sets the empty flag when nothing came back; later pages are always
 * posted with a false first-page marker. A shared cache collects template ids with their trace
 * ids, and requestTemplates snapshots and clears those pending records before calling the loader.
 * When a page returns templates the request advances the page; on an error it puts the snapshot
 * back into the cache. onCleared disposes the loader.
 */
package com.dordeno.vivashow.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lorlavia.mobile.tools.service.template.VidTemplate
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import template.recommend.TemplateRecommendLoader

/**
 * Preview recommend templates
 */
class PreviewRecommendViewModel : ViewModel() {

    private val _emptyState = MutableLiveData<Boolean>()
    val emptyState: LiveData<Boolean>
        get() = _emptyState
    private val _templatesLiveData: MutableLiveData<Pair<Boolean, List<VidTemplate>>> =
        MutableLiveData()
    val templatesLiveData: LiveData<Pair<Boolean, List<VidTemplate>>>
        get() = _templatesLiveData

    /**
     * Next page to request, starting at 1 and raised only after a page returns templates.
     */
    private var page = 1

    /**
     * Page of the last started request
     */
    var lastPage: Int = -1

    /**
     * lastPage blocks a second call for the same page while one is outstanding: with page 2
     * requested, lastPage becomes 2 and repeat calls return early until the reply either moves
     * page to 3 or resets lastPage to -1.
     */
    fun requestTemplates(templateCode: String, groupCode: String) {
        // Skip if this page was already requested
        if (lastPage == page) {
            return
        }
        lastPage = page
        // Copies are taken so that clearing the cache right after does not empty the collections
        // handed to the loader and kept for restoring on failure.
        val copyOfPendingIds = ArrayList<String>(RecommendCache.pendingIds)
        val copyOfTraceInfo = LinkedHashMap<String, String>(RecommendCache.traceInfo)
        RecommendCache.clearPending() // The pending records are sent with this request

        service.loadRecommendTemplates(templateCode, groupCode, page, copyOfPendingIds, copyOfTraceInfo) { result ->
            val templates = result.first
            val throwable = result.second
            // Only page 1 reports an empty reply through emptyState; the Boolean in the pair marks
            // whether the list belongs to the first page.
            if (page == 1) {
                if (templates.isNullOrEmpty()) {
                    _emptyState.postValue(true)
                } else {
                    _templatesLiveData.postValue(true to templates)
                }
            } else {
                _templatesLiveData.postValue(false to (templates ?: listOf()))
            }
            if (!templates.isNullOrEmpty()) {
                val map = templates.map {
                    it.ttid
                }
                page++
            } else {
                // Allow this page to be requested again
                lastPage = -1
            }
            // The snapshot is restored whenever an error is present, even if templates also came
            // back, so those records go out again with the next request.
            if (throwable != null) {
                // On failure, put the records back into the cache
                RecommendCache.addAllRecords(copyOfPendingIds, copyOfTraceInfo)
            }
            throwable?.printStackTrace()
        }
    }

    private val service: TemplateRecommendLoader by lazy {
        TemplateRecommendLoader()
    }

    override fun onCleared() {
        service.dispose()
        super.onCleared()
    }

    /**
     * Buffers recommendation records
     */
    object RecommendCache {


        /**
         * pendingIds and traceInfo hold records not yet sent, while seenIds keeps every ttid added
         * until clearAll, so a ttid is queued at most once.
         */
        @JvmStatic
        var pendingIds = CopyOnWriteArrayList<String>()
        @JvmStatic
        var seenIds = CopyOnWriteArrayList<String>()
        @JvmStatic
        var traceInfo = ConcurrentHashMap<String, String>()

        fun addRecord(ttid: String, traceId: String) {
            if (seenIds.contains(ttid)) {
                return
            }
            seenIds.add(ttid)
            pendingIds.add(ttid)
            traceInfo[ttid] = traceId
        }

        /**
         * Skips the seenIds check, since ids restored here were already entered into seenIds by
         * addRecord.
         */
        fun addAllRecords(addList: List<String>, addTraceInfoMap: Map<String, String>) {
            pendingIds.addAll(addList)
            traceInfo.putAll(addTraceInfoMap)
        }

        fun clearAll() {
            pendingIds.clear()
            seenIds.clear()
            traceInfo.clear()
        }

        /**
         * Keeps seenIds so ids already sent are not queued again; clearAll forgets them as well.
         */
        fun clearPending() {
            pendingIds.clear()
            traceInfo.clear()
        }
    }
}
