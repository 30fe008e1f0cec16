package com.elnerex.mobile.h5api.provided;

import com.elnerex.mobile.h5api.api.H5Title;

/**
 * Gives the H5 page its title bar; without one the page has none.
 */
public interface H5ViewProvider {
    H5Title createTitleView();
}
