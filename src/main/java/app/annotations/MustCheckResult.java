package app.annotations;

import qualifiers.CheckedResultMarker;

import com.google.errorprone.annotations.CheckReturnValue;

/**
 * CheckReturnValue covers methods declared in this type, so ignoring their results gets flagged.
 */
@CheckReturnValue
@CheckedResultMarker
public interface MustCheckResult {
}
