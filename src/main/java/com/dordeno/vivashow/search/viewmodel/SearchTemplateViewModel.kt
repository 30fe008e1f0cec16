package com.dordeno.vivashow.search.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dordeno.vivashow.search.bean.RecommendRequestBean
import com.dordeno.vivashow.search.http.SearchRecommendRepo
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.tool.editor.misc.manager.TemplateCache
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import state.SearchResultState

/**
 * The template tab's search: the first page of a keyword, then the next pages on load-more. Each
 * answer is posted with its state; a first page (isRefresh) replaces the list, a later one adds to it.
 */
class SearchTemplateViewModel : ViewModel() {

    val listResult = MutableLiveData<Pair<List<VidTemplate>, SearchResultState>>()

    private val repo = SearchRecommendRepo()
    private var keyword: String? = null
    private var pageNum = 1
    private var hasMore = true
    private var job: Job? = null

    fun search(keyword: String) {
        this.keyword = keyword
        pageNum = 1
        hasMore = true
        job?.cancel()
        listResult.value = Pair(emptyList(), SearchResultState.Loading)
        request(true)
    }

    /** Asks the next page; force (the preview asking for more) asks it even after an empty page. */
    fun loadMore(force: Boolean = false) {
        if (keyword == null || job?.isActive == true) return
        if (!hasMore && !force) return
        pageNum++
        request(false)
    }

    private fun request(isRefresh: Boolean) {
        val word = keyword ?: return
        val bean = RecommendRequestBean(
            pageNum = pageNum,
            latestVisits = TemplateCache.takeCategoryItems("search"),
            latestTraceMap = TemplateCache.takeCategoryTraceInfo("search"),
        )
        job = viewModelScope.launch {
            val list = repo.searchTemplateRecommend(word, bean)
            if (list == null) {
                if (!isRefresh) pageNum--
                listResult.value = Pair(emptyList(), SearchResultState.Failure(isRefresh))
            } else {
                hasMore = list.isNotEmpty()
                listResult.value = Pair(list, SearchResultState.Success(isRefresh))
            }
        }
    }
}
