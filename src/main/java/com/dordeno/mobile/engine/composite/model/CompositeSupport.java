/*
 * Carries the lists of supported engine and algorithm features and serializes them to JSON with
 * Gson.
 */
package com.dordeno.mobile.engine.composite.model;

import com.google.gson.Gson;

import java.util.List;

public class CompositeSupport {
    public CompositeSupport(List<String> engineSupport, List<String> algorithmSupport) {
        this.engineSupport = engineSupport;
        this.algorithmSupport = algorithmSupport;
    }

    public List<String> engineSupport;
    public List<String> algorithmSupport;

    /**
     * json序列化
     */
    public String toJson2() {
        // Keys are the field names engineSupport and algorithmSupport; default Gson drops a null
        // list.
        return new Gson().toJson(this);
    }

}
