package com.dordeno.vivashow.search.bean

/** The search page's recent keywords, newest first, kept in preferences as JSON. */
class SearchHistoryBean(var list: MutableList<String>)
