/*
 * Builds a one-entry map that binds [ERRORCODE] to the given code as a string.
 */
package elvedor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smaato.sdk.core.util.collections.Maps;

import java.util.Map;

public final class ErrorCodeMacroProvider {
    /**
     * A null code falls back to -2: 405 gives "405", and null gives "-2".
     */
    @NonNull
    public Map<String, String> createErrorCodeMacro(@Nullable Integer num) {
        return Maps.mapOf(Maps.entryOf("[ERRORCODE]", String.valueOf(num != null ? num : "-2")));
    }
}
