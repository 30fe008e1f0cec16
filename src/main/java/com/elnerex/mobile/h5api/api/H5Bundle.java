package com.elnerex.mobile.h5api.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * What an H5 page is started with: its params ("url" or "u" names the page) and the listeners told
 * of its creation and end.
 */
public class H5Bundle {
    private Bundle params;
    private final List<H5Listener> listeners = new ArrayList<>();

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public void addListener(H5Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public List<H5Listener> getListeners() {
        return listeners;
    }
}
