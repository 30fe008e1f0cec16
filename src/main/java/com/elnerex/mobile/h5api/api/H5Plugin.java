package com.elnerex.mobile.h5api.api;

import org.json.JSONException;

/**
 * A handler of bridge actions. The actions it takes are named by its H5ActionFilterAnnotation
 * (and any it adds in getFilter); interceptEvent may claim an event before handleEvent runs.
 */
public interface H5Plugin {
    void onRelease();

    boolean interceptEvent(H5Event event) throws JSONException;

    boolean handleEvent(H5Event event) throws JSONException;

    void getFilter(H5ActionFilter filter);
}
