package com.lorlavia.mobile.common.service;

import com.google.gson.JsonElement;

/**
 * A server answer kept as JSON: the envelope's success, code and message, and its data as it came.
 */
public class BaseJsonEntity {
    public boolean success;
    public int code;
    public String message;
    public JsonElement data;
}
