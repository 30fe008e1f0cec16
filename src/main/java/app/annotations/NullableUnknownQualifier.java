package app.annotations;

import qualifiers.NullnessQualifier;

import com.google.common.annotations.GwtCompatible;

import qualifiermeta.UnknownNullnessQualifier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.annotation.meta.When;

/**
 * Nullness is declared When.UNKNOWN, so the annotated field, method result or parameter promises
 * neither null nor non-null.
 */
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@NullnessQualifier(when = When.UNKNOWN)
@GwtCompatible
@UnknownNullnessQualifier
public @interface NullableUnknownQualifier {}
