/*
 * Compares two search entities through SearchViewModel.compareEntities, so it can be passed
 * wherever a two-argument Kotlin function is expected.
 */
package com.dordeno.vivashow.search.viewmodel;

import com.dordeno.vivashow.search.SearchEntity;

import kotlin.jvm.functions.Function2;

public final class SearchEntityComparator implements Function2 {

    public SearchEntityComparator() {
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return SearchViewModel.compareEntities((SearchEntity) obj, (SearchEntity) obj2);
    }

    public SearchEntityComparator(int i) {
    }
}
