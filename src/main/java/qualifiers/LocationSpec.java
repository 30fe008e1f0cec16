/*
 * Checker Framework qualifier carrying an optional string list. It is the default qualifier of its
 * hierarchy, applied by default to exception parameters and upper bounds, and is a subtype of
 * TypeUseMarker.
 */
package qualifiers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TypeUseLocation;

@DefaultQualifierInHierarchy
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@DefaultFor({TypeUseLocation.EXCEPTION_PARAMETER, TypeUseLocation.UPPER_BOUND})
@SubtypeOf(TypeUseMarker.class)
@Retention(RetentionPolicy.RUNTIME)
public @interface LocationSpec {

    String[] value() default {};
}
