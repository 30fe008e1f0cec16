/*
 * ClassFactory that returns a MacrosInjectorProviderFunction lambda holding the DiConstructor.
 * When that function is given a scenario, it forwards both values to DiMacros.n, so nothing is
 * built until the function is applied.
 */
package elvedor;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.video.vast.tracking.macro.DiMacros;
import com.smaato.sdk.video.vast.tracking.macro.MacrosInjectorProviderFunction;

public final class MacrosInjectorProviderFactory implements ClassFactory {
    public MacrosInjectorProviderFactory() {
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        return (MacrosInjectorProviderFunction) scenario -> DiMacros.n(diConstructor, scenario);
    }

    public MacrosInjectorProviderFactory(int i) {
    }
}
