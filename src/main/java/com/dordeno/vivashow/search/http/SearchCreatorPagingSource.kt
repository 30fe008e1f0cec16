/*
 * Pages through template creators whose data matches a keyword, using Int page numbers that start
 * at 1. Each load posts the page number, keyword and load size to searchExistTemplateCreator. The
 * outcome of each call decides whether an earlier or later page can still be loaded, or whether an
 * error is reported.
 */
package com.dordeno.vivashow.search.http

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.selterel.garvotia.template.net.SearchTemplateCreator
import com.selterel.garvotia.template.net.TemplateProxy
import http.core.JsonBodyBuilder
import org.json.JSONObject

class SearchCreatorPagingSource(
    private val apiService: TemplateProxy.TemplateApi,
    private val keyWord: String?
) : PagingSource<Int, SearchTemplateCreator>() {

    /**
     * A null refresh key makes a refresh load with a null key, which load treats as page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, SearchTemplateCreator>): Int? {
        return null
    }


    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SearchTemplateCreator> {
        // No request is made for a null or empty keyword; paging gets an error instead.
        if (keyWord.isNullOrEmpty()) {
            return LoadResult.Error(Exception("keyword is empty"))
        }
        val page = params.key ?: 1
        val json = JSONObject()
        json.put("templateVersion", 393216)
        json.put("pageNum", page)
        keyWord?.let {
            json.put("keyword", it)
        }
        // The page size follows Paging's loadSize, so the initial load can ask for a different
        // size than later appends.
        json.put("pageSize", params.loadSize)

        val request =
            JsonBodyBuilder.buildJsonRequestWithMeta(
                "/api/rest/tc/searchExistTemplateCreator",
                json,
                null
            )

        return try {
            val response = apiService.searchExistTemplateCreator(request)
            val data = response.data
            // For example, page 3 with results gives prevKey 2 and nextKey 4. Page 1 has no
            // previous key, and an empty result sets nextKey to null, which ends appending.
            val prevKey = if (page == 1) null else page - 1
            val nextKey = if (data.isNullOrEmpty()) null else page + 1

            // An empty first page is reported as an error, not as an empty list. An empty later
            // page is returned as a normal final page.
            if (page == 1 && data.isNullOrEmpty()) {
                LoadResult.Error(NullPointerException("list is null or empty"))
            } else {
                LoadResult.Page(data ?: listOf(), prevKey = prevKey, nextKey = nextKey)
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
