/*
 * Repeatable method annotation holding a Java expression, kept at runtime and carried over to
 * overriding methods by InheritedAnnotation. Several uses on one method are gathered into the
 * nested MethodBindingContainer.
 */
package qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.JavaExpression;

@InheritedAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Repeatable(MethodBinding.MethodBindingContainer.class)
public @interface MethodBinding {

    /**
     * Parsed as a Java expression; when omitted it refers to the receiver.
     */
    @JavaExpression
    String value() default "this";

    @InheritedAnnotation
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @Documented
    @interface MethodBindingContainer {
        MethodBinding[] value();
    }

}
