/*
 * Holds one plugin's action names in insertion order, with duplicates collapsed. H5PageImpl checks
 * hasAction before passing a call on.
 */
package com.elnerex.mobile.h5api.api;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The actions a plugin takes.
 */
public class H5ActionFilter {
    private final Set<String> actions = new LinkedHashSet<>();

    public void addAction(String action) {
        actions.add(action);
    }

    public boolean hasAction(String action) {
        return actions.contains(action);
    }
}
