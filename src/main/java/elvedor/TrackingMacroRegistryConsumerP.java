/*
 * Consumer that casts the object it receives to DiRegistry and passes it to DiMacros.p; an object
 * of any other type fails the cast.
 */
package elvedor;

import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.tracking.macro.DiMacros;

public final class TrackingMacroRegistryConsumerP implements Consumer {
    public TrackingMacroRegistryConsumerP() {
    }

    @Override
    public final void accept(Object obj) {
        DiMacros.p((DiRegistry) obj);
    }

    public TrackingMacroRegistryConsumerP(int i) {
    }
}
