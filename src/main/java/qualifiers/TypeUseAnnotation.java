/*
 * Polymorphic qualifier of the TypeUseMarker hierarchy for type uses and type parameters, so each
 * use takes the qualifier of its context; documented and kept at runtime.
 */
package qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.PolymorphicQualifier;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@PolymorphicQualifier(TypeUseMarker.class)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface TypeUseAnnotation {
}
