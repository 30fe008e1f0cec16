/*
 * ClassFactory that returns a DiMacros.b_2 lambda capturing the DiConstructor. Each later call
 * with a scenario forwards both values to DiMacros.i, so no work is done until that call.
 */
package elvedor;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.video.vast.tracking.macro.DiMacros;

public final class TrackingMacroFunctionFactoryI implements ClassFactory {
    public TrackingMacroFunctionFactoryI() {
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        return (DiMacros.b_2) scenario -> DiMacros.i(diConstructor, scenario);
    }

    public TrackingMacroFunctionFactoryI(int i) {
    }
}
