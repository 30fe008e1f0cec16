package app.annotations;

import qualifiers.NullnessQualifier;

import com.google.common.annotations.GwtCompatible;

import qualifiermeta.DefaultQualifierApplicability;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Goes on a type and makes non-null the default for its fields, methods and parameters. It is kept
 * at runtime.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@NullnessQualifier
@DefaultQualifierApplicability({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@GwtCompatible
public @interface NonNullQualifier {}
