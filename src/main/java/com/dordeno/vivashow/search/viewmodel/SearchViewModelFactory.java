/*
 * Returns whatever SearchViewModel.provideInitialValue yields, each time it is invoked.
 */
package com.dordeno.vivashow.search.viewmodel;

import kotlin.jvm.functions.Function0;

public final class SearchViewModelFactory implements Function0 {

    public SearchViewModelFactory() {
    }

    @Override
    public final Object invoke() {
        return SearchViewModel.provideInitialValue();
    }

    public SearchViewModelFactory(int i) {
    }
}
