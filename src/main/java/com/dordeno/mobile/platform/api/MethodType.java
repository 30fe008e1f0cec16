package com.dordeno.mobile.platform.api;

/**
 * The HTTP method of a request a web page asks the app to make.
 */
public enum MethodType {
    GET, POST
}
