/*
 * Exposes creator search for a keyword as a Paging 3 flow, fetched in pages of 20 by
 * SearchCreatorPagingSource.
 */
package com.dordeno.vivashow.search.http

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import com.selterel.garvotia.template.net.SearchTemplateCreator
import com.selterel.garvotia.template.net.TemplateProxy
import kotlinx.coroutines.flow.Flow

class SearchCreatorRepo(val apiService: TemplateProxy.TemplateApi) {

    fun searchCreators(keyword: String?): Flow<PagingData<SearchTemplateCreator>> {
        // The factory runs whenever the pager needs a new source, such as after invalidation, and
        // each new source reuses the same keyword.
        return Pager(
            config = PagingConfig(
                pageSize = 20
            ),
            pagingSourceFactory = { createPagingSource(keyword) }
        ).flow
    }

    fun createPagingSource(keyword: String?): PagingSource<*, SearchTemplateCreator> =
        SearchCreatorPagingSource(apiService, keyword)
}
