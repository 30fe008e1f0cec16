/*
 * De-duplicates ttids per category through categoryIds and queues new entries in categoryItems and
 * categoryTraceInfo. Callers push with addTemplate or addCategoryItems and drain with the take
 * functions, which return a copy and empty the stored one. A take leaves the dedupe set untouched,
 * so a ttid already seen stays rejected until clearCategoryIds, clearCategory or clearAll runs.
 */
package com.selterel.garvotia.module.tool.editor.misc.manager

import com.lorlavia.mobile.tools.service.template.VidTemplate

/**
 * 按分类缓存模板 ttid 及其 traceId
 */
object TemplateCache {

    @JvmField
    val categoryIds: MutableMap<String, MutableSet<String>> = HashMap()

    @JvmField
    val categoryItems: MutableMap<String, MutableList<String>> = HashMap()

    @JvmField
    val categoryTraceInfo: MutableMap<String, MutableMap<String, String>> = HashMap()

    fun clearAll() {
        categoryIds.clear()
        categoryItems.clear()
        categoryTraceInfo.clear()
    }

    fun clearCategory(categoryId: String) {
        categoryIds[categoryId]?.clear()
        categoryItems[categoryId]?.clear()
        categoryTraceInfo[categoryId]?.clear()
    }

    fun clearCategoryIds(categoryId: String?) {
        if (categoryId == null || categoryId.isEmpty()) {
            return
        }
        // Only the dedupe set is cleared; pending items and trace info are kept.
        if (!categoryIds[categoryId].isNullOrEmpty()) {
            categoryIds[categoryId]?.clear()
        }
    }

    fun takeCategoryItems(categoryId: String?): List<String> {
        if (categoryId == null || categoryId.isEmpty()) {
            return emptyList()
        }
        if (categoryItems[categoryId].isNullOrEmpty()) {
            return emptyList()
        }
        // The list is copied before it is cleared, so the caller owns the returned list.
        val cache = categoryItems[categoryId]?.let { ArrayList(it) }
        categoryItems[categoryId]?.clear()
        return cache ?: emptyList()
    }

    fun takeCategoryTraceInfo(categoryId: String?): Map<String, String> {
        if (categoryId == null || categoryId.isEmpty()) {
            return emptyMap()
        }
        if (categoryTraceInfo[categoryId].isNullOrEmpty()) {
            return emptyMap()
        }
        val cache = HashMap<String, String>()
        categoryTraceInfo[categoryId]?.let {
            cache.putAll(it)
        }
        categoryTraceInfo[categoryId]?.clear()
        return cache
    }

    fun addCategoryItems(
        categoryId: String?,
        eps: MutableCollection<String>,
        traceInfoMap: MutableMap<String, String>
    ) {
        if (categoryId == null || categoryId.isEmpty()) {
            return
        }
        // addCategoryItems bypasses the dedupe set, so a repeated ttid can be queued twice through
        // it.
        if (categoryItems[categoryId] == null) {
            categoryItems[categoryId] = mutableListOf()
            categoryTraceInfo[categoryId] = mutableMapOf()
        }
        categoryItems[categoryId]?.addAll(eps)
        categoryTraceInfo[categoryId]?.putAll(traceInfoMap)
    }

    fun addTemplate(template: VidTemplate?, categoryId: String?) {
        if (template == null || categoryId == null || categoryId.isEmpty()) {
            return
        }
        if (template.ttid.isNullOrEmpty()) {
            return
        }

        if (categoryIds[categoryId] == null) {
            categoryIds[categoryId] = HashSet()
        }
        // Example: adding ttid "a" twice to "c" queues ["a"] once; after takeCategoryItems("c"), a
        // third add is still ignored.
        if (categoryIds[categoryId]!!.add(template.ttid)) {
            if (categoryItems[categoryId] == null) {
                categoryItems[categoryId] = mutableListOf()
                categoryTraceInfo[categoryId] = mutableMapOf()
            }
            categoryItems[categoryId]?.add(template.ttid)
            // A null traceId is stored as an empty string.
            categoryTraceInfo[categoryId]?.put(template.ttid, template.traceId?:"")
            template.ttid
            template.traceId
        } else {
            template.ttid
            template.traceId
        }

    }
}
