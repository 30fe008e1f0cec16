/*
 * Keeps the current and previous page tags and gives them back as one string for an HTTP header.
 */
package com.selterel.module.app.fragment

import androidx.annotation.Keep
import com.lorlavia.lib.annotation.LeafType
import com.selterel.garvotia.module.service.IAppPageRecorderService
import logging.Logger
import router.Branch
import router.Leaf

/**
 *     tags:日志流水pagetag的记录和获取
 */
@Keep
@Leaf(branch = Branch(name = "com.selterel.module.app.fragment.RouterAppFramework"), leafType = LeafType.SERVICE)
class VivaShowPageRecorder : IAppPageRecorderService {

    var lastPage: String? = ""
    var currentPage: String? = ""

    /**
     * Gives "A|B" for last page A and current page B, or just "|" before any page is recorded.
     */
    fun getStringForHttpHeader(): String {
        return "$lastPage|$currentPage"
    }

    /**
     * Ignores null, empty or repeated tags, and moves the old tag into lastPage only when it is
     * non-empty. For example, "A" then "B" gives lastPage "A".
     */
    fun recordCurrentPage(newPageTag: String?) {
        newPageTag?.let {
            if (it.isEmpty()) {
                return@let
            }
            if (it != currentPage) {
                if (false == currentPage.isNullOrEmpty()) {
                    lastPage = currentPage
                    currentPage = it
                } else {
                    currentPage = it
                }
                Logger.info("recordCurrentPage", "currentPage=${currentPage} , lastPage=${lastPage}")
            }
        }
    }

    override fun onRelease() {
    }

}
