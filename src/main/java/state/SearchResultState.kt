package state

/** State of a template search page: loading, or its answer for a first page (isRefresh) or a later one. */
sealed class SearchResultState {
    object Loading : SearchResultState()
    class Success(val isRefresh: Boolean) : SearchResultState()
    class Failure(val isRefresh: Boolean) : SearchResultState()
}
