package qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import tx.p;
import tx.r_2;

/**
 * Repeatable on methods; when unset, value falls back to "this". Read at runtime through
 * reflection.
 */
@p
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Repeatable(MethodBinding.MethodBindingContainer.class)
public @interface MethodBinding {

    @r_2
    String value() default "this";

    @p
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @Documented
    @interface MethodBindingContainer {
        MethodBinding[] value();
    }

}
