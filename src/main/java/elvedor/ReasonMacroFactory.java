/*
 * Returns a new ReasonMacroProvider on every get call and ignores the DiConstructor; the int
 * constructor matches the no-argument one.
 */
package elvedor;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;

public final class ReasonMacroFactory implements ClassFactory {
    public ReasonMacroFactory() {
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        return new ReasonMacroProvider();
    }

    public ReasonMacroFactory(int i) {
    }
}
