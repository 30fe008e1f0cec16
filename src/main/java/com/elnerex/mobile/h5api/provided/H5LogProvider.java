package com.elnerex.mobile.h5api.provided;

import java.util.HashMap;

/**
 * Receives the container's performance logs.
 */
public interface H5LogProvider {
    void log(String id, HashMap<String, String> params);
}
