/*
 * Buffers template exposure records in memory and posts them in batches through ITemplateService2.
 * recordExpose builds an ExposeBean, adds it to exposeItems and its group key to exposeKeys, then
 * calls flushIfNeeded, which flushes once enough groups or items pile up. flush turns the buffer
 * into JSON grouped by key, posts it and clears both sets, so they describe the same pending
 * batch.
 */
package com.selterel.garvotia.module.tool.editor.misc.manager

import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.VidTemplate
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.util.BuildFlags

object ExposeManager {
    const val typeOne = 1
    const val typeTwo = 2
    @JvmField
    val exposeKeys: MutableSet<String> = HashSet()
    @JvmField
    val exposeItems: MutableSet<ExposeBean> = HashSet()

    const val maxBatch = 5

    fun recordExpose(
        template: VidTemplate?,
        categoryId: String?,
        pos: Int,
        recommendType: Int = typeOne
    ) {
        if (template == null ||
            categoryId == null ||
            categoryId.isEmpty()
        ) {
            return
        }
        val ttid = template.ttid
        // A null traceId becomes an empty string, so recTrace is never null in the posted JSON.
        val traceInfo = template.traceId ?: ""
        // type stays at its default 0 here, so keys built from these beans look like "12_0_1".
        val exposeItem = ExposeBean(
            categoryId,
            ttid,
            traceInfo,
            pos,
            recommendType = recommendType
        )
        exposeKeys.add(buildKey(exposeItem))
        if (exposeItems.add(exposeItem)) {
            template.ttid
            template.traceId
        } else {
            template.ttid
            template.traceId
        }
        flushIfNeeded()
    }

    /**
     * buildExposeJson splits this key on "_" to get the three fields back, which it then writes as
     * strings.
     */
    fun buildKey(exposeBean: ExposeBean): String {
        return exposeBean.categoryId + "_" + exposeBean.type + "_" + exposeBean.recommendType
    }

    fun flushIfNeeded() {
        // Flushes once 8 distinct keys or 10 items (debug or library builds, otherwise 20) are
        // buffered; e.g. 3 keys and 19 items in a release build keeps buffering.
        if (exposeKeys.size < 8 && exposeItems.size < if (BuildFlags.isDebug ||
            BuildFlags.isLibrary
        ) 10 else 20) {
            return
        }
        flush()
    }

    fun clear() {
        exposeItems.clear()
        exposeKeys.clear()
    }

    fun flush() {
        // The service is called only when there is something to send, but the buffer is cleared
        // either way.
        if (exposeItems.isNotEmpty()) {
            ModuleServiceMgr.getService(ITemplateService2::class.java)?.postTemplateExpose(buildExposeJson())
        }
        clear()
    }

    fun buildExposeJson(): JSONObject {
        val map = HashMap<String, MutableList<ExposeBean>>()
        for (item in exposeItems) {
            val key = buildKey(item)
            if (map[key] == null) {
                map[key] = mutableListOf()
            }
            map[key]!!.add(item)
        }

        val root = JSONObject()
        try {
            val exposeJsonData = JSONArray()
            for (key in map.keys) {
                val categoryObj = JSONObject()
                categoryObj.put("customId", key.split("_")[0])
                categoryObj.put("type", key.split("_")[1])
                categoryObj.put("recommendType", key.split("_")[2])
                val dataList = JSONArray()
                val listItems = map[key]
                if (listItems != null) {
                    for (item in listItems) {
                        val itemObj = JSONObject()
                        itemObj.put("itemId", item.ttid)
                        itemObj.put("pos", item.pos)
                        itemObj.put("recTrace", item.traceId)
                        dataList.put(itemObj)
                    }
                }
                categoryObj.put("dataList", dataList)
                exposeJsonData.put(categoryObj)
            }
            root.put("exposureData", exposeJsonData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return root
    }
}
