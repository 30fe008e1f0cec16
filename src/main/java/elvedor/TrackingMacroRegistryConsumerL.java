/*
 * Consumer that casts the object it receives to DiRegistry and passes it to DiMacros.l; an object
 * of any other type fails the cast.
 */
package elvedor;

import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.tracking.macro.DiMacros;

public final class TrackingMacroRegistryConsumerL implements Consumer {
    public TrackingMacroRegistryConsumerL() {
    }

    @Override
    public final void accept(Object obj) {
        DiMacros.l((DiRegistry) obj);
    }

    public TrackingMacroRegistryConsumerL(int i) {
    }
}
