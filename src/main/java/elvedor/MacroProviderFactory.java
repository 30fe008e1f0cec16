/*
 * Returns a new MacroProvider on every get call and ignores the DiConstructor; MacroProvider comes
 * from this same package.
 */
package elvedor;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;

public final class MacroProviderFactory implements ClassFactory {
    public MacroProviderFactory() {
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        return new MacroProvider();
    }

    public MacroProviderFactory(int i) {
    }
}
