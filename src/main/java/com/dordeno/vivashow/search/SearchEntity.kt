package com.dordeno.vivashow.search

/**
 * One search request of the search page: the keyword typed, picked from history or from a
 * trending tag (fromTrending), which both result tabs search for.
 */
class SearchEntity {
    var keyword: String? = null
    var fromTrending: Boolean = false
}
