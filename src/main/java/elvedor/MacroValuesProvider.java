/*
 * Produces the timestamp and cache-busting macro values from two injected helpers.
 */
package elvedor;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.collections.Maps;
import com.smaato.sdk.video.utils.DateFormatUtils;
import com.smaato.sdk.video.utils.RandomUtils;

import java.util.Map;

public final class MacroValuesProvider {
    public final DateFormatUtils dateFormatUtils;
    public final RandomUtils randomUtils;

    public MacroValuesProvider(@NonNull DateFormatUtils dateFormatUtils, @NonNull RandomUtils randomUtils) {
        this.dateFormatUtils = Objects.requireNonNull(dateFormatUtils);
        this.randomUtils = Objects.requireNonNull(randomUtils);
    }

    /**
     * Builds a fresh two-entry map on every call, so the timestamp and the random eight-digit
     * number are read anew each time; the keys keep their square brackets.
     */
    @NonNull
    public Map<String, String> createMacroValues() {
        return Maps.mapOf(Maps.entryOf("[TIMESTAMP]", this.dateFormatUtils.currentTimestamp()), Maps.entryOf("[CACHEBUSTING]", this.randomUtils.random8DigitNumber()));
    }
}
