package com.selterel.garvotia.retrofit.entity.base;

/**
 * The answer envelope under the name the form-encoded APIs (TagsApi) give it.
 */
public class BaseDataWrapper<T> extends MiddleBaseDataWrapper<T> {
}
