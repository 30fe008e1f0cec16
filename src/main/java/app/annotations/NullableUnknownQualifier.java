/*
 * Nickname annotation for @Nonnull(when = UNKNOWN) that marks a field, method or parameter whose
 * nullness is unknown, so JSR-305 checkers neither assume non-null nor demand null checks there.
 */
package app.annotations;

import com.google.common.annotations.GwtCompatible;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.annotation.Nonnull;
import javax.annotation.meta.TypeQualifierNickname;
import javax.annotation.meta.When;

@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Nonnull(when = When.UNKNOWN)
@GwtCompatible
@TypeQualifierNickname
public @interface NullableUnknownQualifier {}
