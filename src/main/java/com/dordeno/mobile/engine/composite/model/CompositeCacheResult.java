/*
 * Plain holder pairing a cache key with a result string; both fields are public, so the getters
 * and setters are only one way in.
 */
package com.dordeno.mobile.engine.composite.model;

public class CompositeCacheResult {
    public String cacheKey;
    public String result;

    public String getCacheKey() {
        return cacheKey;
    }

    public String getResult() {
        return result;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
