/*
 * ClassFactory that returns a DiMacros.a_2 lambda capturing the DiConstructor. Each later call
 * with a scenario forwards both values to DiMacros.t, so no work is done until that call.
 */
package elvedor;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.video.vast.tracking.macro.DiMacros;

public final class TrackingMacroFunctionFactoryT implements ClassFactory {
    public TrackingMacroFunctionFactoryT() {
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        return (DiMacros.a_2) scenario -> DiMacros.t(diConstructor, scenario);
    }

    public TrackingMacroFunctionFactoryT(int i) {
    }
}
