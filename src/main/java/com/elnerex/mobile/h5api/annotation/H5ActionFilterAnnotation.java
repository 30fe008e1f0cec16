/*
 * Marks an H5Plugin class with its action names. Runtime retention lets H5PageImpl read them by
 * reflection while it loads plugins.
 */
package com.elnerex.mobile.h5api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The bridge actions an H5Plugin takes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface H5ActionFilterAnnotation {
    /**
     * Matched by exact string.
     */
    String[] actions();
}
