/*
 * Empty interface whose annotations request checked return values and non-null parameters.
 */
package app.annotations;

import com.google.errorprone.annotations.CheckReturnValue;

import javax.annotation.ParametersAreNonnullByDefault;

@CheckReturnValue
@ParametersAreNonnullByDefault
public interface MustCheckResult {
}
