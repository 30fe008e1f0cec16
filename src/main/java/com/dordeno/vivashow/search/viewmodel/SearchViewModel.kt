package com.dordeno.vivashow.search.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.dordeno.vivashow.search.SearchEntity
import com.dordeno.vivashow.search.http.HotSearchRepo
import com.dordeno.vivashow.search.http.SearchCreatorRepo
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.template.net.SearchTemplateCreator
import com.selterel.garvotia.template.net.TemplateProxy
import http.core.HttpCoreFacade
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

/**
 * The search page's shared state: the current search (both result tabs follow it), the creators
 * found for it, and the hot templates shown before a search.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class SearchViewModel : ViewModel() {

    private val _searchEntity = MutableStateFlow(SearchEntity())
    val searchEntity: StateFlow<SearchEntity> = _searchEntity

    /** Every search asked for, the same keyword again included. */
    val searchEntityFlow: Flow<SearchEntity> = _searchEntity

    private val creatorRepo = SearchCreatorRepo(
        HttpCoreFacade.createService(TemplateProxy.TemplateApi::class.java, TemplateProxy.TemplateApi.SEARCH_EXIST_CREATOR_PATH)
    )

    /** The creators of the current search, paged; a new search starts a new stream. */
    val creatorsFlow: Flow<PagingData<SearchTemplateCreator>>? = _searchEntity.filter { !it.keyword.isNullOrEmpty() }
        .flatMapLatest { creatorRepo.searchCreators(it.keyword) }
        .cachedIn(viewModelScope)

    private val _hotTemplateList = MutableLiveData<List<VidTemplate>>()
    val hotTemplateList: LiveData<List<VidTemplate>> = _hotTemplateList

    fun search(entity: SearchEntity) {
        _searchEntity.value = entity
    }

    fun requestHotTemplates() {
        viewModelScope.launch {
            _hotTemplateList.value = HotSearchRepo().getHotSearch()
        }
    }
}
