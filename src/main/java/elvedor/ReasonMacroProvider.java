/*
 * Supplies a one-entry map, built fresh on each call, that always binds the [REASON] key to the
 * string -1.
 */
package elvedor;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.util.collections.Maps;

import java.util.Map;

public final class ReasonMacroProvider {
    @NonNull
    public Map<String, String> createReasonMacro() {
        return Maps.mapOf(Maps.entryOf("[REASON]", "-1"));
    }
}
