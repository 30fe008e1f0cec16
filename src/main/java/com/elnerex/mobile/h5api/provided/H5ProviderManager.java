package com.elnerex.mobile.h5api.provided;

/**
 * Providers the container asks for, by name (an interface's class name).
 */
public interface H5ProviderManager {
    void setProvider(String name, Object provider);

    Object getProvider(String name);
}
