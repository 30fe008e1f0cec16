/*
 * Keeps one process-wide table from provider name to provider object, reached only through
 * getInstance. H5Activity, for example, looks up its H5ViewProvider here by class name.
 */
package com.elnerex.mobile.h5core.manager;

import com.elnerex.mobile.h5api.provided.H5ProviderManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The container's one provider table.
 */
public final class H5ProviderManagerImpl implements H5ProviderManager {
    private static final H5ProviderManagerImpl INSTANCE = new H5ProviderManagerImpl();

    private final ConcurrentHashMap<String, Object> providers = new ConcurrentHashMap<>();

    private H5ProviderManagerImpl() {
    }

    public static H5ProviderManagerImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void setProvider(String name, Object provider) {
        // ConcurrentHashMap rejects null values, so a null provider clears the name rather than
        // being stored.
        if (provider == null) {
            providers.remove(name);
        } else {
            providers.put(name, provider);
        }
    }

    @Override
    public Object getProvider(String name) {
        // ConcurrentHashMap.get throws on a null key, so a null name returns null here instead.
        return name == null ? null : providers.get(name);
    }
}
